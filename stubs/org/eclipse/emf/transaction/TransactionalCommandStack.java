// Stand-in for EMF Transaction's TransactionalCommandStack (org.eclipse.emf.transaction).
package org.eclipse.emf.transaction;

import java.util.Map;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CommandStack;

/**
 * Command stack of a transactional editing domain: each command runs in a transaction.
 */
public interface TransactionalCommandStack extends CommandStack {

	/** Executes the command in a transaction; throws when the transaction is rolled back. */
	void execute(Command command, Map<?, ?> options) throws InterruptedException, RollbackException;
}
