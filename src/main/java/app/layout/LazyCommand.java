package app.layout;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.command.Command;

/**
 * A command built only when it is executed, so that it sees the model as the commands before it
 * left it. Undo and redo hand on to the built command.
 */
public abstract class LazyCommand extends AbstractCommand {

	private Command command;

	/** Builds the command to run; called once, on execute. */
	protected abstract Command createCommand();

	@Override
	protected boolean prepare() {
		// Always executable: the command is not built yet, so there is nothing to ask.
		return true;
	}

	@Override
	public void execute() {
		// Rebuilt on each execute; a null or unexecutable command is dropped, and undo and redo
		// then do nothing.
		command = createCommand();
		if (command != null && command.canExecute()) {
			command.execute();
		} else {
			command = null;
		}
	}

	@Override
	public boolean canUndo() {
		// Nothing ran, so there is nothing that cannot be undone.
		return command == null || command.canUndo();
	}

	@Override
	public void undo() {
		if (command != null) {
			command.undo();
		}
	}

	@Override
	public void redo() {
		if (command != null) {
			command.redo();
		}
	}

	@Override
	public Collection<?> getResult() {
		return command == null ? Collections.emptyList() : command.getResult();
	}

	@Override
	public Collection<?> getAffectedObjects() {
		return command == null ? Collections.emptyList() : command.getAffectedObjects();
	}

	@Override
	public void dispose() {
		if (command != null) {
			command.dispose();
		}
	}
}
