// Stand-in for EMF Transaction's InternalTransactionalEditingDomain (org.eclipse.emf.transaction.impl).
package org.eclipse.emf.transaction.impl;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * The transaction bookkeeping of a transactional editing domain.
 */
public interface InternalTransactionalEditingDomain extends TransactionalEditingDomain {

	/** The innermost open transaction, or null when none is open. */
	InternalTransaction getActiveTransaction();
}
