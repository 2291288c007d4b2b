package app;

import app.layout.ResizeCommands;

import net.dalvavo.notation.NotationPackage;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Commands on the geometry of shapes.
 */
public final class ShapeCommands {

	/** The size value that gives a shape back its default size (no width or height of its own). */
	public static final Object DEFAULT_SIZE = new Object() {
		// Only gives a readable name when printed; the value is matched by identity alone.
		@Override
		public String toString() {
			return "DEFAULT_SIZE";
		}
	};

	private ShapeCommands() {
	}

	/**
	 * Resizes the shape: to its default size by unsetting its width and height, or to the given
	 * size through its item provider.
	 */
	public static Command createResizeCommand(EditingDomain domain, Object owner, Object shape, Object size) {
		// Identity test: only this very object asks for the default size.
		if (size == DEFAULT_SIZE) {
			CompoundCommand command = new CompoundCommand();
			// Width and height are unset in one compound, so one undo restores both.
			command.append(SetCommand.create(domain, shape, NotationPackage.Literals.SHAPE__WIDTH, SetCommand.UNSET_VALUE));
			command.append(SetCommand.create(domain, shape, NotationPackage.Literals.SHAPE__HEIGHT, SetCommand.UNSET_VALUE));
			return command;
		}
		return ResizeCommands.create(domain, owner, shape, size);
	}
}
