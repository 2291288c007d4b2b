package app.layout;

import java.util.Collection;

import net.dalvavo.emf.edit.ClippedFragment;

import org.eclipse.emf.ecore.EObject;

/**
 * Finds the clipboard fragment of pasted objects.
 */
public final class FragmentUtil {

	private FragmentUtil() {
	}

	/** The fragment of the first object of the collection that belongs to one, or null. */
	public static ClippedFragment findFragment(Collection<?> collection) {
		// Non-EObjects are skipped; when objects come from several fragments, the collection's
		// order decides which one is found.
		for (Object object : collection) {
			if (object instanceof EObject) {
				ClippedFragment fragment = ClippedFragment.of((EObject) object);
				if (fragment != null) {
					return fragment;
				}
			}
		}
		return null;
	}
}
