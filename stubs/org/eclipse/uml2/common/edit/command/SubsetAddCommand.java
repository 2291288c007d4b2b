// Stand-in for UML2's SubsetAddCommand (org.eclipse.uml2.common.edit.command), handing on to
// EMF.Edit's AddCommand.
package org.eclipse.uml2.common.edit.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Adds values to a subset feature and adds those not yet there to each of its (many-valued)
 * supersets. The add to the feature itself comes last and gives the result.
 */
public class SubsetAddCommand extends CompoundCommand {

	public SubsetAddCommand(EditingDomain domain, EObject owner, EStructuralFeature feature,
			EStructuralFeature[] supersetFeatures, Collection<?> collection, int index) {
		if (supersetFeatures != null) {
			for (EStructuralFeature superset : supersetFeatures) {
				List<Object> missing = missing(owner, superset, collection);
				if (!missing.isEmpty()) {
					append(new AddCommand(domain, owner, superset, missing));
				}
			}
		}
		append(new AddCommand(domain, owner, feature, collection, index));
	}

	/** The owner's values of the feature, as a list also for a single-valued feature. */
	static List<?> values(EObject owner, EStructuralFeature feature) {
		Object value = owner.eGet(feature);
		return feature.isMany() ? (List<?>) value : value == null ? Collections.emptyList() : Collections.singletonList(value);
	}

	/** The values of the collection that the owner's feature does not hold. */
	static List<Object> missing(EObject owner, EStructuralFeature feature, Collection<?> collection) {
		List<Object> missing = new ArrayList<>(collection);
		missing.removeAll(values(owner, feature));
		return missing;
	}
}
