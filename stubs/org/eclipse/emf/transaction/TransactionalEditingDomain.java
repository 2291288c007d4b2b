// Stand-in for EMF Transaction's TransactionalEditingDomain (org.eclipse.emf.transaction), whose
// served jar cannot create a domain outside a running OSGi framework.
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl;

/**
 * An editing domain whose command stack runs every command in a transaction, records its changes
 * for undo and redo, and lets pre-commit triggers add commands before the transaction commits.
 */
public interface TransactionalEditingDomain extends EditingDomain {

	interface Factory {
		Factory INSTANCE = TransactionalEditingDomainImpl::new;

		/** A domain over the adapter factory, with its own transactional command stack. */
		TransactionalEditingDomain createEditingDomain(AdapterFactory adapterFactory);
	}

	/**
	 * Unlike EMF Transaction's domain, this one has no removeResourceSetListener.
	 */
	void addResourceSetListener(ResourceSetListener listener);
}
