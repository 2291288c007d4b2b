package app.layout;

import net.dalvavo.dd.dc.Dimension;
import net.dalvavo.notation.NotationPackage;
import net.dalvavo.notation.Shape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Creates commands that give a shape a new size.
 */
public final class ResizeCommandFactory {

    private ResizeCommandFactory() {
    }

    /**
     * Sets the shape's width and height to the dimension's. The feature is the change that caused
     * the resize; it names the command.
     */
    public static Command createResize(EditingDomain domain, EStructuralFeature cause, Shape shape, Dimension size) {
        // The cause must not be null; e.g. a feature named "text" gives "Resize text".
        CompoundCommand command = new CompoundCommand("Resize " + cause.getName());
        // Width and height are set by two commands in one compound, so they execute and undo as
        // one step.
        command.append(SetCommand.create(domain, shape, NotationPackage.Literals.SHAPE__WIDTH, size.getWidth()));
        command.append(SetCommand.create(domain, shape, NotationPackage.Literals.SHAPE__HEIGHT, size.getHeight()));
        return command;
    }
}
