// Stand-in for EMF Transaction's RollbackException (org.eclipse.emf.transaction).
package org.eclipse.emf.transaction;

/**
 * Thrown when a transaction is rolled back instead of committed, e.g. when a pre-commit listener
 * refuses it.
 */
public class RollbackException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Takes a message, where EMF Transaction's takes an IStatus.
	 */
	public RollbackException(String message) {
		super(message);
	}
}
