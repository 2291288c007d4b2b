package net.dalvavo.emf.edit;

import java.util.IdentityHashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EModelElementImpl;

/**
 * What a copy put on the clipboard: the copies with a reference to the object each was copied
 * from. The fragment and each reference carry annotations that the item providers wrote at copy
 * time (the copied diagram's details on the fragment, each object's flags on its reference).
 */
public class ClippedFragment extends EModelElementImpl {

	/**
	 * An identity map keys each copy by the object itself, never by equals, so two equal copies
	 * keep separate references.
	 */
	private final Map<EObject, ClippedReference> references = new IdentityHashMap<>();

	public ClippedFragment() {
	}

	/**
	 * Records that the copy was made from the original; the copy carries its reference as an
	 * adapter, through which {@link #of(EObject)} finds the fragment again.
	 */
	public ClippedReference addReference(EObject copy, EObject original) {
		ClippedReference reference = new ClippedReference(this, original);
		// A second call for the same copy replaces the entry here, and the copy then holds both
		// references as adapters.
		references.put(copy, reference);
		// The adapter is what lets of() find this fragment from the copy alone.
		copy.eAdapters().add(reference);
		return reference;
	}

	/** The reference of a copy, or null for an object this fragment did not copy. */
	public ClippedReference getReference(EObject copy) {
		return references.get(copy);
	}

	/** The object the copy was made from, or null. */
	public EObject getOriginal(EObject copy) {
		ClippedReference reference = getReference(copy);
		return reference == null ? null : reference.getOriginal();
	}

	/** The fragment a copy belongs to, or null. */
	public static ClippedFragment of(EObject copy) {
		// Returns the fragment of the first ClippedReference among the adapters; a copy with none
		// gives null.
		for (Object adapter : copy.eAdapters()) {
			if (adapter instanceof ClippedReference) {
				return ((ClippedReference) adapter).getFragment();
			}
		}
		return null;
	}
}
