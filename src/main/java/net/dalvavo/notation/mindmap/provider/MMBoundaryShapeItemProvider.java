package net.dalvavo.notation.mindmap.provider;

import app.layout.CenterCalculator;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.notation.provider.NotationProviderUtil;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposeableAdapterFactory;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ViewerNotification;

/**
 * This is the item provider adapter for a {@link net.dalvavo.notation.mindmap.MMBoundaryShape} object.
 */
public class MMBoundaryShapeItemProvider extends ShapeItemProvider {
    /**
     * This constructs an instance from a factory and a notifier.
     */
    public MMBoundaryShapeItemProvider(AdapterFactory adapterFactory) {
        super(adapterFactory);
    }

    /**
     * This returns the property descriptors for the adapted class.
     */
    public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
        // Descriptors are built once and cached, so the inherited ones come first and these two
        // are appended after them.
        if (itemPropertyDescriptors == null) {
            super.getPropertyDescriptors(object);

            addPointDescriptor(object);
            addTopicDescriptor(object);
        }
        return itemPropertyDescriptors;
    }

    /**
     * This adds a property descriptor for the Point feature.
     */
    protected void addPointDescriptor(Object object) {
        // Point is settable and not multi-line, and it is not offered as a reference choice.
        itemPropertyDescriptors.add(createItemPropertyDescriptor(
                ((ComposeableAdapterFactory) adapterFactory).getRootAdapterFactory(),
                getResourceLocator(),
                getString("_UI_MMBoundaryShape_point_feature"),
                getString("_UI_PropertyDescriptor_description",
                        "_UI_MMBoundaryShape_point_feature",
                        "_UI_MMBoundaryShape_type"),
                MMNotationPackage.MindMapEClasses.MM_BOUNDARY_SHAPE__POINT, true, false, false, null,
                null, null));
    }

    /**
     * This adds a property descriptor for the Topic feature.
     */
    protected void addTopicDescriptor(Object object) {
        // Topic is a reference, so the sort-choices flag is set for the topic picker.
        itemPropertyDescriptors.add(createItemPropertyDescriptor(
                ((ComposeableAdapterFactory) adapterFactory).getRootAdapterFactory(),
                getResourceLocator(),
                getString("_UI_MMBoundaryShape_topic_feature"),
                getString("_UI_PropertyDescriptor_description",
                        "_UI_MMBoundaryShape_topic_feature",
                        "_UI_MMBoundaryShape_type"),
                MMNotationPackage.MindMapEClasses.MM_BOUNDARY_SHAPE__TOPIC, true, false, true, null,
                null, null));
    }

    /**
     * This returns the icon for the adapted class.
     */
    public Object getImage(Object object) {
        return overlayImage(object, getResourceLocator().getImage(
                "full/obj16/MMBoundaryShape"));
    }

    /**
     * This returns the label text for the adapted class.
     */
    public String getText(Object object) {
        MMBoundaryShape mmBoundaryShape = (MMBoundaryShape) object;
        // The label shows the visibility flag after the type name, e.g. "Boundary true".
        return getString("_UI_MMBoundaryShape_type") + " "
                + mmBoundaryShape.isVisible();
    }

    /**
     * This handles model notifications by calling {@link #updateChildren} to update any cached children
     * and by creating a viewer notification, which it passes to {@link #fireNotifyChanged}.
     */
    public void notifyChanged(Notification notification) {
        updateChildren(notification);

        switch (notification
                .getFeatureID(net.dalvavo.notation.mindmap.MMBoundaryShape.class)) {
        // Feature 14 only changes the label, so viewers update text without rebuilding children.
        case 14:
            // label update only, no content refresh
            fireNotifyChanged(new ViewerNotification(notification,
                    notification.getNotifier(), false, true));
            return;
        default:
            super.notifyChanged(notification);
            return;
        }
    }

    /**
     * This adds {@link org.eclipse.emf.edit.command.CommandParameter}s describing the children that can be
     * created under this object.
     */
    protected void collectNewChildDescriptors(
            Collection<Object> newChildDescriptors, Object object) {
        super.collectNewChildDescriptors(newChildDescriptors, object);
    }

    /**
     * This collects elements that can be used in a cross document reference setting.
     */
    protected boolean collectReferences(EditingDomain domain, Object eObject, Set<Object> result) {
        boolean collected = false;
        // The attached topic is offered as a cross-document reference alongside those collected by
        // the superclass.
        collected |= addReference(result, ((MMBoundaryShape) eObject)
        		.getTopic());
        return super.collectReferences(domain, eObject, result) || collected;
    }

    /**
     * This removes elements from the cross document reference setting list.
     */
    protected boolean removeReferences(EditingDomain domain, Object eObject, Set<Object> result) {
        MMBoundaryShape boundary = (MMBoundaryShape) eObject;
        boolean removed = false;
        // The boundary is dropped from the set only when its topic is not also in it, so a
        // boundary stays listed while its topic does.
        if (!result.contains(boundary
        		.getTopic())) {
            removed |= result.remove(boundary);
        }
        return super.removeReferences(domain, eObject, result) || removed;
    }

    @Override
    public Bounds getBounds(Object object, CenterCalculator calculator) {

        MMBoundaryShape boundary = (MMBoundaryShape) object;
        // The boundary's bounds come only from its point list; the calculator is not used.
        return NotationProviderUtil.toBounds(boundary.getPoint());
    }

    @Override
    public boolean isTopicAttached(Object object) {
        MMBoundaryShape boundaryShape = (MMBoundaryShape) object;
        MMTopicShape topic = boundaryShape.getTopic();

        // A boundary counts as attached only while its topic exists and is displayed.
        return topic != null && topic.isDisplayed();
    }

}
