package net.dalvavo.notation.provider;

import app.layout.CommentItemProvider;
import app.layout.FloatingTopicItemProvider;
import app.layout.GroupItemProvider;
import app.layout.MMGroupItemProvider;
import app.layout.MMNodeItemProvider;
import app.layout.MMRelationItemProvider;
import app.layout.MMTopicItemProvider;
import app.layout.RelationItemProvider;
import app.layout.TopicItemProvider;
import app.layout.TopicShapeItemProvider;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Dimension;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.provider.DiagramElementItemProvider;
import net.dalvavo.golf.geom2D.Point2;
import net.dalvavo.notation.NotationPackage;
import net.dalvavo.notation.Shape;
import net.dalvavo.notation.Vector;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.IdentityCommand;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.PasteFromClipboardCommand;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Item provider of a notation element: on top of the diagram element it answers paste requests,
 * moves by a vector, new bounds and new diagrams.
 */
public class NotationItemProvider extends DiagramElementItemProvider
        implements TopicShapeItemProvider, RelationItemProvider, GroupItemProvider, CommentItemProvider,
        MMNodeItemProvider, MMTopicItemProvider, MMRelationItemProvider, MMGroupItemProvider,
        FloatingTopicItemProvider, TopicItemProvider {

    public NotationItemProvider(AdapterFactory adapterFactory) {
        super(adapterFactory);
    }

    @Override
    public ResourceLocator getResourceLocator() {
        // Strings and images come from the notation edit plug-in, with its DI and DC fallbacks.
        return NotationEditPlugin.INSTANCE;
    }

    /**
     * A paste request (PasteFromClipboardCommand with the pasted objects as its collection) goes to
     * createPasteCommand; the rest as usual.
     */
    @Override
    public Command createCommand(Object object, EditingDomain domain, Class<? extends Command> commandClass,
            CommandParameter commandParameter) {
        // Compared by identity, so a subclass of PasteFromClipboardCommand takes the usual path
        // instead.
        if (commandClass == PasteFromClipboardCommand.class) {
            return createPasteCommand(object, domain, commandParameter);
        }
        return super.createCommand(object, domain, commandClass, commandParameter);
    }

    /**
     * The command targets of an element below this one (MMRelationItemProvider): the default ones,
     * the element itself.
     */
    @Override
    public Set<Object> getCommandTargets(EditingDomain domain, Class<? extends Command> commandClass, Object owner,
            Collection<?> selection) {
        return super.collectCommandTargets(domain, commandClass, owner, selection);
    }

    /** Adds the pasted objects to the owner. */
    protected Command createPasteCommand(Object owner, EditingDomain domain, CommandParameter commandParameter) {
        // The feature, collection and index are taken from the request as given; a null feature
        // leaves the choice to the owner's provider.
        return AddCommand.create(domain, owner, commandParameter.getFeature(), commandParameter.getCollection(),
                commandParameter.getIndex());
    }

    /** The value of the request, or its collection when it has no single value. */
    protected Object getCommandValue(CommandParameter commandParameter) {
        // A value wins even when the request also carries a collection.
        return commandParameter.getValue() != null ? commandParameter.getValue() : commandParameter.getCollection();
    }

    /**
     * Removes from the diagram those of the elements that cannot stay with what the diagram holds
     * (see removeReferences: an edge without one of its ends, a boundary without its topic); the
     * extra object, when given, counts as held too. Nothing to remove gives an identity command.
     */
    protected Command createRemoveTopicsCommand(EditingDomain domain, Object value, Diagram diagram, Object extra,
            Collection<?> elements) {
        // Everything inside the diagram, at any depth, plus the extra object.
        Set<Object> held = new HashSet<Object>();
        diagram.eAllContents().forEachRemaining(held::add);
        if (extra != null) {
            held.add(extra);
        }
        CompoundCommand command = new CompoundCommand();
        for (Object element : elements) {
            // Elements outside that set are skipped. Each check gets its own copy of the set, so
            // nothing done to it reaches the checks of later elements.
            if (held.contains(element) && isOrphaned(domain, element, new HashSet<Object>(held))) {
                EObject eObject = (EObject) element;
                command.append(RemoveCommand.create(domain, eObject.eContainer(), eObject.eContainingFeature(), element));
            }
        }
        // An empty compound cannot execute, so nothing to remove gives a command that does nothing
        // but can run; unwrap hands back a lone remove command by itself.
        return command.isEmpty() ? IdentityCommand.INSTANCE : command.unwrap();
    }

    /**
     * Where objects are dropped on the owner: a point owner is the drop point, a shape owner is
     * dropped on at its location; null for any other owner.
     */
    protected Point2 getDropPoint(Object owner, Collection<?> referencedObjects) {
        // A shape is dropped on at its top-left corner, not at its centre.
        if (owner instanceof Point) {
            return new Point2(((Point) owner).getX(), ((Point) owner).getY());
        } else if (owner instanceof Shape) {
            return new Point2(((Shape) owner).getLeft(), ((Shape) owner).getTop());
        }
        return null;
    }

    /** The command that moves the target by the vector, asked for by the owner. */
    public Command getMoveCommand(EditingDomain domain, Object owner, EObject target, Object vector) {
        return createMoveCommand(domain, owner, target, null, vector);
    }

    /** A shape moved by a Vector without a reference gets its location shifted by it. */
    protected Command createMoveCommand(EditingDomain domain, Object owner, EObject target, Object reference,
            Object value) {
        // Any reference, a value other than a Vector or a target that is not a Shape gives a
        // command that cannot execute.
        if (reference == null && value instanceof Vector && target instanceof Shape) {
            Shape shape = (Shape) target;
            Vector vector = (Vector) value;
            // A shape at (10, 20) moved by (5, -3) gets the location (15, 17).
            return SetCommand.create(domain, shape, NotationPackage.Literals.SHAPE__LOCATION,
                    DCFactory.INSTANCE.createPoint(shape.getLeft() + vector.getX(), shape.getTop() + vector.getY()));
        }
        return UnexecutableCommand.INSTANCE;
    }

    /** The command that gives the target the bounds (a Bounds, Dimension or Point), asked for by the owner. */
    public Command getBoundsCommand(EditingDomain domain, Object owner, EObject target, Object bounds) {
        // Targets that are not shapes have no old bounds to pass.
        return createBoundsCommand(domain, owner, target, target instanceof Shape ? ((Shape) target).getBounds() : null,
                bounds);
    }

    /** Sets the location and size of a Bounds, the size of a Dimension or the location of a Point. */
    protected Command createBoundsCommand(EditingDomain domain, Object owner, EObject target, Object oldValue,
            Object boundsValue) {
        CompoundCommand command = new CompoundCommand();
        // Any other value leaves the compound empty, and an empty compound cannot execute.
        if (boundsValue instanceof Bounds) {
            Bounds bounds = (Bounds) boundsValue;
            // A fresh point is built from the coordinates, so later changes to the passed value do
            // not reach the shape.
            command.append(SetCommand.create(domain, target, NotationPackage.Literals.SHAPE__LOCATION,
                    DCFactory.INSTANCE.createPoint(bounds.getX(), bounds.getY())));
            command.append(SetCommand.create(domain, target, NotationPackage.Literals.SHAPE__WIDTH, bounds.getWidth()));
            command.append(SetCommand.create(domain, target, NotationPackage.Literals.SHAPE__HEIGHT, bounds.getHeight()));
        } else if (boundsValue instanceof Dimension) {
            Dimension size = (Dimension) boundsValue;
            command.append(SetCommand.create(domain, target, NotationPackage.Literals.SHAPE__WIDTH, size.getWidth()));
            command.append(SetCommand.create(domain, target, NotationPackage.Literals.SHAPE__HEIGHT, size.getHeight()));
        } else if (boundsValue instanceof Point) {
            Point point = (Point) boundsValue;
            command.append(SetCommand.create(domain, target, NotationPackage.Literals.SHAPE__LOCATION,
                    DCFactory.INSTANCE.createPoint(point.getX(), point.getY())));
        }
        return command.unwrap();
    }

    /** The command that puts the new diagram under the owner. */
    public Command getDiagramCommand(EditingDomain domain, EObject owner, Diagram diagram) {
        return createDiagramCommand(domain, owner, diagram);
    }

    protected Command createDiagramCommand(EditingDomain domain, EObject owner, Diagram diagram) {
        // A null feature leaves it to the owner's provider to choose where the diagram goes.
        return AddCommand.create(domain, owner, null, diagram);
    }
}
