// Stand-in for UML2's SupersetRemoveCommand (org.eclipse.uml2.common.edit.command), handing on to
// EMF.Edit's RemoveCommand and SetCommand.
package org.eclipse.uml2.common.edit.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Removes values from a superset feature and first from each of its subsets that holds them (a
 * single-valued subset is set to null). The removal from the feature itself gives the result.
 */
public class SupersetRemoveCommand extends CompoundCommand {

	public SupersetRemoveCommand(EditingDomain domain, EObject owner, EStructuralFeature feature,
			EStructuralFeature[] subsetFeatures, Collection<?> collection) {
		if (subsetFeatures != null) {
			for (EStructuralFeature subset : subsetFeatures) {
				List<Object> held = new ArrayList<>(SubsetAddCommand.values(owner, subset));
				held.retainAll(collection);
				if (!held.isEmpty()) {
					append(subset.isMany() ? new RemoveCommand(domain, owner, subset, held)
							: new SetCommand(domain, owner, subset, null));
				}
			}
		}
		append(new RemoveCommand(domain, owner, feature, collection));
	}
}
