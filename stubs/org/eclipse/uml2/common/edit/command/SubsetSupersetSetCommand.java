// Stand-in for UML2's SubsetSupersetSetCommand (org.eclipse.uml2.common.edit.command), handing on
// to EMF.Edit's SetCommand, AddCommand and RemoveCommand.
package org.eclipse.uml2.common.edit.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Sets a feature (a list value for a many-valued one): the new values not yet in its supersets are
 * added to them, and values of its subsets that the feature no longer holds are removed from them
 * (a single-valued subset is set to null). The set of the feature itself comes last and gives the
 * result.
 */
public class SubsetSupersetSetCommand extends CompoundCommand {

	public SubsetSupersetSetCommand(EditingDomain domain, EObject owner, EStructuralFeature feature,
			EStructuralFeature[] supersetFeatures, EStructuralFeature[] subsetFeatures, Object value) {
		Collection<?> values = value == null || value == SetCommand.UNSET_VALUE ? Collections.emptyList()
				: feature.isMany() ? (Collection<?>) value : Collections.singletonList(value);
		if (subsetFeatures != null) {
			for (EStructuralFeature subset : subsetFeatures) {
				List<Object> stale = new ArrayList<>(SubsetAddCommand.values(owner, subset));
				stale.removeAll(values);
				if (!stale.isEmpty()) {
					append(subset.isMany() ? new RemoveCommand(domain, owner, subset, stale)
							: new SetCommand(domain, owner, subset, null));
				}
			}
		}
		if (supersetFeatures != null) {
			for (EStructuralFeature superset : supersetFeatures) {
				List<Object> missing = SubsetAddCommand.missing(owner, superset, values);
				if (!missing.isEmpty()) {
					append(new AddCommand(domain, owner, superset, missing));
				}
			}
		}
		append(new SetCommand(domain, owner, feature, value));
	}
}
