/*
 * Supplies the edit-side behaviour for MMEdge objects: property-sheet entries, child features and
 * the children that can be created under topics, the icon and label, viewer refresh on change, and
 * command creation. The property and children-feature lists are cached in inherited fields. On the
 * first call the superclass fills each list, and then this class appends its own entries. Every
 * string and icon is looked up through getResourceLocator, which returns the mind-map edit plugin.
 * A move given as a plain vector becomes a single set of the waypoint list. All other requests
 * fall through to NotationEdgeItemProvider.
 */
package net.dalvavo.notation.mindmap.provider;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.notation.NotationPackage;
import net.dalvavo.notation.Vector;
import net.dalvavo.notation.mindmap.MMEdge;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.provider.NotationEdgeItemProvider;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposeableAdapterFactory;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ViewerNotification;

public class EdgeItemProvider extends NotationEdgeItemProvider {

    /**
     * This constructs an instance from a factory.
     */
    public EdgeItemProvider(AdapterFactory adapterFactory) {
        super(adapterFactory);
    }

    /**
     * This returns the property descriptors for the adapted class.
     */
    @Override
    public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
        // The list is built once per provider instance, and later calls return the cached list
        // unchanged. The superclass call creates and fills it first, then the two mind-map entries
        // are appended, target before source, which is their order after the inherited ones.
        if (itemPropertyDescriptors == null) {
            super.getPropertyDescriptors(object);

            addMMTargetPropertyDescriptor(object);
            addMMSourcePropertyDescriptor(object);
        }
        return itemPropertyDescriptors;
    }

    /**
     * This adds a property descriptor for the MM Source feature.
     */
    protected void addMMSourcePropertyDescriptor(Object object) {
        // mmSource is registered as settable and single-line, with sorted choices and no static
        // image, category or filter flags. The root adapter factory is passed so the choice list
        // can label objects of any type in the composed model.
        itemPropertyDescriptors
                .add(createItemPropertyDescriptor(((ComposeableAdapterFactory) adapterFactory).getRootAdapterFactory(),
                        getResourceLocator(), getString("_UI_MMEdge_MMSource_feature"),
                        getString("_UI_PropertyDescriptor_description", "_UI_MMEdge_MMSource_feature",
                                "_UI_MMEdge_type"),
                        MMNotationPackage.MindMapEClasses.mmSource, true, false, true, null, null, null));
    }

    /**
     * This adds a property descriptor for the MM Target feature.
     */
    protected void addMMTargetPropertyDescriptor(Object object) {
        // Uses the same settings as the source descriptor, for mmTarget.
        itemPropertyDescriptors
                .add(createItemPropertyDescriptor(((ComposeableAdapterFactory) adapterFactory).getRootAdapterFactory(),
                        getResourceLocator(), getString("_UI_MMEdge_MMTarget_feature"),
                        getString("_UI_PropertyDescriptor_description", "_UI_MMEdge_MMTarget_feature",
                                "_UI_MMEdge_type"),
                        MMNotationPackage.MindMapEClasses.mmTarget, true, false, true, null, null, null));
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
        // This list is cached like the property descriptors: inherited children features come
        // first, then topics. As a result topics show as tree children of the edge and are the
        // feature resolved for add, remove and move commands on them.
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
     * This returns the MMEdge icon.
     */
    public Object getImage(Object object) {
        // Uses the fixed MMEdge icon and lets overlayImage add whatever decoration the framework
        // applies to this object.
        return overlayImage(object, getResourceLocator().getImage("full/obj16/MMEdge"));
    }

    /**
     * This returns the label text for the adapted class.
     */
    public String getText(Object object) {
        // Every edge gets the same label, the localized type name; no property of the edge feeds
        // into it.
        return getString("_UI_MMEdge_type");
    }

    /**
     * This handles model notifications by calling {@link #updateChildren} to update
     * any cached
     * children and by creating a viewer notification, which it passes to
     * {@link #fireNotifyChanged}.
     */
    @Override
    public void notifyChanged(Notification notification) {
        // Cached children are updated before any viewer notification is sent, so viewers that
        // refresh in response see the current children.
        updateChildren(notification);

        switch (notification.getFeatureID(MMEdge.class)) {
            // Feature ID 14 is reported as a content refresh without a label update. It returns
            // early, so the superclass never sees that notification; every other feature is left
            // to the superclass.
            case 14:
                fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), true, false));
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

        // Offers ten new-child choices, all under topics, one from each factory method
        // createChild1 to createChild10. The factory methods are called anew on each invocation.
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
     * This returns the label text for {@link org.eclipse.emf.edit.command.CreateChildCommand}.
     */
    @Override
    public String getCreateChildText(Object owner, Object feature, Object child, Collection<?> selection) {
        Object childFeature = feature;
        Object childObject = child;

        // Children created in ownedShapes or ownedEdges get the longer label, which names the
        // child type, the feature and the owner type, so the two features can be told apart in the
        // create-child menu. Other features keep the superclass label.
        boolean qualify = childFeature == NotationPackage.NotationEClasses.ownedShapes ||
                childFeature == NotationPackage.NotationEClasses.ownedEdges;

        if (qualify) {
            return getString("_UI_CreateChild_text2", new Object[] {
                    getTypeText(childObject),
                    getFeatureText(childFeature),
                    getTypeText(owner) });
        }

        return super.getCreateChildText(owner, feature, child, selection);
    }

    /**
     * Return the resource locator for this item provider's resources.
     */
    public ResourceLocator getResourceLocator() {
        // Every getString key and image path used by this provider is resolved against the
        // mind-map edit plugin's resources.
        return MindMapEditPlugin.INSTANCE;

    }

    /**
     * A move by a vector without a reference shifts every waypoint of the edge.
     */
    @Override
    protected Command createMoveCommand(
            EditingDomain domain,
            Object oldOwner,
            EObject object,
            Object ref,
            Object toIndex) {
        // The cast runs before the test, so object must be an MMEdge even for moves that end up
        // delegated.
        MMEdge edge = (MMEdge) object;
        // Only a move with no reference object and a Vector as the target index counts as a
        // translation; index-based moves keep the superclass behaviour. New Point objects are
        // built instead of changing the old ones, so the model changes only when the command
        // executes and the change can be undone. For example, waypoints (10, 20) and (30, 40)
        // moved by (5, -3) become (15, 17) and (35, 37). An edge with no waypoints yields a set to
        // an empty list.
        if (ref == null && toIndex instanceof Vector offset) {
            List<Point> movedWaypoints = edge.getWaypoints().stream()
                    .map(point -> DCFactory.INSTANCE.createPoint(point.getX() + offset.getX(),
                            point.getY() + offset.getY()))
                    .collect(Collectors.toList());
            return SetCommand.create(domain, edge, DIPackage.DIEClasses.WAYPOINTS, movedWaypoints);
        }
        return super.createMoveCommand(domain, oldOwner, object, ref, toIndex);
    }
}
