// Stand-in for EMF Transaction's InternalTransaction (org.eclipse.emf.transaction.impl).
package org.eclipse.emf.transaction.impl;

import org.eclipse.emf.transaction.Transaction;

/**
 * A transaction as the editing domain keeps it.
 */
public interface InternalTransaction extends Transaction {
}
