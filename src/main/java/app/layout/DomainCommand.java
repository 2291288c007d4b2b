package app.layout;

import org.eclipse.emf.common.command.AbortExecutionException;
import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.TransactionImpl;

/**
 * A command of an editing domain whose {@link #doExecute()} changes the model freely. In a
 * transactional domain the changes are recorded in a transaction and reverted or reapplied for
 * undo and redo; elsewhere the command cannot be undone.
 */
public abstract class DomainCommand extends AbstractCommand {

	protected final EditingDomain domain;

	private TransactionImpl recorded;

	public DomainCommand(EditingDomain domain) {
		this.domain = domain;
	}

	protected abstract void doExecute();

	public EditingDomain getDomain() {
		return domain;
	}

	@Override
	public void execute() {
		if (domain instanceof InternalTransactionalEditingDomain) {
			recorded = ((InternalTransactionalEditingDomain) domain).startTransaction();
			doExecute();
			try {
				recorded.commit();
			} catch (RollbackException e) {
				throw new AbortExecutionException(e.getMessage());
			}
		} else {
			doExecute();
		}
	}

	@Override
	public boolean canUndo() {
		return recorded != null;
	}

	@Override
	public void undo() {
		recorded.undo();
	}

	@Override
	public void redo() {
		recorded.redo();
	}
}
