/*
 * Supplies a shape's property descriptors and bounds, and turns changes to the shape into viewer
 * notifications. The width and height descriptors are built once, after the inherited ones, and
 * cached in itemPropertyDescriptors. notifyChanged syncs children first, then fires a viewer
 * notification chosen by feature ID, and passes any other feature to the parent class.
 */
package net.dalvavo.notation.provider;

import app.layout.CenterCalculator;

import java.util.List;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.notation.NotationPackage;
import net.dalvavo.notation.Shape;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.edit.provider.ComposeableAdapterFactory;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ViewerNotification;

/**
 * Item provider of a notation shape: its size properties and its bounds.
 */
public class NotationShapeItemProvider extends NotationItemProvider {

    public NotationShapeItemProvider(AdapterFactory adapterFactory) {
        super(adapterFactory);
    }

    @Override
    public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
        if (itemPropertyDescriptors == null) {
            // The inherited call creates and fills itemPropertyDescriptors, which the two adds
            // below need non-null, so width and height always come after the inherited
            // descriptors.
            super.getPropertyDescriptors(object);

            addWidthPropertyDescriptor(object);
            addHeightPropertyDescriptor(object);
        }
        return itemPropertyDescriptors;
    }

    protected void addWidthPropertyDescriptor(Object object) {
        // Settable, neither multi-line nor sorted, shown with the real-number image, with no
        // category or filter flags; the cast needs adapterFactory to be a
        // ComposeableAdapterFactory.
        itemPropertyDescriptors.add(createItemPropertyDescriptor(
                ((ComposeableAdapterFactory) adapterFactory).getRootAdapterFactory(), getResourceLocator(),
                getString("_UI_Shape_width_feature"),
                getString("_UI_PropertyDescriptor_description", "_UI_Shape_width_feature", "_UI_Shape_type"),
                NotationPackage.Literals.SHAPE__WIDTH, true, false, false,
                ItemPropertyDescriptor.REAL_VALUE_IMAGE, null, null));
    }

    protected void addHeightPropertyDescriptor(Object object) {
        itemPropertyDescriptors.add(createItemPropertyDescriptor(
                ((ComposeableAdapterFactory) adapterFactory).getRootAdapterFactory(), getResourceLocator(),
                getString("_UI_Shape_height_feature"),
                getString("_UI_PropertyDescriptor_description", "_UI_Shape_height_feature", "_UI_Shape_type"),
                NotationPackage.Literals.SHAPE__HEIGHT, true, false, false,
                ItemPropertyDescriptor.REAL_VALUE_IMAGE, null, null));
    }

    /** The shape's own bounds; the calculator is not needed for them. */
    public Bounds getBounds(Object object, CenterCalculator calculator) {
        // A non-Shape object fails this cast with a ClassCastException.
        return ((Shape) object).getBounds();
    }

    @Override
    public void notifyChanged(Notification notification) {
        // Children are synced before any viewer notification, so a refresh sees the current
        // children.
        updateChildren(notification);

        switch (notification.getFeatureID(Shape.class)) {
            case 8:
                // Feature ID 8 refreshes the shape's content but not its label.
                fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), true, false));
                return;
            case 9:
            case 10:
                // IDs 9 and 10 update only the label.
                fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), false, true));
                return;
        }
        // Matched IDs return above, so the parent class handles only the other features.
        super.notifyChanged(notification);
    }
}
