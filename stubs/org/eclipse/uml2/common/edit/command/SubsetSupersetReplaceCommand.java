// Stand-in for UML2's SubsetSupersetReplaceCommand (org.eclipse.uml2.common.edit.command), handing
// on to EMF.Edit's ReplaceCommand, AddCommand, RemoveCommand and SetCommand.
package org.eclipse.uml2.common.edit.command;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.command.ReplaceCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Replaces a value of a many-valued feature by a collection. Each superset has the value replaced
 * by the collection's values it lacks (or the value removed, or those values added); each subset
 * holding the value loses it (a single-valued subset is set to null). The replace in the feature
 * itself comes last and gives the result.
 */
public class SubsetSupersetReplaceCommand extends CompoundCommand {

	public SubsetSupersetReplaceCommand(EditingDomain domain, EObject owner, EStructuralFeature feature,
			EStructuralFeature[] supersetFeatures, EStructuralFeature[] subsetFeatures, Object value,
			Collection<?> collection) {
		if (subsetFeatures != null) {
			for (EStructuralFeature subset : subsetFeatures) {
				if (SubsetAddCommand.values(owner, subset).contains(value)) {
					append(subset.isMany() ? new RemoveCommand(domain, owner, subset, value)
							: new SetCommand(domain, owner, subset, null));
				}
			}
		}
		if (supersetFeatures != null) {
			for (EStructuralFeature superset : supersetFeatures) {
				List<Object> missing = SubsetAddCommand.missing(owner, superset, collection);
				boolean held = SubsetAddCommand.values(owner, superset).contains(value);
				if (held && !missing.isEmpty()) {
					append(new ReplaceCommand(domain, owner, superset, value, missing));
				} else if (held) {
					append(new RemoveCommand(domain, owner, superset, value));
				} else if (!missing.isEmpty()) {
					append(new AddCommand(domain, owner, superset, missing));
				}
			}
		}
		append(new ReplaceCommand(domain, owner, feature, value, collection));
	}
}
