package net.dalvavo.project;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Default names for elements that have none of their own.
 */
public final class DefaultNames {

	private DefaultNames() {
	}

	/**
	 * The prefix (the type name, else the dictionary key) followed by the first number from 1 that
	 * no other element of the same class beside the element holds as the feature's value: a third
	 * unnamed topic beside "Topic 1" and "Topic 2" is "Topic 3".
	 */
	public static String createDefaultName(EObject element, String key, String type, EStructuralFeature feature) {
		// A null or empty type falls back to the key.
		String prefix = type == null || type.isEmpty() ? key : type;
		Set<Object> taken = new HashSet<>();
		// An element without a container has no siblings to check, so it always gets number 1.
		List<EObject> siblings = element.eContainer() == null ? List.of(element) : element.eContainer().eContents();
		for (EObject sibling : siblings) {
			// Only exactly the same class counts; elements of a subclass are not compared.
			if (sibling != element && sibling.eClass() == element.eClass()) {
				taken.add(sibling.eGet(feature));
			}
		}
		int n = 1;
		// Taken values are compared with String equality, so a name held as another type never
		// blocks a number. "Topic 1" and "Topic 3" taken give "Topic 2".
		while (taken.contains(prefix + " " + n)) {
			n++;
		}
		return prefix + " " + n;
	}
}
