package app.layout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListener;

/**
 * Pre-commit trigger of a transactional editing domain for diagrams of type T: the changes of a
 * committing transaction are grouped by the diagram they happen in, and each diagram's command
 * from {@link #createCommand} runs before the transaction commits.
 */
public abstract class DiagramCommandHandler<T> implements ResourceSetListener, DiagramCache<T> {

	/**
	 * The type whose nearest instance, among a notifier and its containers, decides which diagram
	 * a change belongs to.
	 */
	protected final Class<T> diagramClass;

	protected DiagramCommandHandler(Class<T> diagramClass) {
		this.diagramClass = diagramClass;
	}

	/**
	 * The command answering the given changes of one diagram, or null for none.
	 *
	 * @param changedElements the changed objects of the diagram and the objects added to it
	 */
	public abstract Command createCommand(EditingDomain domain, T diagram, Collection<?> changedElements,
			List<Notification> notifications);

	@Override
	public boolean isPrecommitOnly() {
		// Pre-commit only, so the returned command runs inside the committing transaction.
		return true;
	}

	@Override
	public Command transactionAboutToCommit(ResourceSetChangeEvent event) {
		// Linked maps keep the diagrams in the order of their first change, so their commands
		// append in that order.
		Map<T, Collection<Object>> changed = new LinkedHashMap<>();
		Map<T, List<Notification>> notifications = new LinkedHashMap<>();
		for (Notification n : event.getNotifications()) {
			T diagram = getDiagram(n.getNotifier());
			if (diagram == null) {
				continue;
			}
			// A set keeps each changed object once, however many notifications it sent.
			Collection<Object> elements = changed.computeIfAbsent(diagram, d -> new LinkedHashSet<>());
			elements.add(n.getNotifier());
			// A new value counts as an added element only when it lies in the same diagram.
			if (n.getNewValue() instanceof EObject && getDiagram(n.getNewValue()) == diagram) {
				elements.add(n.getNewValue());
			}
			notifications.computeIfAbsent(diagram, d -> new ArrayList<>()).add(n);
		}
		CompoundCommand command = new CompoundCommand();
		for (Map.Entry<T, Collection<Object>> entry : changed.entrySet()) {
			Command c = createCommand(event.getEditingDomain(), entry.getKey(), entry.getValue(),
					notifications.get(entry.getKey()));
			if (c != null) {
				command.append(c);
			}
		}
		// Null tells the transaction there is nothing to run; unwrap answers with a lone command
		// itself rather than a compound of one.
		return command.isEmpty() ? null : command.unwrap();
	}

	/** The diagram of type T that is the object or contains it, or null. */
	protected T getDiagram(Object object) {
		// Walks up the containment chain; a non-EObject, or a root outside any diagram, gives
		// null.
		for (Object o = object; o instanceof EObject; o = ((EObject) o).eContainer()) {
			if (diagramClass.isInstance(o)) {
				return diagramClass.cast(o);
			}
		}
		return null;
	}
}
