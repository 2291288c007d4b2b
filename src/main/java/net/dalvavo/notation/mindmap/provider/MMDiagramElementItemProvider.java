package net.dalvavo.notation.mindmap.provider;

import java.util.Collection;
import java.util.List;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.provider.DiagramElementItemProvider;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMNotationPackage;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ViewerNotification;

/**
 * This is the item provider adapter for a {@link net.dalvavo.notation.mindmap.MMDiagramElement} object.
 */
public class MMDiagramElementItemProvider extends DiagramElementItemProvider {
    /**
     * This constructs an instance from a factory and a notifier.
     */
    public MMDiagramElementItemProvider(AdapterFactory adapterFactory) {
        super(adapterFactory);
    }

    /**
     * This returns the property descriptors for the adapted class.
     */
    public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
        if (itemPropertyDescriptors == null) {
            super.getPropertyDescriptors(object);

        }
        return itemPropertyDescriptors;
    }

    /**
     * This specifies how to implement {@link #getChildren} and is used to deduce an appropriate feature
     * for an {@link org.eclipse.emf.edit.command.AddCommand}, {@link org.eclipse.emf.edit.command.RemoveCommand} or
     * {@link org.eclipse.emf.edit.command.MoveCommand} in {@link #createCommand}.
     */
    public Collection<? extends EStructuralFeature> getChildrenFeatures(Object object) {
        if (childrenFeatures == null) {
            super.getChildrenFeatures(object);
            // Child elements are added after inherited features so add, remove and move commands
            // resolve to this feature for mind map children.
            childrenFeatures.add(MMNotationPackage.MindMapEClasses.MM_DIAGRAM_ELEMENT__CHILD_ELEMENTS);
        }
        return childrenFeatures;
    }

    /**
     * This returns the label text for the adapted class.
     */
    public String getText(Object object) {
        return getString("_UI_MMDiagramElement_type");
    }

    /**
     * This handles model notifications by calling {@link #updateChildren} to update any cached children
     * and by creating a viewer notification, which it passes to {@link #fireNotifyChanged}.
     */
    public void notifyChanged(Notification notification) {
        updateChildren(notification);

        switch (notification
                .getFeatureID(MMDiagramElement.class)) {
        // Feature 7 changes structure, so viewers rebuild children without refreshing the label.
        case 7:
            // content refresh, no label update
            fireNotifyChanged(new ViewerNotification(notification,
                    notification.getNotifier(), true, false));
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

        // A plain notation shape may still be created through the inherited owned-element feature.
        newChildDescriptors.add(createChildParameter(
                DIPackage.DIEClasses.DIAGRAM_ELEMENT__OWNED_ELEMENT,
                NotationFactory.INSTANCE.createShape()));
        // Each mind map shape and edge kind is offered as a child element; this list sets the
        // order of the create-child menu.
        newChildDescriptors
                .add(createChildParameter(
                        MMNotationPackage.MindMapEClasses.MM_DIAGRAM_ELEMENT__CHILD_ELEMENTS,
                        MMNotationFactory.INSTANCE
                                .createMMTopicShape()));
        newChildDescriptors
                .add(createChildParameter(
                        MMNotationPackage.MindMapEClasses.MM_DIAGRAM_ELEMENT__CHILD_ELEMENTS,
                        MMNotationFactory.INSTANCE
                                .createMMBranchEdge()));
        newChildDescriptors
                .add(createChildParameter(
                        MMNotationPackage.MindMapEClasses.MM_DIAGRAM_ELEMENT__CHILD_ELEMENTS,
                        MMNotationFactory.INSTANCE
                                .createMMFloatingTopicShape()));
        newChildDescriptors
                .add(createChildParameter(
                        MMNotationPackage.MindMapEClasses.MM_DIAGRAM_ELEMENT__CHILD_ELEMENTS,
                        MMNotationFactory.INSTANCE
                                .createMMLinkEdge()));
        newChildDescriptors
                .add(createChildParameter(
                        MMNotationPackage.MindMapEClasses.MM_DIAGRAM_ELEMENT__CHILD_ELEMENTS,
                        MMNotationFactory.INSTANCE
                                .createMMBoundaryShape()));
        newChildDescriptors
                .add(createChildParameter(
                        MMNotationPackage.MindMapEClasses.MM_DIAGRAM_ELEMENT__CHILD_ELEMENTS,
                        MMNotationFactory.INSTANCE
                                .createMMImageShape()));
        newChildDescriptors
                .add(createChildParameter(
                        MMNotationPackage.MindMapEClasses.MM_DIAGRAM_ELEMENT__CHILD_ELEMENTS,
                        MMNotationFactory.INSTANCE
                                .createMMNoteShape()));
        newChildDescriptors
                .add(createChildParameter(
                        MMNotationPackage.MindMapEClasses.MM_DIAGRAM_ELEMENT__CHILD_ELEMENTS,
                        MMNotationFactory.INSTANCE
                                .createMMTextShape()));
        newChildDescriptors.add(createChildParameter(
                MMNotationPackage.MindMapEClasses.MM_DIAGRAM_ELEMENT__CHILD_ELEMENTS,
                MMNotationFactory.INSTANCE.createMMFrameShape()));
        newChildDescriptors
                .add(createChildParameter(
                        MMNotationPackage.MindMapEClasses.MM_DIAGRAM_ELEMENT__CHILD_ELEMENTS,
                        MMNotationFactory.INSTANCE
                                .createMMLineShape()));
    }

    /**
     * Return the resource locator for this item provider's resources.
     * This is specialized to return the MindMap resource locator.
     */
    @Override
    public ResourceLocator getResourceLocator() {
        // Overridden so strings and icons are looked up in the MindMap plugin, which falls back to
        // the delegate locators.
        return MindMapEditPlugin.INSTANCE;
    }

    @Override
    protected EStructuralFeature getChildFeature(Object object, Object child) {
        return super.getChildFeature(object, child);
    }

}
