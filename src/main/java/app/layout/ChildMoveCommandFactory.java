/*
 * Builds one compound command that shifts some child shapes by a vector. Each shape gets a set of
 * its location to a new point equal to its old location plus the movement, so undo and redo act on
 * all the moves together.
 */
package app.layout;

import java.util.List;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.notation.NotationPackage;
import net.dalvavo.notation.Shape;
import net.dalvavo.notation.Vector;
import net.dalvavo.notation.mindmap.MMDiagramElement;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Commands moving some children of an element by one displacement.
 */
public final class ChildMoveCommandFactory {

    private ChildMoveCommandFactory() {
    }

    /**
     * Moves each shape among the children by the movement.
     *
     * @param label the command's label, or null
     */
    public static Command createMoveChildren(EditingDomain editingDomain, String label, MMDiagramElement parent,
            Vector movement, List<MMDiagramElement> children) {
        CompoundCommand command = new CompoundCommand(label);
        for (MMDiagramElement child : children) {
            // Children that are not shapes are skipped, so an empty list or a list without shapes
            // gives an empty compound.
            if (child instanceof Shape) {
                Point location = ((Shape) child).getLocation();
                // A new point replaces the location instead of the old one being changed in place,
                // so the set command holds both values for undo; a shape at (10, 20) moved by (5,
                // -3) ends at (15, 17).
                command.append(SetCommand.create(editingDomain, child, NotationPackage.Literals.SHAPE__LOCATION,
                        DCFactory.eINSTANCE.createPoint(location.getX() + movement.getX(),
                                location.getY() + movement.getY())));
            }
        }
        return command;
    }
}
