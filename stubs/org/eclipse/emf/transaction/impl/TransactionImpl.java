// Stand-in for EMF Transaction's transaction implementation (org.eclipse.emf.transaction.impl).
package org.eclipse.emf.transaction.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.Transaction;

/**
 * A transaction: records the notifications of the changes made while it is active and the trigger
 * commands run before it commits (its nested transactions hand theirs on when they commit). A
 * {@link org.eclipse.emf.transaction.RecordingCommand} reverts or reapplies its own transaction's
 * changes for undo and redo.
 */
public class TransactionImpl implements InternalTransaction {

	/**
	 * Changes are kept as a list of notifications that undo and redo replay, not as the
	 * ChangeDescription that EMF Transaction records and applies.
	 */
	private final TransactionalEditingDomainImpl domain;
	private final TransactionImpl parent;
	final List<Notification> changes = new ArrayList<>();
	final CompoundCommand triggers = new CompoundCommand();

	public TransactionImpl(TransactionalEditingDomainImpl domain, TransactionImpl parent) {
		this.domain = domain;
		this.parent = parent;
	}

	@Override
	public Transaction getParent() {
		return parent;
	}

	@Override
	public void commit() throws RollbackException {
		domain.commit(this);
	}

	/** Reverts the recorded changes, last first. */
	public void undo() {
		for (int i = changes.size() - 1; i >= 0; i--) {
			replay(changes.get(i), true);
		}
	}

	/** Reapplies the recorded changes, first first. */
	public void redo() {
		for (Notification n : changes) {
			replay(n, false);
		}
	}

	@SuppressWarnings("unchecked")
	private static void replay(Notification n, boolean back) {
		Object notifier = n.getNotifier();
		EStructuralFeature f = (EStructuralFeature) n.getFeature();
		Object oldValue = n.getOldValue(), newValue = n.getNewValue();
		int pos = n.getPosition();
		if (f != null && !f.isMany()) {
			EObject o = (EObject) notifier;
			boolean unset = back ? n.getEventType() == Notification.SET && f.isUnsettable() && !n.wasSet()
					: n.getEventType() == Notification.UNSET;
			if (unset) {
				o.eUnset(f);
			} else {
				o.eSet(f, back ? oldValue : newValue);
			}
			return;
		}
		EList<Object> list = notifier instanceof Resource ? (EList<Object>) (EList<?>) ((Resource) notifier).getContents()
				: (EList<Object>) ((EObject) notifier).eGet(f);
		boolean unique = f == null || f.isUnique();
		switch (n.getEventType()) {
		case Notification.SET:
			list.set(pos, back ? oldValue : newValue);
			break;
		case Notification.ADD:
			if (back) {
				list.remove(newValue);
			} else {
				insert(list, unique, pos, newValue);
			}
			break;
		case Notification.REMOVE:
			if (back) {
				insert(list, unique, pos, oldValue);
			} else {
				list.remove(oldValue);
			}
			break;
		case Notification.ADD_MANY:
			if (back) {
				list.removeAll((Collection<?>) newValue);
			} else {
				int i = pos;
				for (Object v : (Collection<?>) newValue) {
					insert(list, unique, i++, v);
				}
			}
			break;
		case Notification.REMOVE_MANY:
			if (back) {
				// The positions are those of the removed values in the list before the removal.
				int[] positions = (int[]) newValue;
				List<?> removed = (List<?>) oldValue;
				for (int i = 0; i < removed.size(); i++) {
					insert(list, unique, positions == null ? i : positions[i], removed.get(i));
				}
			} else {
				list.removeAll((Collection<?>) oldValue);
			}
			break;
		case Notification.MOVE:
			list.move(back ? (Integer) oldValue : pos, newValue);
			break;
		}
	}

	// Values still in a unique list (put back already through an opposite reference) are moved.
	private static void insert(EList<Object> list, boolean unique, int pos, Object value) {
		if (unique && list.contains(value)) {
			list.move(Math.min(pos, list.size() - 1), value);
		} else {
			list.add(pos < 0 || pos > list.size() ? list.size() : pos, value);
		}
	}
}
