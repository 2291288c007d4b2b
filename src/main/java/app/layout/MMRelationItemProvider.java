package app.layout;

import java.util.Collection;
import java.util.Set;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Item provider of an element that decides the command targets of the topics below it: a topic
 * asks the first ancestor whose provider implements this type.
 */
public interface MMRelationItemProvider {

	/**
	 * The objects that a command of the given class, asked for on the owner with the selection,
	 * acts upon.
	 */
	Set<Object> getCommandTargets(EditingDomain domain, Class<? extends Command> commandClass, Object owner,
			Collection<?> selection);
}
