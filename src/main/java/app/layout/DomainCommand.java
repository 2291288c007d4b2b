package app.layout;

import java.util.Collection;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * A command of an editing domain whose {@link #doExecute()} changes the model freely. In a
 * transactional domain a recording command records the changes and reverts or reapplies them for
 * undo and redo; elsewhere the command cannot be undone.
 */
public abstract class DomainCommand extends AbstractCommand {

	protected final EditingDomain domain;

	/**
	 * Set by execute only in a transactional domain; while null the command cannot be undone.
	 */
	private RecordingCommand recorded;

	public DomainCommand(EditingDomain domain) {
		this.domain = domain;
	}

	protected abstract void doExecute();

	/** A domain command can always run; one that wraps another asks it instead. */
	@Override
	protected boolean prepare() {
		return true;
	}

	/** The command run as a domain command, for changes that its own undo would not take back. */
	public static Command recording(EditingDomain domain, Command command) {
		return new DomainCommand(domain) {
			@Override
			protected boolean prepare() {
				// The wrapped command's own check replaces the default of always runnable.
				return command.canExecute();
			}

			@Override
			protected void doExecute() {
				command.execute();
			}

			@Override
			public Collection<?> getResult() {
				// Result and affected objects are those of the wrapped command.
				return command.getResult();
			}

			@Override
			public Collection<?> getAffectedObjects() {
				return command.getAffectedObjects();
			}
		};
	}

	public EditingDomain getDomain() {
		return domain;
	}

	@Override
	public void execute() {
		if (domain instanceof TransactionalEditingDomain) {
			// A new recording command on each execute; the changes it records are what undo and
			// redo revert and reapply.
			recorded = new RecordingCommand((TransactionalEditingDomain) domain) {
				@Override
				protected void doExecute() {
					DomainCommand.this.doExecute();
				}
			};
			recorded.execute();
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
		// Relies on canUndo: recorded is set only after a transactional execute.
		recorded.undo();
	}

	@Override
	public void redo() {
		recorded.redo();
	}
}
