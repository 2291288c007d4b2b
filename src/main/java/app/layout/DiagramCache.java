package app.layout;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Keeps a diagram of type T laid out: gives the command that brings a diagram up to date.
 */
public interface DiagramCache<T> {

	/**
	 * Builds, for the domain, the command that brings the given diagram up to date.
	 */
	Command createCommandFor(EditingDomain domain, Object diagram);
}
