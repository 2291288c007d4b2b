/*
 * Edit support for MMImage objects: an autoResize property, topics as children, an icon, a label
 * carrying the visibility flag, viewer refresh rules, and a set command that keeps a containing
 * topic sized to its image. The property and children-feature lists are cached in inherited fields
 * and filled once, with superclass entries first. When the image feature is set on an image held
 * by an MMTopicShape, a resize of that topic is chained after the set. That resize is worked out
 * in a LazyCommand callback rather than when the set command is created, using the layout helpers
 * from the app packages.
 */
package net.dalvavo.notation.mindmap.provider;

import app.layout.LayoutVisitor;
import app.ShapeCommands;
import app.layout.CenterCalculator;
import app.layout.LazyCommand;

import java.util.Collection;
import java.util.List;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.notation.NotationPackage;
import net.dalvavo.notation.mindmap.MMImage;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.notation.provider.NotationImageItemProvider;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposeableAdapterFactory;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ViewerNotification;

public class MMImageItemProvider extends NotationImageItemProvider {

    /**
     * This constructs an instance from a factory.
     */
    public MMImageItemProvider(AdapterFactory adapterFactory) {
        super(adapterFactory);
    }

    /**
     * This returns the property descriptors for the adapted class.
     */
    @Override
    public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
        // The list is built once per provider instance; the superclass fills it first and
        // autoResize is appended last.
        if (itemPropertyDescriptors == null) {
            super.getPropertyDescriptors(object);

            addAutoResizePropertyDescriptor(object);
        }
        return itemPropertyDescriptors;
    }

    /**
     * This adds a property descriptor for the Auto Resize feature.
     */
    protected void addAutoResizePropertyDescriptor(Object object) {
        // autoResize is settable and single-line, has no sorted choices and shows the boolean
        // image. Its display strings use the MMShape keys, so it reads the same as the autoResize
        // entry in MMShapeItemProvider.
        itemPropertyDescriptors
                .add(createItemPropertyDescriptor(((ComposeableAdapterFactory) adapterFactory).getRootAdapterFactory(),
                        getResourceLocator(), getString("_UI_MMShape_autoResize_feature"),
                        getString("_UI_PropertyDescriptor_description", "_UI_MMShape_autoResize_feature",
                                "_UI_MMShape_type"),
                        MMNotationPackage.MindMapEClasses.autoResize, true, false, false,
                        ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE, null, null));
    }

    /**
     * This specifies how to implement {@link #getChildren} and is used to deduce an
     * appropriate feature for an
     * {@link org.eclipse.emf.edit.command.AddCommand},
     * {@link org.eclipse.emf.edit.command.RemoveCommand} or
     * {@link org.eclipse.emf.edit.command.MoveCommand} in {@link #createCommand}.
     */
    @Override
    public Collection<? extends EStructuralFeature> getChildrenFeatures(Object object) {
        // Topics are added after the inherited children features, once per provider instance. They
        // then show as tree children and serve as the feature for add, remove and move commands on
        // them.
        if (childrenFeatures == null) {
            super.getChildrenFeatures(object);
            childrenFeatures.add(MMNotationPackage.MindMapEClasses.topics);
        }
        return childrenFeatures;
    }

    @Override
    protected EStructuralFeature getChildFeature(Object object, Object child) {
        return super.getChildFeature(object, child);
    }

    /**
     * This returns the MMImage icon.
     */
    public Object getImage(Object object) {
        return overlayImage(object, getResourceLocator().getImage("full/obj16/MMImage"));
    }

    /**
     * This returns the label text for the adapted class.
     */
    public String getText(Object object) {
        // The label is the type name, a space and the visibility flag, for example the type name
        // followed by " true" for a visible image. Because of the cast, only MMImage objects may
        // be passed.
        MMImage mmImage = (MMImage) object;
        return getString("_UI_MMImage_type") + " " + mmImage.isVisible();
    }

    /**
     * This handles model notifications by calling {@link #updateChildren} to update
     * any cached
     * children and by creating a viewer notification, which it passes to
     * {@link #fireNotifyChanged}.
     */
    @Override
    public void notifyChanged(Notification notification) {
        // Children are updated before any viewer is told, so refreshes see the current children.
        updateChildren(notification);

        switch (notification.getFeatureID(MMImage.class)) {
            // Feature ID 14 triggers a content refresh without a label update, and feature ID 15 a
            // label update without a content refresh. Both return early, so only other features
            // reach the superclass.
            case 14:
                fireNotifyChanged(new ViewerNotification(notification,
                        notification.getNotifier(), true, false));
                return;
            case 15:
                fireNotifyChanged(new ViewerNotification(notification,
                        notification.getNotifier(), false, true));
                return;
        }
        super.notifyChanged(notification);
    }

    /**
     * This adds {@link org.eclipse.emf.edit.command.CommandParameter}s describing
     * the children
     * that can be created under this object.
     */
    @Override
    protected void collectNewChildDescriptors(Collection<Object> newChildDescriptors, Object object) {
        super.collectNewChildDescriptors(newChildDescriptors, object);

        // Offers ten new-child choices under topics, one per factory method createChild1 to
        // createChild10, with the factory called anew on each invocation.
        newChildDescriptors.add(createChildParameter(
                MMNotationPackage.MindMapEClasses.topics,
                MMNotationFactory.INSTANCE.createChild1()));

        newChildDescriptors.add(createChildParameter(
                MMNotationPackage.MindMapEClasses.topics,
                MMNotationFactory.INSTANCE.createChild2()));

        newChildDescriptors.add(createChildParameter(
                MMNotationPackage.MindMapEClasses.topics,
                MMNotationFactory.INSTANCE.createChild3()));

        newChildDescriptors.add(createChildParameter(
                MMNotationPackage.MindMapEClasses.topics,
                MMNotationFactory.INSTANCE.createChild4()));

        newChildDescriptors.add(createChildParameter(
                MMNotationPackage.MindMapEClasses.topics,
                MMNotationFactory.INSTANCE.createChild5()));

        newChildDescriptors.add(createChildParameter(
                MMNotationPackage.MindMapEClasses.topics,
                MMNotationFactory.INSTANCE.createChild6()));

        newChildDescriptors.add(createChildParameter(
                MMNotationPackage.MindMapEClasses.topics,
                MMNotationFactory.INSTANCE.createChild7()));

        newChildDescriptors.add(createChildParameter(
                MMNotationPackage.MindMapEClasses.topics,
                MMNotationFactory.INSTANCE.createChild8()));

        newChildDescriptors.add(createChildParameter(
                MMNotationPackage.MindMapEClasses.topics,
                MMNotationFactory.INSTANCE.createChild9()));

        newChildDescriptors.add(createChildParameter(
                MMNotationPackage.MindMapEClasses.topics,
                MMNotationFactory.INSTANCE.createChild10()));
    }

    /**
     * Return the resource locator for this item provider's resources.
     */
    public ResourceLocator getResourceLocator() {
        // Strings and icons for this provider come from the mind-map edit plugin.
        return MindMapEditPlugin.INSTANCE;

    }

    /**
     * Changing the image of a topic's image also resizes the containing topic.
     */
    @Override
    protected Command createSetCommand(
            EditingDomain domain,
            EObject owner,
            EStructuralFeature feature,
            Object value) {
        // The plain set command is always created first. The resize is only chained onto it, so
        // the set and the resize run as one combined command.
        var result = super.createSetCommand(domain, owner, feature, value);
        // Only a change of the image feature on an MMImage triggers the resize; other features and
        // other owners return the plain set command.
        if (owner instanceof MMImage image && feature == NotationPackage.NotationEClasses.imageFeature) {
            // An image whose direct container is not an MMTopicShape has no topic to resize, so
            // nothing is chained.
            if (image.eContainer() instanceof MMTopicShape topic) {
                // The size is worked out inside createCommand rather than here, because building
                // it now would measure the topic while it still holds the old image.
                result = result.chain(new LazyCommand() {
                    @Override
                    protected Command createCommand() {
                        // A topic that uses the default size is reset to
                        // ShapeCommands.DEFAULT_SIZE. Otherwise only the width changes, to the
                        // measured width plus the layout's extra width, and the current height is
                        // kept. For example, a measured width of 120, an extra width of 16 and a
                        // height of 40 give a resize to 136 by 40.
                        return topic.usesDefaultSize()
                                ? ShapeCommands.createResizeCommand(domain, null, topic, ShapeCommands.DEFAULT_SIZE)
                                : ShapeCommands.createResizeCommand(domain, null, topic,
                                        DCFactory.INSTANCE.createDimension(
                                                new CenterCalculator().measure(topic).getWidth()
                                                        + LayoutVisitor.getExtraWidth(topic),
                                                topic.getHeight()));
                    }
                });
            }
        }
        return result;
    }

}
