package app.layout;

import net.dalvavo.notation.provider.NotationItemProvider;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;

/**
 * Resize commands, built by the item provider of the shape (its bounds command), so that each kind
 * of shape resizes in its own way.
 */
public final class ResizeCommands {

	/** The size value that asks for the size that fits the shape's content. */
	public static final Object FIT_CONTENT = new Object() {
		// The marker is told apart by identity; toString only gives it a readable name when
		// printed.
		@Override
		public String toString() {
			return "FIT_CONTENT";
		}
	};

	private ResizeCommands() {
	}

	/**
	 * Resizes the target to the bounds (a Dimension or {@link #FIT_CONTENT}); the owner, which may
	 * be null, is the element on whose behalf the resize is made.
	 */
	public static Command create(EditingDomain domain, Object owner, Object target, Object bounds) {
		// Without a notation item provider the result is the unexecutable command, so a command is
		// always returned.
		NotationItemProvider provider = providerOf(domain, target);
		return provider == null ? UnexecutableCommand.INSTANCE
				: provider.getBoundsCommand(domain, owner, (EObject) target, bounds);
	}

	/** The notation item provider of the object in the domain, or null. */
	static NotationItemProvider providerOf(EditingDomain domain, Object object) {
		// Other editing domains have no adapter factory to ask and always give null.
		if (domain instanceof AdapterFactoryEditingDomain) {
			Object provider = ((AdapterFactoryEditingDomain) domain).getAdapterFactory().adapt(object,
					IEditingDomainItemProvider.class);
			// A provider of any other kind also gives null.
			if (provider instanceof NotationItemProvider) {
				return (NotationItemProvider) provider;
			}
		}
		return null;
	}
}
