package net.dalvavo.emf.common.ecore;

import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Writes values into lists of model objects, leaving an entry alone when it already equals the
 * new value, so rewriting the same values makes no change.
 */
public final class EListUtil {

	private EListUtil() {
	}

	/** Replaces the entry at index, or appends the value when the list is not that long. */
	public static <T extends EObject> void set(EList<T> list, T value, int index) {
		// An index past the end appends at the end, not at index. For example, set(list, v, 5) on
		// a two-entry list puts v at position 2.
		if (index >= list.size()) {
			list.add(value);
		} else if (!EcoreUtil.equals(list.get(index), value)) {
			list.set(index, value);
		}
	}

	/** Makes the list hold values equal to the given ones, in their order. */
	public static <T extends EObject> void setAll(EList<T> list, List<T> values) {
		for (int i = 0; i < values.size(); i++) {
			set(list, values.get(i), i);
		}
		// Extra entries are trimmed from the tail after all the values are written.
		while (list.size() > values.size()) {
			list.remove(list.size() - 1);
		}
	}
}
