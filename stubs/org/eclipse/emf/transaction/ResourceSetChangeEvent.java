// Stand-in for EMF Transaction's ResourceSetChangeEvent (org.eclipse.emf.transaction).
package org.eclipse.emf.transaction;

import java.util.EventObject;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;

/**
 * The changes of a transaction, as handed to resource set listeners.
 */
public class ResourceSetChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final transient List<Notification> notifications;

	/**
	 * Unlike EMF Transaction's event, this one carries no transaction: there is no
	 * getTransaction().
	 */
	public ResourceSetChangeEvent(TransactionalEditingDomain source, List<Notification> notifications) {
		super(source);
		this.notifications = notifications;
	}

	public TransactionalEditingDomain getEditingDomain() {
		return (TransactionalEditingDomain) getSource();
	}

	public List<Notification> getNotifications() {
		return notifications;
	}
}
