// Stand-in for EMF Transaction's Transaction (org.eclipse.emf.transaction).
package org.eclipse.emf.transaction;

/**
 * A unit of changes on a transactional editing domain; nested transactions know their parent.
 */
public interface Transaction {

	/** The enclosing transaction, or null for a root transaction. */
	Transaction getParent();

	/** Runs the pre-commit triggers (root and trigger transactions) and closes the transaction. */
	void commit() throws RollbackException;
}
