// Stand-in for EMF Transaction's ResourceSetListener (org.eclipse.emf.transaction).
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.Command;

/**
 * Listener registered on a transactional editing domain. Before a root or trigger transaction
 * commits, {@link #transactionAboutToCommit} receives its changes and may return a trigger command,
 * which runs in a nested {@code TriggerCommandTransaction}, or throw to roll the transaction back.
 * After a root transaction commits, listeners that are not pre-commit only get
 * {@link #resourceSetChanged} with all its changes.
 */
public interface ResourceSetListener {

	/**
	 * Unlike EMF Transaction's listener, this one has no getFilter() or isPostcommitOnly().
	 */
	Command transactionAboutToCommit(ResourceSetChangeEvent event) throws RollbackException;

	default void resourceSetChanged(ResourceSetChangeEvent event) {
	}

	default boolean isPrecommitOnly() {
		return false;
	}
}
