package app.layout;

import net.dalvavo.notation.provider.NotationItemProvider;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Move commands, built by the item provider of the shape (its move command), so that each kind of
 * shape moves in its own way.
 */
public final class MoveCommands {

	private MoveCommands() {
	}

	/**
	 * Moves the target by the vector (a notation Vector); the owner, which may be null, is the
	 * element on whose behalf the move is made.
	 */
	public static Command create(EditingDomain domain, Object owner, Object target, Object vector) {
		// Without a notation item provider for the target the result is the unexecutable command,
		// so a command is always returned.
		NotationItemProvider provider = ResizeCommands.providerOf(domain, target);
		return provider == null ? UnexecutableCommand.INSTANCE
				: provider.getMoveCommand(domain, owner, (EObject) target, vector);
	}
}
