package app.layout;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.notation.NotationPackage;
import net.dalvavo.notation.Shape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Commands placing a shape.
 */
public final class PositionCommandFactory {

    private PositionCommandFactory() {
    }

    /**
     * Places the shape so that its centre lies at the given point.
     *
     * @param label the command's label, or null
     */
    public static Command createSetPosition(EditingDomain editingDomain, String label, Shape shape, Point center) {
        // The compound holds only the location change and carries the given label, which may be
        // null.
        CompoundCommand command = new CompoundCommand(label);
        // The location is the top-left corner; e.g. centre (100, 50) for a 40 by 20 shape gives
        // (80, 40).
        Point location = DCFactory.eINSTANCE.createPoint(center.getX() - shape.getWidth() / 2,
                center.getY() - shape.getHeight() / 2);
        command.append(SetCommand.create(editingDomain, shape, NotationPackage.Literals.SHAPE__LOCATION, location));
        return command;
    }
}
