package net.dalvavo.emf.edit;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EModelElementImpl;

/**
 * The clipboard entry of one copy: the object it was copied from and the annotations written for
 * it at copy time. It is held by the copy as an adapter.
 */
public class ClippedReference extends EModelElementImpl implements Adapter {

	/**
	 * Fixed at creation, so a reference always belongs to one fragment and one original.
	 */
	private final ClippedFragment fragment;
	private final EObject original;
	private Notifier target;

	public ClippedReference(ClippedFragment fragment, EObject original) {
		this.fragment = fragment;
		this.original = original;
	}

	public ClippedFragment getFragment() {
		return fragment;
	}

	public EObject getOriginal() {
		return original;
	}

	/**
	 * Notifications are ignored; the adapter only carries the fragment and the original.
	 */
	@Override
	public void notifyChanged(Notification notification) {
	}

	@Override
	public Notifier getTarget() {
		return target;
	}

	@Override
	public void setTarget(Notifier newTarget) {
		// Called by the copy's adapter list when the reference is added to it.
		target = newTarget;
	}

	@Override
	public boolean isAdapterForType(Object type) {
		// Matches only the exact ClippedReference.class key, not subclasses or other keys.
		return type == ClippedReference.class;
	}
}
