package net.dalvavo.notation.mindmap.provider;

import app.layout.DomainCommand;
import app.layout.MindMapStyleSupport;
import app.layout.Preferences;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.notation.NotationPackage;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposeableAdapterFactory;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ViewerNotification;

/**
 * This is the item provider adapter for a
 * {@link net.dalvavo.notation.mindmap.MMBranchEdge} object.
 */
public class MMBranchEdgeItemProvider extends EdgeItemProvider {
    /**
     * This constructs an instance from a factory and a notifier.
     */
    public MMBranchEdgeItemProvider(AdapterFactory adapterFactory) {
        super(adapterFactory);
    }

    /**
     * This returns the property descriptors for the adapted class.
     */
    public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
        // Built once and cached; Parent and Child are references and the two inclinations are
        // plain values.
        if (itemPropertyDescriptors == null) {
            super.getPropertyDescriptors(object);

            addParentDescriptor(object);
            addTargetInclinationDescriptor(object);
            addSourceInclinationDescriptor(object);
            addChildDescriptor(object);
        }
        return itemPropertyDescriptors;
    }

    /**
     * This adds a property descriptor for the Target Inclination feature.
     */
    protected void addTargetInclinationDescriptor(Object object) {
        itemPropertyDescriptors
                .add(createItemPropertyDescriptor(
                        ((ComposeableAdapterFactory) adapterFactory)
                                .getRootAdapterFactory(),
                        getResourceLocator(),
                        getString("_UI_MMBranchEdge_targetInclination_feature"),
                        getString(
                                "_UI_PropertyDescriptor_description",
                                "_UI_MMBranchEdge_targetInclination_feature",
                                "_UI_MMBranchEdge_type"),
                        MMNotationPackage.MindMapEClasses.MM_BRANCH_EDGE__TARGET_INCLINATION, true, false,
                        false, null, null, null));
    }

    /**
     * This adds a property descriptor for the Source Inclination feature.
     */
    protected void addSourceInclinationDescriptor(Object object) {
        itemPropertyDescriptors
                .add(createItemPropertyDescriptor(
                        ((ComposeableAdapterFactory) adapterFactory)
                                .getRootAdapterFactory(),
                        getResourceLocator(),
                        getString("_UI_MMBranchEdge_sourceInclination_feature"),
                        getString(
                                "_UI_PropertyDescriptor_description",
                                "_UI_MMBranchEdge_sourceInclination_feature",
                                "_UI_MMBranchEdge_type"),
                        MMNotationPackage.MindMapEClasses.MM_BRANCH_EDGE__SOURCE_INCLINATION, true, false,
                        false, null, null, null));
    }

    /**
     * This adds a property descriptor for the Parent feature.
     */
    protected void addParentDescriptor(Object object) {
        itemPropertyDescriptors.add(createItemPropertyDescriptor(
                ((ComposeableAdapterFactory) adapterFactory)
                        .getRootAdapterFactory(),
                getResourceLocator(),
                getString("_UI_MMBranchEdge_parent_feature"),
                getString("_UI_PropertyDescriptor_description",
                        "_UI_MMBranchEdge_parent_feature",
                        "_UI_MMBranchEdge_type"),
                MMNotationPackage.MindMapEClasses.MM_BRANCH_EDGE__PARENT, true, false, true, null,
                null, null));
    }

    /**
     * This adds a property descriptor for the Child feature.
     */
    protected void addChildDescriptor(Object object) {
        itemPropertyDescriptors.add(createItemPropertyDescriptor(
                ((ComposeableAdapterFactory) adapterFactory)
                        .getRootAdapterFactory(),
                getResourceLocator(),
                getString("_UI_MMBranchEdge_child_feature"),
                getString("_UI_PropertyDescriptor_description",
                        "_UI_MMBranchEdge_child_feature",
                        "_UI_MMBranchEdge_type"),
                MMNotationPackage.MindMapEClasses.MM_BRANCH_EDGE__CHILD, true, false, true, null,
                null, null));
    }

    /**
     * This returns the icon for the adapted class.
     */
    public Object getImage(Object object) {
        return overlayImage(object, getResourceLocator().getImage(
                "full/obj16/MMBranchEdge"));
    }

    /**
     * This returns the label text for the adapted class.
     */
    public String getText(Object object) {
        return getString("_UI_MMBranchEdge_type");
    }

    /**
     * This handles model notifications by calling {@link #updateChildren} to
     * update any cached children and by creating a viewer notification, which
     * it passes to {@link #fireNotifyChanged}.
     */
    public void notifyChanged(Notification notification) {
        updateChildren(notification);

        switch (notification
                .getFeatureID(net.dalvavo.notation.mindmap.MMBranchEdge.class)) {
        // Features 18 and 19 only change the label, so viewers update text without rebuilding
        // children.
        case 18:
        case 19:
            // label update only, no content refresh
            fireNotifyChanged(new ViewerNotification(notification, notification
                    .getNotifier(), false, true));
            return;
        default:
            super.notifyChanged(notification);
            return;
        }
    }

    /**
     * This adds {@link org.eclipse.emf.edit.command.CommandParameter}s
     * describing the children that can be created under this object.
     */
    protected void collectNewChildDescriptors(
            Collection<Object> newChildDescriptors, Object object) {
        super.collectNewChildDescriptors(newChildDescriptors, object);
    }

    /**
     * Returns the create-child text, qualified with the feature name for
     * children of the two label features.
     */
    @Override
    public String getCreateChildText(Object owner, Object feature,
            Object child, Collection<?> selection) {
        Object childFeature = feature;
        Object childObject = child;

        // Only the source and target label features get the three-part text with the feature name,
        // to tell apart two children of the same type.
        boolean qualify = childFeature == NotationPackage.NotationEClasses.EDGE__SOURCE_LABEL
                || childFeature == NotationPackage.NotationEClasses.EDGE__TARGET_LABEL;
        if (qualify) {
            return getString("_UI_CreateChild_text2", new Object[] {
                    getTypeText(childObject), getFeatureText(childFeature),
                    getTypeText(owner) });
        }

        return super.getCreateChildText(owner, feature, child, selection);
    }

    @Override
    protected Command createSetCommand(EditingDomain domain, EObject owner,
            EStructuralFeature feature, Object value) {
        // Style changes below are applied to the branch as the set command runs, so they are part
        // of that command's undo.
        if (feature == MMNotationPackage.MindMapEClasses.MM_BRANCH_EDGE__CHILD) {
            final MMBranchEdge branch = (MMBranchEdge) owner;
            MMTopicShape updatedChild = (MMTopicShape) value;
            // The new parent is read from the child topic being set, so that topic must already
            // point to its parent.
            MMTopicShape newParent = updatedChild == null ? null : updatedChild.getParent();
            MMTopicShape originalParent = branch.getParent();
            DiagramElement diagram = branch.getDiagram();

            Command colouring = new DomainCommand(domain) {
                public void doExecute() {
                    // a branch moved under the root gets a level color; one moved away from the root loses it
                    if (newParent != null && originalParent != newParent
                            && diagram instanceof MMDiagram) {
                        if (newParent.isRoot()) {
                            // A colour already set on the branch itself is kept; only branches without one
                            // get the diagram's current edge colour index.
                            if (MindMapStyleSupport.getBoolean(diagram,
                                    "use_custom_color")
                                    && MindMapStyleSupport.getOwnLineColor(branch) == null) {
                                MMDiagram mmDiagram = (MMDiagram) diagram;
                                int colorIndex = mmDiagram.getEdgeColorIndex();
                                MindMapStyleSupport.setLineColor(branch,
                                        Preferences.instance.getColor("mindmap.edge.color" + colorIndex));
                            }
                        } else {
                            // Own colour is cleared only when leaving the root and the diagram has colour
                            // inheritance on, so the branch then takes its parent's colour.
                            if (originalParent != null && originalParent.isRoot()
                                    && MindMapStyleSupport.getBoolean(diagram,
                                            "line.color.inheritance")) {
                                MindMapStyleSupport.clearLineColor(branch);
                            }
                        }
                    }
                }
            };
            return colouring.chain(super.createSetCommand(domain, owner, feature, value));
        }

        return super.createSetCommand(domain, owner, feature, value);
    }

    /**
     * This collects elements that can be used in a cross document reference
     * setting.
     */
    protected boolean collectReferences(EditingDomain domain, Object eObject,
            Set<Object> result) {
        boolean collected = false;
        // Only the child topic is collected; the parent is not added here.
        collected |= addReference(result, ((MMBranchEdge) eObject)
                .getChild());
        return super.collectReferences(domain, eObject, result) || collected;
    }

    /**
     * This removes elements from the cross document reference setting list.
     */
    protected boolean removeReferences(EditingDomain domain, Object eObject,
            Set<Object> result) {
        MMBranchEdge branchEdge = (MMBranchEdge) eObject;
        boolean removed = false;
        // The edge is removed unless both its parent and its child are in the set, so it stays
        // only with both ends.
        if (!result.contains(branchEdge
                .getParent())
                || !result.contains(branchEdge
                        .getChild())) {
            removed |= result.remove(branchEdge);
        }
        return super.removeReferences(domain, eObject, result) || removed;
    }

    public boolean isTopicAttached(Object object) {
        MMBranchEdge branch = (MMBranchEdge) object;
        MMTopicShape topic = branch.getParent();
        // Floating parents do not count as attached, unlike in the boundary provider.
        return topic != null && topic.isDisplayed() && !topic.isFloating();
    }
}
