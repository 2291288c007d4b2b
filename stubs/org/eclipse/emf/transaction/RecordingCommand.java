// Stand-in for EMF Transaction's RecordingCommand (org.eclipse.emf.transaction).
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.AbortExecutionException;
import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.transaction.impl.TransactionImpl;
import org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl;

/**
 * A command whose {@link #doExecute()} changes the model freely; the changes are recorded in a
 * transaction (nested in the active one, if any) and reverted or reapplied for undo and redo.
 */
public abstract class RecordingCommand extends AbstractCommand {

	private final TransactionalEditingDomain domain;
	private TransactionImpl recorded;

	public RecordingCommand(TransactionalEditingDomain domain) {
		this(domain, null);
	}

	public RecordingCommand(TransactionalEditingDomain domain, String label) {
		super(label);
		this.domain = domain;
	}

	protected abstract void doExecute();

	@Override
	protected boolean prepare() {
		return true;
	}

	@Override
	public void execute() {
		recorded = ((TransactionalEditingDomainImpl) domain).startTransaction(false, null);
		doExecute();
		try {
			recorded.commit();
		} catch (RollbackException e) {
			throw new AbortExecutionException(e.getMessage());
		}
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
