/*
 * Edit support for MMGraphicalShape objects, which may show text, an image or neither. It covers
 * an autoResize property, topics and nestedShapes as children, icons, labels and type names chosen
 * through ShapeTypes, viewer refresh rules, and text search and replace. nestedShapes is kept a
 * subset of topics: add, remove, replace and set on these two features go through the UML2 subset
 * and superset commands, so adding to nestedShapes also adds to topics and removing from topics
 * also removes from nestedShapes. The property and children-feature lists are cached in inherited
 * fields and filled once, with superclass entries first.
 */
package net.dalvavo.notation.mindmap.provider;

import app.layout.ShapePositioner;
import app.ShapeTypes;
import app.ImageSupport;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dg.Image;
import net.dalvavo.dd.dg.Text;
import net.dalvavo.golf.widget.Size;
import net.dalvavo.notation.mindmap.MMGraphicalShape;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.provider.NotationShapeItemProvider;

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
import org.eclipse.uml2.common.edit.command.SubsetAddCommand;
import org.eclipse.uml2.common.edit.command.SubsetSupersetReplaceCommand;
import org.eclipse.uml2.common.edit.command.SubsetSupersetSetCommand;
import org.eclipse.uml2.common.edit.command.SupersetRemoveCommand;

public class MMShapeItemProvider extends NotationShapeItemProvider {

    /**
     * This constructs an instance from a factory.
     */
    public MMShapeItemProvider(AdapterFactory adapterFactory) {
        super(adapterFactory);
    }

