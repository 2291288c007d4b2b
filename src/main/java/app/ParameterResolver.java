package app;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Resolves the add and remove requests of a project element before they are factored into
 * commands.
 */
public final class ParameterResolver {

    private ParameterResolver() {
    }

    /**
     * Objects the owner already contains are left out. An object contained by another owner is
     * first removed from it by a command appended to the compound, so that undo puts it back.
     * Returns the request for the objects left, or null when none is left.
     */
    public static CommandParameter resolveAdd(EditingDomain domain, CommandParameter parameter, CompoundCommand compound) {
        EObject owner = parameter.getEOwner();
        List<Object> values = new ArrayList<Object>();
        for (Object value : parameter.getCollection()) {
            // Values that are not EObjects, or have no container, go into the add unchanged.
            if (value instanceof EObject && ((EObject) value).eContainer() != null) {
                EObject container = ((EObject) value).eContainer();
                // Already in the owner: left out, so adding it again neither duplicates nor
                // reorders it.
                if (container == owner) {
                    continue;
                }
                // Appended ahead of the command the caller builds from the returned request, so
                // the object leaves its old owner first and undo puts it back there.
                compound.append(RemoveCommand.create(domain, container, ((EObject) value).eContainingFeature(), value));
            }
            values.add(value);
        }
        return values.isEmpty() ? null
                : new CommandParameter(owner, parameter.getFeature(), values, parameter.getIndex());
    }

    /**
     * Objects the owner does not contain are removed from where they are, by commands appended to
     * the compound. Returns the request for the owner's own objects, or null when it has none.
     */
    public static CommandParameter resolveRemove(EditingDomain domain, CommandParameter parameter, CompoundCommand compound) {
        EObject owner = parameter.getEOwner();
        List<Object> values = new ArrayList<Object>();
        for (Object value : parameter.getCollection()) {
            EObject container = value instanceof EObject ? ((EObject) value).eContainer() : null;
            // Values with no container stay in the request. For example, of {a in owner, b in
            // other, c loose}, the request keeps a and c and b gets its own remove.
            if (container == owner || container == null) {
                values.add(value);
            } else {
                // Removed from the container it actually has, not from the requested owner.
                compound.append(RemoveCommand.create(domain, container, ((EObject) value).eContainingFeature(), value));
            }
        }
        return values.isEmpty() ? null
                : new CommandParameter(owner, parameter.getFeature(), values, parameter.getIndex());
    }
}
