/*
 * Gives any EObject of a project a tree item whose children are the values of every containment
 * feature of its class. Changes to those features become viewer notifications that refresh the
 * content without relabelling.
 */
package net.dalvavo.project.provider;

import java.util.Collection;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.ItemProviderAdapter;
import org.eclipse.emf.edit.provider.ViewerNotification;

/**
 * Item provider of an element of a project: its children are the contents of its containment
 * features.
 */
public class ProjectItemProvider extends ItemProviderAdapter implements IItemLabelProvider, IItemPropertySource {

    public ProjectItemProvider(AdapterFactory adapterFactory) {
        super(adapterFactory);
    }

    @Override
    public Collection<? extends EStructuralFeature> getChildrenFeatures(Object object) {
        // The list is built once, from the class of the first object asked about, and then reused,
        // so one provider instance assumes every object it serves has that class.
        if (childrenFeatures == null) {
            // The super call creates the childrenFeatures list that the next line fills.
            super.getChildrenFeatures(object);
            childrenFeatures.addAll(((EObject) object).eClass().getEAllContainments());
        }
        return childrenFeatures;
    }

    /** A change of the contents refreshes the children. */
    @Override
    public void notifyChanged(Notification notification) {
        // Runs first so the cached children track the change before viewers hear of it.
        updateChildren(notification);

        if (notification.getFeature() instanceof EReference && ((EReference) notification.getFeature()).isContainment()) {
            // Refreshes the changed object's content but not its label, and skips the default
            // handling.
            fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), true, false));
            return;
        }
        super.notifyChanged(notification);
    }
}