    /**
     * This returns the property descriptors for the adapted class.
     */
    @Override
    public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
        // The list is built once per provider instance; autoResize follows the inherited
        // descriptors.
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
        // This entry is settable and single-line, has no sorted choices and shows the boolean
        // image. It uses the same keys and settings as the autoResize entry in
        // MMImageItemProvider.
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
        // Topics and then nestedShapes follow the inherited features. Both therefore appear as
        // tree children, and either can be resolved as the feature for add, remove and move
        // commands.
        if (childrenFeatures == null) {
            super.getChildrenFeatures(object);
            childrenFeatures.add(MMNotationPackage.MindMapEClasses.topics);
            childrenFeatures.add(MMNotationPackage.MindMapEClasses.nestedShapes);
        }
        return childrenFeatures;
    }

    @Override
    protected EStructuralFeature getChildFeature(Object object, Object child) {
        return super.getChildFeature(object, child);
    }

    /**
     * This returns the icon for the shape, depending on whether it shows text or an image.
     */
    public Object getImage(Object object) {
        // Text is checked before image, so a shape for which both tests hold gets the text icon.
        // Shapes that are neither get the generic MMGraphicalShape icon.
        MMGraphicalShape mmShape = (MMGraphicalShape) object;
        if (ShapeTypes.isText(mmShape)) {
            return overlayImage(object, getImage("full/obj16/MMGraphicalShape_Text"));
        } else if (ShapeTypes.isImage(mmShape)) {
            return overlayImage(object, getImage("full/obj16/MMGraphicalShape_Image"));
        }
        return overlayImage(object, getResourceLocator().getImage("full/obj16/MMGraphicalShape"));
    }

    /**
     * This returns the label text for the adapted class.
     */
    public String getText(Object object) {
        MMGraphicalShape mmShape = (MMGraphicalShape) object;
        // The label is the type name, a space and the visibility flag. Unlike getLabelText, it
        // never includes the shape's text or image size.
        return getString("_UI_MMGraphicalShape_type") + " " + mmShape.isVisible();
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

        switch (notification.getFeatureID(MMGraphicalShape.class)) {
            // Feature IDs 13 and 15 cause a content refresh without a label update, and feature ID
            // 14 a label update without a content refresh. These cases return early; all other
            // features go to the superclass.
            case 13:
            case 15:
                fireNotifyChanged(new ViewerNotification(notification,
                        notification.getNotifier(), true, false));
                return;
            case 14:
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

        // Offers ten choices under topics, one per factory method createChild1 to createChild10,
        // with the factory called anew on each invocation.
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

        // createChild9 is also offered under nestedShapes, which makes eleven descriptors in all
        // beyond the inherited ones.
        newChildDescriptors.add(createChildParameter(
                MMNotationPackage.MindMapEClasses.nestedShapes,
                MMNotationFactory.INSTANCE.createChild9()));
    }

    /**
     * This returns the label text for {@link org.eclipse.emf.edit.command.CreateChildCommand}.
     */
    @Override
    public String getCreateChildText(Object owner, Object feature, Object child, Collection<?> selection) {
        Object childFeature = feature;
        Object childObject = child;

        // The createChild9 kind can be created under both topics and nestedShapes. Those two
        // features therefore get the longer label, which names the feature as well as the child
        // and owner types, so the two menu entries differ. Other features keep the superclass
        // label.
        boolean qualify = childFeature == MMNotationPackage.MindMapEClasses.topics ||
                childFeature == MMNotationPackage.MindMapEClasses.nestedShapes;

        if (qualify) {
            return getString("_UI_CreateChild_text2",
                    new Object[] { getTypeText(childObject),
                            getFeatureText(childFeature),
                            getTypeText(owner) });
        }

        return super.getCreateChildText(owner, feature, child, selection);
    }

    /**
     * Return the resource locator for this item provider's resources.
     */
    public ResourceLocator getResourceLocator() {
        return MindMapEditPlugin.INSTANCE;

    }

    @Override
    protected Command createAddCommand(
            EditingDomain domain,
            EObject owner,
            EStructuralFeature feature,
            Collection<?> collection,
            int index) {
        // Adding to nestedShapes uses SubsetAddCommand with topics as the superset, so the added
        // shapes also land in topics and nestedShapes stays a subset. Adds to topics or to any
        // other feature take the plain path.
        if (feature == MMNotationPackage.MindMapEClasses.nestedShapes) {
            return new SubsetAddCommand(domain, owner, feature,
                    new EStructuralFeature[] { MMNotationPackage.MindMapEClasses.topics },
                    collection, index);
        } else {
            return super.createAddCommand(domain, owner, feature, collection, index);
        }
    }

    @Override
    protected Command createRemoveCommand(
            EditingDomain domain,
            EObject owner,
            EStructuralFeature feature,
            Collection<?> collection) {
        // Removing from topics uses SupersetRemoveCommand with nestedShapes as the subset, so
        // removed shapes also leave nestedShapes. A remove from nestedShapes alone takes the plain
        // path and leaves the shapes in topics, which still keeps the subset rule.
        if (feature == MMNotationPackage.MindMapEClasses.topics) {

            return new SupersetRemoveCommand(domain, owner, feature,
                    new EStructuralFeature[] { MMNotationPackage.MindMapEClasses.nestedShapes },
                    collection);
        } else {
            return super.createRemoveCommand(domain, owner, feature, collection);
        }
    }

    @Override
    protected Command createReplaceCommand(
            EditingDomain domain,
            EObject owner,
            EStructuralFeature feature,
            Object value,
            Collection<?> collection) {
        // Replacing in nestedShapes passes topics as the superset and no subsets. Replacing in
        // topics is the mirror image: nestedShapes as the subset and no supersets. Either way the
        // UML2 command can adjust the related list.
        if (feature == MMNotationPackage.MindMapEClasses.nestedShapes) {
            return new SubsetSupersetReplaceCommand(domain, owner, feature,
                    new EStructuralFeature[] { MMNotationPackage.MindMapEClasses.topics },
                    null, value, collection);
        } else if (feature == MMNotationPackage.MindMapEClasses.topics) {

            return new SubsetSupersetReplaceCommand(domain, owner, feature,
                    null,
                    new EStructuralFeature[] { MMNotationPackage.MindMapEClasses.nestedShapes },
                    value, collection);
        } else {
            return super.createReplaceCommand(domain, owner, feature, value, collection);
        }
    }

    @Override
    protected Command createSetCommand(
            EditingDomain domain,
            EObject owner,
            EStructuralFeature feature,
            Object value) {
        // Set follows the same pattern as replace: nestedShapes names topics as its superset, and
        // topics names nestedShapes as its subset. This lets the UML2 command keep nestedShapes
        // inside topics after the new value is set.
        if (feature == MMNotationPackage.MindMapEClasses.nestedShapes) {
            return new SubsetSupersetSetCommand(domain, owner, feature, new EStructuralFeature[] {
                    MMNotationPackage.MindMapEClasses.topics }, null, value);
        } else if (feature == MMNotationPackage.MindMapEClasses.topics) {
            return new SubsetSupersetSetCommand(domain, owner, feature, null,
                    new EStructuralFeature[] { MMNotationPackage.MindMapEClasses.nestedShapes },
                    value);
        } else {
            return super.createSetCommand(domain, owner, feature, value);
        }
    }

    public boolean matchesText(Object object, Pattern pattern) {
        // Only text shapes can match, and their graphic is cast to Text. A null text is searched
        // as an empty string, and find() succeeds on any partial match, so the pattern "ab"
        // matches "cabd". Image shapes and other shapes always return false.
        var mmShape = (MMGraphicalShape) object;
        if (ShapeTypes.isText(mmShape)) {
            Text t = ShapeTypes.cast(mmShape.getGraphic(), Text.class);
            String text = t.getText();
            return pattern.matcher(Objects.toString(text, "")).find();
        } else {
            return false;
        }
    }

    public void replaceText(Object object, Pattern pattern, String to) {
        // Only text shapes are changed; others are left untouched. Every match is replaced, for
        // example the pattern "a+" with "x" turns "baab" into "bxb". A null text is treated as
        // empty, so it is stored back as an empty string unless the pattern matches the empty
        // string.
        var mmShape = (MMGraphicalShape) object;
        if (ShapeTypes.isText(mmShape)) {
            Text t = ShapeTypes.cast(mmShape.getGraphic(), Text.class);
            String text = t.getText();
            t.setText(pattern.matcher(Objects.toString(text, "")).replaceAll(to));
            // The new text is written straight to the model rather than through an editing-domain
            // command. ShapePositioner.relayout is then called for the changed shape.
            ShapePositioner.relayout(mmShape);
        }
    }

    @Override
    public String getLabelText(Object object) {
        var mmShape = (MMGraphicalShape) object;
        // Text shapes show their text, or an empty string when it is null.
        if (ShapeTypes.isText(mmShape)) {
            Text t = ShapeTypes.cast(mmShape.getGraphic(), Text.class);
            return Objects.toString(t.getText(), "");
        } else if (ShapeTypes.isImage(mmShape)) {
            // Image shapes show the type text with the position taken from the image bounds, but
            // the width and height taken from the resolved image, not from the bounds. An image at
            // 10, 20 that resolves to 64 by 48 reads as the image type text followed by 10, 20, 64
            // and 48 in parentheses, separated by spaces.
            Image image = ShapeTypes.cast(mmShape.getGraphic(), Image.class);
            Bounds bounds = image.getBounds();
            Size size = ImageSupport.resolve(image).getSize();
            return getTypeText(mmShape) + "(" + bounds.getX() + " " + bounds.getY() + " " + size.getWidth() + " "
                    + size.getHeight() + ")";
        } else {
            return super.getLabelText(object);
        }
    }

    @Override
    public String getTypeText(Object object) {
        // Objects that are not MMGraphicalShape, null included, go straight to the superclass
        // instead of being cast, unlike the other methods in this class.
        if (!(object instanceof MMGraphicalShape mmShape)) {
            return super.getTypeText(object);
        }
        // Text and image shapes get distinct type names, and the image label in getLabelText
        // reuses this one.
        if (ShapeTypes.isText(mmShape)) {
            return getString("_UI_MMGraphicalShape.text_type");
        } else if (ShapeTypes.isImage(mmShape)) {
            return getString("_UI_MMGraphicalShape.image_type");
        } else {
            return super.getTypeText(object);
        }
    }
}
