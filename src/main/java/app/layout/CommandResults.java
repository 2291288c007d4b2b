package app.layout;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.emf.common.command.Command;

/**
 * Reads a command value as a collection.
 */
public final class CommandResults {

	private CommandResults() {
	}

	/**
	 * A collection as it is, a command as its result, null as an empty collection and any other
	 * value as a collection of itself.
	 */
	public static Collection<?> toCollection(Object value) {
		if (value instanceof Collection<?>) {
			// Tested before Command, so a value that is both is taken as a collection.
			return (Collection<?>) value;
		} else if (value instanceof Command) {
			return ((Command) value).getResult();
		} else if (value == null) {
			// Empty and immutable, as is the singleton list below.
			return Collections.emptyList();
		}
		return Collections.singletonList(value);
	}
}
