package app.layout;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.edit.command.AbstractOverrideableCommand;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.TransactionalCommandStack;

/**
 * Runs a command on the command stack of its editing domain: a transactional stack runs it in a
 * transaction (nested in the active one, if any). A command that names no domain (a compound one,
 * for example) is executed in place, inside whatever transaction is running.
 */
public class CommandExecutor {

	public static void execute(Command command) throws InterruptedException, RollbackException {
		// Only overrideable commands naming a domain go on a stack and so into the undo history.
		if (command instanceof AbstractOverrideableCommand && ((AbstractOverrideableCommand) command).getDomain() != null) {
			CommandStack stack = ((AbstractOverrideableCommand) command).getDomain().getCommandStack();
			// Null options; InterruptedException and RollbackException from the transactional
			// stack are passed on.
			if (stack instanceof TransactionalCommandStack) {
				((TransactionalCommandStack) stack).execute(command, null);
			} else {
				stack.execute(command);
			}
		} else if (command.canExecute()) {
			// Reached only when canExecute is true; a command that cannot execute is skipped
			// without notice.
			command.execute();
		}
	}
}
