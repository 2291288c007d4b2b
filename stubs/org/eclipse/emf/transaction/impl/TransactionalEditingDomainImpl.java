// Stand-in for EMF Transaction's TransactionalEditingDomainImpl and its command stack
// (org.eclipse.emf.transaction.impl).
package org.eclipse.emf.transaction.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.command.AbortExecutionException;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CommandWrapper;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListener;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.TransactionalCommandStack;

/**
 * Transactional editing domain: a content adapter on the resource set records every model change
 * into the active transaction; a root or trigger transaction, before it commits, hands its changes
 * to the listeners and runs the commands they return in a nested {@link TriggerCommandTransaction}
 * (whose own changes may trigger again); a nested transaction hands its changes and trigger
 * commands on to its parent. The command stack runs each command in a root transaction and undoes
 * or redoes it through its own undo and redo, together with the trigger commands run in that
 * transaction.
 */
public class TransactionalEditingDomainImpl extends AdapterFactoryEditingDomain
		implements InternalTransactionalEditingDomain {

	private final List<ResourceSetListener> listeners = new ArrayList<>();
	private TransactionImpl active;

	public TransactionalEditingDomainImpl(AdapterFactory adapterFactory) {
		super(adapterFactory, new TransactionalCommandStackImpl());
		((TransactionalCommandStackImpl) commandStack).domain = this;
		resourceSet.eAdapters().add(new EContentAdapter() {
			@Override
			public void notifyChanged(Notification n) {
				super.notifyChanged(n);
				if (active != null && isChange(n)) {
					active.changes.add(n);
				}
			}
		});
	}

	private static boolean isChange(Notification n) {
		// Only SET, UNSET, ADD, REMOVE, ADD_MANY, REMOVE_MANY and MOVE change anything.
		if (n.isTouch() || n.getEventType() > Notification.MOVE) {
			return false;
		}
		if (n.getNotifier() instanceof Resource) {
			return n.getFeatureID(Resource.class) == Resource.RESOURCE__CONTENTS;
		}
		return n.getFeature() instanceof EStructuralFeature f && f.isChangeable() && !f.isDerived();
	}

	@Override
	public void addResourceSetListener(ResourceSetListener listener) {
		listeners.add(listener);
	}

	@Override
	public TransactionImpl getActiveTransaction() {
		return active;
	}

	/** Opens a transaction, nested in the active one if there is one, and makes it active. */
	public TransactionImpl startTransaction(boolean readOnly, Map<?, ?> options) {
		// This stub ignores readOnly and options and takes no lock. In EMF Transaction, a
		// read-only transaction rejects model changes, and starting a transaction waits for
		// exclusive access.
		return active = new TransactionImpl(this, active);
	}

	void commit(TransactionImpl tx) throws RollbackException {
		if ((tx.getParent() == null || tx instanceof TriggerCommandTransaction) && !tx.changes.isEmpty()) {
			ResourceSetChangeEvent event = new ResourceSetChangeEvent(this, new ArrayList<>(tx.changes));
			CompoundCommand triggers = new CompoundCommand();
			try {
				// Listener filters are not applied here. In EMF Transaction, each listener gets
				// only the notifications its filter matches.
				for (ResourceSetListener listener : new ArrayList<>(listeners)) {
					Command command = listener.transactionAboutToCommit(event);
					if (command != null) {
						triggers.append(command);
					}
				}
				if (!triggers.isEmpty()) {
					Command command = triggers.unwrap();
					TriggerCommandTransaction trigger = new TriggerCommandTransaction(this, tx, command);
					active = trigger;
					if (command.canExecute()) {
						command.execute();
						tx.triggers.append(command);
					}
					trigger.commit();
				}
			} catch (RollbackException e) {
				rollback(tx);
				throw e;
			}
		}
		active = (TransactionImpl) tx.getParent();
		if (active != null) {
			active.changes.addAll(tx.changes);
			active.triggers.append(tx.triggers);
		} else {
			ResourceSetChangeEvent event = new ResourceSetChangeEvent(this, tx.changes);
			for (ResourceSetListener listener : new ArrayList<>(listeners)) {
				if (!listener.isPrecommitOnly()) {
					listener.resourceSetChanged(event);
				}
			}
		}
	}

	void rollback(TransactionImpl tx) {
		while (active != tx) {
			rollback(active);
		}
		tx.undo();
		active = (TransactionImpl) tx.getParent();
	}

	/**
	 * Runs each command in a root transaction and keeps that transaction's trigger commands for undo
	 * and redo. A command executed while a transaction is open runs in a nested one and is not put on
	 * the stack: its changes are recorded, and undone, by the recording command that executed it.
	 */
	public static class TransactionalCommandStackImpl extends BasicCommandStack implements TransactionalCommandStack {

		private TransactionalEditingDomainImpl domain;

		@Override
		public void execute(Command command) {
			try {
				execute(command, null);
			} catch (RollbackException e) {
				handleError(e);
			}
		}

		@Override
		public void execute(Command command, Map<?, ?> options) throws RollbackException {
			if (domain.active != null) {
				if (command != null && command.canExecute()) {
					TransactionImpl tx = domain.startTransaction(false, options);
					command.execute();
					tx.commit();
				}
				return;
			}
			TransactionalCommand wrapper = command == null ? null : new TransactionalCommand(domain, command);
			super.execute(wrapper);
			if (wrapper != null && wrapper.failure != null) {
				throw wrapper.failure;
			}
		}
	}

	private static class TransactionalCommand extends CommandWrapper {

		private final TransactionalEditingDomainImpl domain;
		private TransactionImpl tx;
		private RollbackException failure;

		TransactionalCommand(TransactionalEditingDomainImpl domain, Command command) {
			super(command);
			this.domain = domain;
		}

		@Override
		public void execute() {
			tx = domain.startTransaction(false, null);
			try {
				super.execute();
				tx.commit();
			} catch (RollbackException e) {
				failure = e;
				throw new AbortExecutionException(e.getMessage());
			} catch (RuntimeException e) {
				domain.rollback(tx);
				throw e;
			}
		}

		@Override
		public void undo() {
			tx.triggers.undo();
			super.undo();
		}

		@Override
		public void redo() {
			super.redo();
			tx.triggers.redo();
		}
	}
}
