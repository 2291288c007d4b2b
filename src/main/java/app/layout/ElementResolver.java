package app.layout;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IItemLabelProvider;

/**
 * Finds the item provider of a model object through the adapter factory of its editing domain.
 */
public class ElementResolver {

	/** The object's item provider, or null when it belongs to no adapter factory editing domain. */
	public static Object getItemProvider(EObject object) {
		// The domain is looked up through the object's resource set; an object in no resource gets
		// none.
		EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(object);
		if (domain instanceof AdapterFactoryEditingDomain) {
			// The factory answers with null when it supports no such adapter for this object.
			return ((AdapterFactoryEditingDomain) domain).getAdapterFactory().adapt(object, IItemLabelProvider.class);
		}
		return null;
	}
}
