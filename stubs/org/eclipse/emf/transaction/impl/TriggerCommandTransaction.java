// Stand-in for EMF Transaction's TriggerCommandTransaction (org.eclipse.emf.transaction.impl).
package org.eclipse.emf.transaction.impl;

import org.eclipse.emf.common.command.Command;

/**
 * The transaction, nested in the committing one, in which the pre-commit triggers' command runs.
 */
public class TriggerCommandTransaction extends TransactionImpl {

	private final Command command;

	public TriggerCommandTransaction(TransactionalEditingDomainImpl domain, TransactionImpl parent, Command command) {
		super(domain, parent);
		this.command = command;
	}

	/** The trigger command (a compound one when several listeners returned commands). */
	public Command getCommand() {
		return command;
	}
}
