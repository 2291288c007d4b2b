package app.layout;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.notation.NotationPackage;
import net.dalvavo.notation.Shape;
import net.dalvavo.notation.Vector;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CommandWrapper;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Creates commands that move a shape.
 */
public final class MoveCommandFactory {

    private MoveCommandFactory() {
    }

    /**
     * Moves the shape by the vector. The label names the command; with null the set command keeps
     * its own label.
     */
    public static Command createMove(EditingDomain domain, String label, Shape shape, Vector by) {
        Point location = shape.getLocation();
        // The new location is a new point, the current location plus the vector; e.g. (10, 20)
        // moved by (5, -3) gives (15, 17).
        Point moved = DCFactory.eINSTANCE.createPoint(location.getX() + by.getX(), location.getY() + by.getY());
        Command command = SetCommand.create(domain, shape, NotationPackage.Literals.SHAPE__LOCATION, moved);
        // The wrapper only supplies the label; executing and undoing go to the set command.
        return label == null ? command : new CommandWrapper(label, null, command);
    }
}
