/*
 * Adapts mind-map topic shapes to the EMF editing framework: it supplies their property sheet
 * entries, tree children, labels and viewer refreshes, and it builds the commands that change a
 * topic. Adding, setting, replacing or removing images goes through subset/superset commands, so
 * the owned elements and the image features stay in step. For topics that are not auto-sized, the
 * same command then resizes the topic, and a left-oriented topic is also moved so that its right
 * edge stays put. Adding children and setting the branch put a colouring step in front of the real
 * change, so edge colours are set and undone together with it. Bounds commands either fit the
 * topic to its content or apply a given size, and they shift right-oriented children by the change
 * in width. The removal and related-object hooks walk parent, child, branch and boundary links to
 * widen or narrow the set of objects an edit touches.
 */
package net.dalvavo.notation.mindmap.provider;

import app.layout.CenterCalculator;
import app.layout.DomainCommand;
import app.layout.ImageSizes;
import app.layout.LayoutEngine;
import app.layout.LayoutVisitor;
import app.layout.MMRelationItemProvider;
import app.layout.MoveCommands;
import app.layout.Preferences;
import app.layout.ResizeCommands;
import app.layout.MindMapStyleSupport;
import app.layout.TopicTextCommand;

import com.google.common.collect.Iterables;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Dimension;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Point;
import net.dalvavo.golf.widget.Colour;
import net.dalvavo.golf.widget.ImageSize;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.Vector;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMDictionary;
import net.dalvavo.notation.mindmap.MMImage;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.project.DefaultNames;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposeableAdapterFactory;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ViewerNotification;
import org.eclipse.uml2.common.edit.command.SubsetAddCommand;
import org.eclipse.uml2.common.edit.command.SubsetSupersetReplaceCommand;
import org.eclipse.uml2.common.edit.command.SubsetSupersetSetCommand;
import org.eclipse.uml2.common.edit.command.SupersetRemoveCommand;

/**
 * This is the item provider adapter for a {@link net.dalvavo.notation.mindmap.MMTopicShape} object.
 * 
 */
public class MMTopicShapeItemProvider extends MMLabelItemProvider {
	/**
	 * This constructs an instance from a factory and a notifier.
	 * 
	 */
	public MMTopicShapeItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	/**
	 * Puts the topic's direct child topics into the collection first, then lets the inherited code
	 * add its own objects after them.
	 */
	@Override
	public void collectChildObjects(EditingDomain editingDomain,
			Object object, final Collection<Object> objects) {
		objects.addAll(((MMTopicShape)object).getChild());
		super.collectChildObjects(editingDomain, object, objects);
	}

	/**
	 * This returns the property descriptors for the adapted class.
	 * 
	 */
	public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
		// The descriptor list is built once and cached; the super call creates it and adds the
		// inherited descriptors first, so the topic's own entries appear after them in this order.
		// If the inherited setup adds the text entry through addTextPropertyDescriptor, the
		// override in this class is the one that runs.
		if (itemPropertyDescriptors == null) {
			super.getPropertyDescriptors(object);

			addBoundaryPropertyDescriptor(object);
			addChildPropertyDescriptor(object);
			addParentPropertyDescriptor(object);
			addBranchPropertyDescriptor(object);
			addChildBranchesPropertyDescriptor(object);
			addTargetLinkPropertyDescriptor(object);
			addSourceLinkPropertyDescriptor(object);
			addNextSiblingPropertyDescriptor(object);
			addPreviousSiblingPropertyDescriptor(object);
			addTopPropertyDescriptor(object);	
			addRootPropertyDescriptor(object);
			addFloatingPropertyDescriptor(object);
			addOrientationPropertyDescriptor(object);
			addManualLayoutPropertyDescriptor(object);
			addFoldedPropertyDescriptor(object);
			addTopicOutlineLevelPropertyDescriptor(object);
			addOutlineLevelPropertyDescriptor(object);
			addShowWithFoldedPropertyDescriptor(object);
			addParentFoldedPropertyDescriptor(object);

		}
		return itemPropertyDescriptors;
	}

	/**
	 * The flags after the feature are, in EMF's order: settable, multi-line and sort choices. So
	 * the boundary can be edited, is shown on one line, and its candidate values are sorted; no
	 * image, category or filter flags are given.
	 */
	protected void addBoundaryPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
		(createItemPropertyDescriptor
		 (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
		  getResourceLocator(),
		  getString("_UI_MMTopicShape_boundary_feature"),
		  getString("_UI_PropertyDescriptor_description", "_UI_MMTopicShape_boundary_feature", "_UI_MMTopicShape_type"),
		  MMNotationPackage.Literals.MM_TOPIC_SHAPE__BOUNDARY,
		  true,
		  false,
		  true,
		  null,
		  null,
		  null));
	}

	protected void addChildPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
		(createItemPropertyDescriptor
		 (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
		  getResourceLocator(),
		  getString("_UI_MMTopicShape_child_feature"),
		  getString("_UI_PropertyDescriptor_description", "_UI_MMTopicShape_child_feature", "_UI_MMTopicShape_type"),
		  MMNotationPackage.Literals.MM_TOPIC_SHAPE__CHILD,
		  true,
		  false,
		  true,
		  null,
		  null,
		  null));
	}

	protected void addParentPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
		(createItemPropertyDescriptor
		 (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
		  getResourceLocator(),
		  getString("_UI_MMTopicShape_parent_feature"),
		  getString("_UI_PropertyDescriptor_description", "_UI_MMTopicShape_parent_feature", "_UI_MMTopicShape_type"),
		  MMNotationPackage.Literals.MM_TOPIC_SHAPE__PARENT,
		  true,
		  false,
		  true,
		  null,
		  null,
		  null));
	}

	protected void addBranchPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
		(createItemPropertyDescriptor
		 (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
		  getResourceLocator(),
		  getString("_UI_MMTopicShape_branch_feature"),
		  getString("_UI_PropertyDescriptor_description", "_UI_MMTopicShape_branch_feature", "_UI_MMTopicShape_type"),
		  MMNotationPackage.Literals.MM_TOPIC_SHAPE__BRANCH,
		  true,
		  false,
		  true,
		  null,
		  null,
		  null));
	}

	/**
	 * Unlike the other references, child branches are listed read-only: the first flag is false,
	 * so the property sheet shows them but cannot set them.
	 */
	protected void addChildBranchesPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
		(createItemPropertyDescriptor
		 (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
		  getResourceLocator(),
		  getString("_UI_MMTopicShape_childBranches_feature"),
		  getString("_UI_PropertyDescriptor_description", "_UI_MMTopicShape_childBranches_feature", "_UI_MMTopicShape_type"),
		  MMNotationPackage.Literals.MM_TOPIC_SHAPE__CHILD_BRANCHES,
		  false,
		  false,
		  false,
		  null,
		  null,
		  null));
	}

	protected void addTargetLinkPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
		(createItemPropertyDescriptor
		 (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
		  getResourceLocator(),
		  getString("_UI_MMTopicShape_targetLink_feature"),
		  getString("_UI_PropertyDescriptor_description", "_UI_MMTopicShape_targetLink_feature", "_UI_MMTopicShape_type"),
		  MMNotationPackage.Literals.MM_TOPIC_SHAPE__TARGET_LINK,
		  true,
		  false,
		  true,
		  null,
		  null,
		  null));
	}

	protected void addSourceLinkPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
		(createItemPropertyDescriptor
		 (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
		  getResourceLocator(),
		  getString("_UI_MMTopicShape_sourceLink_feature"),
		  getString("_UI_PropertyDescriptor_description", "_UI_MMTopicShape_sourceLink_feature", "_UI_MMTopicShape_type"),
		  MMNotationPackage.Literals.MM_TOPIC_SHAPE__SOURCE_LINK,
		  true,
		  false,
		  true,
		  null,
		  null,
		  null));
	}

	protected void addNextSiblingPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
		(createItemPropertyDescriptor
		 (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
		  getResourceLocator(),
		  getString("_UI_MMTopicShape_nextSibling_feature"),
		  getString("_UI_PropertyDescriptor_description", "_UI_MMTopicShape_nextSibling_feature", "_UI_MMTopicShape_type"),
		  MMNotationPackage.Literals.MM_TOPIC_SHAPE__NEXT_SIBLING,
		  true,
		  false,
		  true,
		  null,
		  null,
		  null));
	}

	protected void addPreviousSiblingPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
		(createItemPropertyDescriptor
		 (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
		  getResourceLocator(),
		  getString("_UI_MMTopicShape_previousSibling_feature"),
		  getString("_UI_PropertyDescriptor_description", "_UI_MMTopicShape_previousSibling_feature", "_UI_MMTopicShape_type"),
		  MMNotationPackage.Literals.MM_TOPIC_SHAPE__PREVIOUS_SIBLING,
		  true,
		  false,
		  true,
		  null,
		  null,
		  null));
	}

	/**
	 * Boolean attributes are settable, use the boolean icon and have no choice list to sort; root,
	 * floating, manual layout and folded follow the same pattern.
	 */
	protected void addTopPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
		(createItemPropertyDescriptor
		 (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
		  getResourceLocator(),
		  getString("_UI_MMTopicShape_top_feature"),
		  getString("_UI_PropertyDescriptor_description", "_UI_MMTopicShape_top_feature", "_UI_MMTopicShape_type"),
		  MMNotationPackage.Literals.MM_TOPIC_SHAPE__TOP,
		  true,
		  false,
		  false,
		  ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
		  null,
		  null));
	}

	protected void addRootPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
		(createItemPropertyDescriptor
		 (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
		  getResourceLocator(),
		  getString("_UI_MMTopicShape_root_feature"),
		  getString("_UI_PropertyDescriptor_description", "_UI_MMTopicShape_root_feature", "_UI_MMTopicShape_type"),
		  MMNotationPackage.Literals.MM_TOPIC_SHAPE__ROOT,
		  true,
		  false,
		  false,
		  ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
		  null,
		  null));
	}

	protected void addFloatingPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
		(createItemPropertyDescriptor
		 (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
		  getResourceLocator(),
		  getString("_UI_MMTopicShape_floating_feature"),
		  getString("_UI_PropertyDescriptor_description", "_UI_MMTopicShape_floating_feature", "_UI_MMTopicShape_type"),
		  MMNotationPackage.Literals.MM_TOPIC_SHAPE__FLOATING,
		  true,
		  false,
		  false,
		  ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
		  null,
		  null));
	}

	/**
	 * Orientation is an enumeration, so it gets the generic value icon rather than the boolean
	 * one.
	 */
	protected void addOrientationPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
		(createItemPropertyDescriptor
		 (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
		  getResourceLocator(),
		  getString("_UI_MMTopicShape_orientation_feature"),
		  getString("_UI_PropertyDescriptor_description", "_UI_MMTopicShape_orientation_feature", "_UI_MMTopicShape_type"),
		  MMNotationPackage.Literals.MM_TOPIC_SHAPE__ORIENTATION,
		  true,
		  false,
		  false,
		  ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
		  null,
		  null));
	}

	protected void addManualLayoutPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
		(createItemPropertyDescriptor
		 (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
		  getResourceLocator(),
		  getString("_UI_MMTopicShape_manualLayout_feature"),
		  getString("_UI_PropertyDescriptor_description", "_UI_MMTopicShape_manualLayout_feature", "_UI_MMTopicShape_type"),
		  MMNotationPackage.Literals.MM_TOPIC_SHAPE__MANUAL_LAYOUT,
		  true,
		  false,
		  false,
		  ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
		  null,
		  null));
	}

	protected void addFoldedPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
		(createItemPropertyDescriptor
		 (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
		  getResourceLocator(),
		  getString("_UI_MMTopicShape_folded_feature"),
		  getString("_UI_PropertyDescriptor_description", "_UI_MMTopicShape_folded_feature", "_UI_MMTopicShape_type"),
		  MMNotationPackage.Literals.MM_TOPIC_SHAPE__FOLDED,
		  true,
		  false,
		  false,
		  ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
		  null,
		  null));
	}

	/**
	 * Both outline-level attributes are editable integers and use the integral icon.
	 */
	protected void addTopicOutlineLevelPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
		(createItemPropertyDescriptor
		 (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
		  getResourceLocator(),
		  getString("_UI_MMTopicShape_topicOutlineLevel_feature"),
		  getString("_UI_PropertyDescriptor_description", "_UI_MMTopicShape_topicOutlineLevel_feature", "_UI_MMTopicShape_type"),
		  MMNotationPackage.Literals.MM_TOPIC_SHAPE__TOPIC_OUTLINE_LEVEL,
		  true,
		  false,
		  false,
		  ItemPropertyDescriptor.INTEGRAL_VALUE_IMAGE,
		  null,
		  null));
	}

	protected void addOutlineLevelPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
		(createItemPropertyDescriptor
		 (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
		  getResourceLocator(),
		  getString("_UI_MMTopicShape_outlineLevel_feature"),
		  getString("_UI_PropertyDescriptor_description", "_UI_MMTopicShape_outlineLevel_feature", "_UI_MMTopicShape_type"),
		  MMNotationPackage.Literals.MM_TOPIC_SHAPE__OUTLINE_LEVEL,
		  true,
		  false,
		  false,
		  ItemPropertyDescriptor.INTEGRAL_VALUE_IMAGE,
		  null,
		  null));
	}

	/**
	 * Shown with the boolean icon but not settable, like the parent-folded entry below.
	 */
	protected void addShowWithFoldedPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
		(createItemPropertyDescriptor
		 (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
		  getResourceLocator(),
		  getString("_UI_MMTopicShape_showWithFolded_feature"),
		  getString("_UI_PropertyDescriptor_description", "_UI_MMTopicShape_showWithFolded_feature", "_UI_MMTopicShape_type"),
		  MMNotationPackage.Literals.MM_TOPIC_SHAPE__SHOW_WITH_FOLDED,
		  false,
		  false,
		  false,
		  ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
		  null,
		  null));
	}

	/**
	 * Read-only, as the first flag is false.
	 */
	protected void addParentFoldedPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
		(createItemPropertyDescriptor
		 (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
		  getResourceLocator(),
		  getString("_UI_MMTopicShape_parentFolded_feature"),
		  getString("_UI_PropertyDescriptor_description", "_UI_MMTopicShape_parentFolded_feature", "_UI_MMTopicShape_type"),
		  MMNotationPackage.Literals.MM_TOPIC_SHAPE__PARENT_FOLDED,
		  false,
		  false,
		  false,
		  ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
		  null,
		  null));
	}

	/**
	 * Replaces the inherited text entry; the second flag is true here, so the text can be edited
	 * over several lines.
	 */
	@Override
	protected void addTextPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
		(createItemPropertyDescriptor
		 (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_MMLabel_text_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_MMLabel_text_feature", "_UI_MMLabel_type"),
				 MMNotationPackage.Literals.MM_LABEL__TEXT,
				 true,
				 true,
				 false,
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This specifies how to implement {@link #getChildren} and is used to deduce an appropriate feature for an
	 * {@link org.eclipse.emf.edit.command.AddCommand}, {@link org.eclipse.emf.edit.command.RemoveCommand} or
	 * {@link org.eclipse.emf.edit.command.MoveCommand} in {@link #createCommand}.
	 * 
	 */
	@Override
	public Collection<? extends EStructuralFeature> getChildrenFeatures(Object object) {
		// Cached after the first call: the inherited children features come first, then side
		// images, then the main image. getChildren and the Add, Remove and Move commands read this
		// list.
		if (childrenFeatures == null) {
			super.getChildrenFeatures(object);
			childrenFeatures.add(MMNotationPackage.Literals.MM_TOPIC_SHAPE__SIDE_IMAGES);
			childrenFeatures.add(MMNotationPackage.Literals.MM_TOPIC_SHAPE__IMAGE);
		}
		return childrenFeatures;
	}

	/**
	 * Delegates unchanged, so the inherited lookup alone picks the feature for a given child.
	 */
	@Override
	protected EStructuralFeature getChildFeature(
			Object object, Object child) {
		return super.getChildFeature(object, child);
	}

	/**
	 * This returns the MMTopicShape icon.
	 * 
	 */
	@Override
	public Object getImage(Object object) {
		// Overlays the shared state decorations on the topic's own icon.
		return overlayImage(object, getResourceLocator().getImage("full/obj16/MMTopicShape"));
	}

	/**
	 * This returns the label text for the adapted class.
	 * 
	 */
	@Override
	public String getText(Object object) {
		// Puts the type name before the topic text. For example, a topic whose text is "Ideas"
		// shows the type string, a space and "Ideas", while null or "" shows only the type string.
		String label = ((MMTopicShape)object).getText();
		return label == null || label.length() == 0 ?
				getString("_UI_MMTopicShape_type") :
					getString("_UI_MMTopicShape_type") + " " + label;
	}
	
	/**
	 * Gives the bare topic text with no type prefix, and an empty string where the text is null.
	 */
	public String getLabelText(Object o) {
		String label = ((MMTopicShape)o).getText();
		return label == null ? "" : label;
	}	

	/**
	 * This handles model notifications by calling {@link #updateChildren} to update any cached
	 * children and by creating a viewer notification, which it passes to {@link #fireNotifyChanged}.
	 * 
	 */
	@Override
	public void notifyChanged(Notification notification) {
		// The cached children are updated before any viewer is told, so a refresh triggered below
		// already sees the new children.
		updateChildren(notification);

		// Feature IDs 22 and 23 ask for a content refresh without a label update; IDs 26 to 35 ask
		// only for a label update. Every other feature goes to the inherited handling.
		switch (notification.getFeatureID(MMTopicShape.class)) {
		case 22:
		case 23:
			fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), true, false));
			return;
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
			fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), false, true));
			return;
		}
		super.notifyChanged(notification);
	}

	@Override
	public void fireNotifyChanged(Notification notification) {
		// The plain notification is always fired first.
		super.fireNotifyChanged(notification);
		switch (notification.getFeatureID(MMTopicShape.class)) {
		case 31:
			// the labels of the dependent topics are refreshed too
			for (MMTopicShape shape : ((MMTopicShape) notification.getNotifier()).getDescendants()) {
				super.fireNotifyChanged(new ViewerNotification(notification, shape, false, true));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * This adds {@link org.eclipse.emf.edit.command.CommandParameter}s describing the children
	 * that can be created under this object.
	 * 
	 */
	@Override
	protected void collectNewChildDescriptors(Collection<Object> newChildDescriptors, Object object) {
		// Offers two create-child choices after the inherited ones, each with a fresh MMImage: one
		// as a side image and one as the main image.
		super.collectNewChildDescriptors(newChildDescriptors, object);

		newChildDescriptors.add
		(createChildParameter
				(MMNotationPackage.Literals.MM_TOPIC_SHAPE__SIDE_IMAGES,
						MMNotationFactory.DEFAULT.createMMImage()));

		newChildDescriptors.add
		(createChildParameter
				(MMNotationPackage.Literals.MM_TOPIC_SHAPE__IMAGE,
						MMNotationFactory.DEFAULT.createMMImage()));
	}

	/**
	 * This returns the label text for {@link org.eclipse.emf.edit.command.CreateChildCommand}.
	 * 
	 */
	@Override
	public String getCreateChildText(Object owner, Object feature, Object child, Collection<?> selection) {
		// Image children can go under owned element, side images or image. For those three
		// features the menu text also names the feature and the owner type, so entries that are
		// otherwise alike can be told apart.
		boolean qualify =
				feature == MMNotationPackage.Literals.MM_DIAGRAM_ELEMENT__OWNED_ELEMENT ||
				feature == MMNotationPackage.Literals.MM_TOPIC_SHAPE__SIDE_IMAGES ||
				feature == MMNotationPackage.Literals.MM_TOPIC_SHAPE__IMAGE;

		if (qualify) {
			return getString
					("_UI_CreateChild_text2",
							new Object[] { getTypeText(child), getFeatureText(feature), getTypeText(owner) });
		}
		return super.getCreateChildText(owner, feature, child, selection);
	}

	@Override
	protected Command createAddCommand(EditingDomain domain,
			EObject owner,
			EStructuralFeature feature,
			Collection<?> collection,
			int index) {
		// The colouring step is placed before the recorded add, so child.getParent() inside it
		// still returns the old parent. If the order were swapped, oldParent would equal
		// parentShape and no colour would ever change.
		if (feature == MMNotationPackage.Literals.MM_TOPIC_SHAPE__CHILD) {
			MMTopicShape parentShape = (MMTopicShape) owner;
			// The colours change only as the add runs, so its undo takes them back.
			Command colouring = new DomainCommand(domain) {
				public void doExecute() {
					// Entries in the collection that are not topics are skipped.
					for (MMTopicShape child : Iterables.filter(collection, MMTopicShape.class)) {
						MMTopicShape oldParent = child.getParent();
						DiagramElement diagram = child.getRootElement();
						// Colouring applies only when the child really changes parent inside a mind-map
						// diagram.
						if (parentShape != null 
								&& oldParent != parentShape
								&& diagram instanceof MMDiagram) {
							MMBranchEdge edge = child.getBranch();
							// Under a top topic, a colour is assigned only when the custom-colour
							// style is on and the edge has no line colour yet. An edge that
							// already has a colour keeps it.
							if (parentShape.isTop()) {
								if (MindMapStyleSupport.isStyleEnabled(diagram, "use_custom_color")
										&& MindMapStyleSupport.getLineColor(edge) == null) {
									MMDiagram mmDiagram = (MMDiagram)diagram;
									// The colour key is built from the diagram's current
									// root-child count. For example, a count of 3 reads the
									// preference "mindmap.edge.color3".
									int rootChildCount = mmDiagram.getRootChildCount();
									String colorKey = "mindmap.edge.color" + rootChildCount;
									MindMapStyleSupport.setLineColor(edge, Preferences.INSTANCE.getColor(colorKey));
								}
							} else {
								// A child leaving a top parent for a topic that is not top loses
								// its line colour when the line-colour inheritance style is
								// enabled.
								if (oldParent != null
										&& oldParent.isTop()
										&& MindMapStyleSupport.isStyleEnabled(diagram, "line.color.inheritance")) {
									MindMapStyleSupport.clearLineColor(edge);
								}
							}
						}
					}
				}
			};
			// The child list is a copy read from the branch edges: taking a topic out of it changes
			// nothing, so the add is undone by reverting the changes it recorded.
			return colouring.chain(DomainCommand.recording(domain, super.createAddCommand(domain, owner, feature, collection, index)));
		} else if (feature == MMNotationPackage.Literals.MM_TOPIC_SHAPE__SIDE_IMAGES) {
			// SubsetAddCommand adds the images to the side-image list and also to the owned
			// elements superset.
			MMTopicShape shape = (MMTopicShape) owner;
			Command command = new SubsetAddCommand(domain, owner, feature, new EStructuralFeature[] {MMNotationPackage.Literals.MM_DIAGRAM_ELEMENT__OWNED_ELEMENT}, collection, index);
			
			// The gap and the starting width are read when the command is built, not when it runs.
			// The gap counts only when the topic had no side images before.
			double gap =  shape.getSideImages().isEmpty()?MindMapStyleSupport.getImageGap(shape):0;
			double width = shape.getWidth();
			for (MMImage image : Iterables.filter(collection, MMImage.class)) {
				// For an auto-sized topic the loop chains nothing, so only the add itself runs.
				if (shape.isAutoSize()) {
					continue;
				}
		
				ImageSize imageSize = ImageSizes.of(image).resolveSize(domain.getResourceSet());
				// For example, a width of 100, an image 16 wide and a gap of 4 give 120, and a
				// second such image 136. A left-oriented topic is then moved by -20 and -16 so its
				// right edge stays fixed.
				width += imageSize.getWidth() + gap;
				// Each image chains one resize to the running total, so the last resize in the
				// chain sets the final width.
				command = command.chain(ResizeCommands.create(domain, null, owner, DCFactory.DEFAULT.createDimension(width, shape.getHeight())));
				if (shape.getOrientation() == MMOrientationKind.LEFT) {
					command = command.chain(MoveCommands.create(domain, null, owner, NotationFactory.DEFAULT.createVector(-imageSize.getWidth() - gap, 0)));
				}
				// Only the first image in the batch carries the gap.
				gap = 0;
			}
			return command;
		}
		
		return super.createAddCommand(domain, owner, feature, collection, index);
	}

	@Override
	protected Command createReplaceCommand(EditingDomain domain,
			EObject owner,
			EStructuralFeature feature,
			Object value,
			Collection<?> collection) {
		// Replacing side images also updates the owned elements superset. Replacing owned elements
		// updates the side images and image subsets in the other direction.
		if (feature == MMNotationPackage.Literals.MM_TOPIC_SHAPE__SIDE_IMAGES) {
			return new SubsetSupersetReplaceCommand(domain, owner, feature, new EStructuralFeature[] {MMNotationPackage.Literals.MM_DIAGRAM_ELEMENT__OWNED_ELEMENT}, null, value, collection);
		} else if (feature == MMNotationPackage.Literals.MM_DIAGRAM_ELEMENT__OWNED_ELEMENT) {
			return new SubsetSupersetReplaceCommand(domain, owner, feature, null, new EStructuralFeature[] {MMNotationPackage.Literals.MM_TOPIC_SHAPE__SIDE_IMAGES, MMNotationPackage.Literals.MM_TOPIC_SHAPE__IMAGE}, value, collection);
		} else {
			return super.createReplaceCommand(domain, owner, feature, value, collection);
		}
	}

	@Override
	protected Command createSetCommand(EditingDomain domain, EObject owner, EStructuralFeature feature, Object value) {
		// Setting side images or the main image also sets owned elements, and setting owned
		// elements updates both image subsets, so the two sides never disagree.
		if (feature == MMNotationPackage.Literals.MM_TOPIC_SHAPE__SIDE_IMAGES) {
			return new SubsetSupersetSetCommand(domain, owner, feature, new EStructuralFeature[] {MMNotationPackage.Literals.MM_DIAGRAM_ELEMENT__OWNED_ELEMENT}, null, value);
		} else if (feature == MMNotationPackage.Literals.MM_TOPIC_SHAPE__IMAGE) {
			return new SubsetSupersetSetCommand(domain, owner, feature, new EStructuralFeature[] {MMNotationPackage.Literals.MM_DIAGRAM_ELEMENT__OWNED_ELEMENT}, null, value);
		} else if (feature == MMNotationPackage.Literals.MM_DIAGRAM_ELEMENT__OWNED_ELEMENT) {
			return new SubsetSupersetSetCommand(domain, owner, feature, null, new EStructuralFeature[] {MMNotationPackage.Literals.MM_TOPIC_SHAPE__SIDE_IMAGES, MMNotationPackage.Literals.MM_TOPIC_SHAPE__IMAGE}, value);
		} else if (feature == MMNotationPackage.Literals.MM_TOPIC_SHAPE__BRANCH) {
			// The colours change only as the set runs, so its undo takes them back.
			Command colouring = new DomainCommand(domain) {
				public void doExecute() {
					// Walks the owner's child branches as they are before the new branch is set.
					// The key index goes up only when a colour is actually assigned. For example,
					// with three branches where the second already has a colour, the first gets
					// color1, the second keeps its own, and the third gets color2.
					if (owner instanceof MMTopicShape) {
						MMTopicShape topic = (MMTopicShape)owner;
						int index = 1;
						for(MMBranchEdge edge: topic.getChildBranches()) {
							String colorKey = "mindmap.edge.color" + index;
							Colour color = Preferences.INSTANCE.getColor(colorKey);
							if (MindMapStyleSupport.getLineColor(edge) == null) {
								MindMapStyleSupport.setLineColor(edge, color);
								index++;
							}
						}
					}
				}
			};
			// Orientation is reset to UNSPECIFIED before the branch is set, and all three run as
			// one chained command.
			return colouring.chain(SetCommand.create(domain, owner, MMNotationPackage.Literals.MM_TOPIC_SHAPE__ORIENTATION, MMOrientationKind.UNSPECIFIED)).chain(super.createSetCommand(domain, owner, feature, value));
		} else if (feature == MMNotationPackage.Literals.MM_LABEL__TEXT) {
			MMTopicShape topic = (MMTopicShape)owner;
			// The text change itself is built by TopicTextCommand.
			CompoundCommand command = new TopicTextCommand(domain, topic, value);
			DiagramElement diagram = topic.getRootElement();
			// For the root topic of a mind-map diagram, and only when the synchronise preference
			// is on, the diagram name is set to the same value inside the same compound command,
			// so one undo reverts both.
			if (topic.isRoot() 
					&& diagram instanceof MMDiagram
					&& Preferences.INSTANCE.getBoolean("basic.synchronize_root_with_mindmap")) {
				command.append(new SetCommand(domain, diagram, DIPackage.Literals.DIAGRAM__NAME, value));
			}
			return command;
		} else {
			return super.createSetCommand(domain, owner, feature, value);
		}
	}

	@Override
	protected boolean collectRelatedObjects(EditingDomain domain,
			Object owner, Set<Object> related) {
		// Parent, children, branch and boundary are offered as related objects; result records
		// whether any of them was new to the set.
		boolean result = false;
		MMTopicShape shape = (MMTopicShape) owner;
		result |= addIfPresent(related, shape.getParent());
		result |= related.addAll(shape.getChild());
		result |= addIfPresent(related, shape.getBranch());
		result |= addIfPresent(related, shape.getBoundary());
		// super is the left operand, so the inherited collection always runs even when this class
		// already added something.
		return super.collectRelatedObjects(domain, owner, related) || result;
	}

	@Override
	protected Command createRemoveCommand(EditingDomain domain, EObject owner, EStructuralFeature feature, Collection<?> collection) {
		// Removing owned elements also takes the same objects out of the side-image and main-image
		// subsets.
		if (feature == MMNotationPackage.Literals.MM_DIAGRAM_ELEMENT__OWNED_ELEMENT) {
			return new SupersetRemoveCommand(domain, owner, feature, new EStructuralFeature [] {MMNotationPackage.Literals.MM_TOPIC_SHAPE__SIDE_IMAGES, MMNotationPackage.Literals.MM_TOPIC_SHAPE__IMAGE}, collection);
		} else if (feature == MMNotationPackage.Literals.MM_TOPIC_SHAPE__IMAGE
				&& collection.stream().anyMatch(i -> i instanceof MMImage)) {
			MMTopicShape shape = (MMTopicShape) owner;
			// The main image is taken out through the owned elements feature, using the inherited
			// remove command rather than the superset command above.
			Command command = super.createRemoveCommand(domain, owner, MMNotationPackage.Literals.MM_DIAGRAM_ELEMENT__OWNED_ELEMENT, collection);
			if (!shape.isAutoSize()) {
				// The image width and height are measured while the image is still present, since
				// the command is built before it runs. Subtracting them gives the topic's size
				// without the image.
				double noImageWidth = shape.getBounds().getWidth() - LayoutVisitor.getImageWidth(shape);
				double noImageHeight = shape.getBounds().getHeight() - LayoutVisitor.getImageHeight(shape);
				command = command.chain(ResizeCommands.create(domain, null, owner, DCFactory.DEFAULT.createDimension(noImageWidth, noImageHeight)));
				if (shape.getOrientation() == MMOrientationKind.LEFT) {
					// A left-oriented topic moves right by the image width, so that its right edge
					// stays where it was.
					command = command.chain(MoveCommands.create(domain, null, owner, NotationFactory.DEFAULT.createVector(LayoutVisitor.getImageWidth(shape), 0)));
				}
			}
			return command;
		} else if (feature == MMNotationPackage.Literals.MM_TOPIC_SHAPE__SIDE_IMAGES) {
			MMTopicShape shape = (MMTopicShape) owner;
			
			// Removing the last images also removes the gap beside them.
			double subtractGap = 0;
			// The gap is subtracted only when every current side image is being removed.
			if (collection.containsAll(shape.getSideImages())) {
				subtractGap = MindMapStyleSupport.getImageGap(shape);
			}
			
			Command command = super.createRemoveCommand(domain, owner, feature, collection);
			double width = shape.getWidth();

			for (MMImage image : Iterables.filter(collection, MMImage.class)) {
				
				ImageSize imageSize = ImageSizes.of(image).getSize();

				// Auto-sized shapes are refitted through createBoundsCommand. Other shapes shrink
				// by each image width plus the gap once. For example, 120 - 16 - 4 = 100, and a
				// left-oriented topic moves +20 to keep its right edge.
				Object bounds = ResizeCommands.FIT_CONTENT;
				// FIT_CONTENT is a marker that createBoundsCommand in this class recognises; an
				// explicit Dimension is used instead when the topic is not auto-sized.
				if (!shape.isAutoSize()) {
					width -= imageSize.getWidth() + subtractGap;
					bounds = DCFactory.DEFAULT.createDimension(width, shape.getHeight());
				}

				command = command.chain(ResizeCommands.create(domain, null, owner, bounds));

				if (!shape.isAutoSize() && shape.getOrientation() == MMOrientationKind.LEFT) {
					command = command.chain(MoveCommands.create(domain, null, owner, NotationFactory.DEFAULT.createVector(imageSize.getWidth() + subtractGap, 0)));
				}
				// Only the first image in the loop takes the gap away.
				subtractGap = 0;
			}
			return command;
		} else {
			return super.createRemoveCommand(domain, owner, feature, collection);
		}
	}

	@Override
	protected boolean collectSubtreeObjects(EditingDomain domain,
			Object owner, Set<Object> others) {
		boolean result = false;
		// The subtree is the topic itself plus, for it and every descendant, its boundary and
		// child branches.
		MMTopicShape shape = (MMTopicShape) owner;
		result |= collectDescendants(shape, others);

		return super.collectSubtreeObjects(domain, owner, others) || result;
	}

	/**
	 * Walks depth-first through getChild and adds each topic, its boundary if there is one, and
	 * its child branches. It returns true if any object was new to the set.
	 */
	private boolean collectDescendants(MMTopicShape shape, Set<Object> collection) {
		boolean result = false;
		result |= collection.add(shape);

		MMBoundaryShape boundary = shape.getBoundary();
		if (boundary != null) {
			result |= collection.add(boundary);
		}
		result |= collection.addAll(shape.getChildBranches());

		for (MMTopicShape child : shape.getChild()) {
			result |= collectDescendants(child, collection);
		}
		return result;
	}

	@Override
	public void storeAnnotations(EditingDomain domain,
			Object owner,
			Object relatedElement) {
		// Only a related element that is an EModelElement receives annotations. The outline level,
		// top, root and floating values are written as strings under the mind-map annotation
		// source, each keyed by its attribute name, and the inherited annotations are then stored
		// in every case.
		if (relatedElement instanceof EModelElement) {
			EModelElement element = (EModelElement) relatedElement;
			EObject eObject = (EObject) owner;
			String annotationSource = "http://dalvavo.net/notation/1.0.0/MindMap";
			for (EAttribute attr : Arrays.asList(
					MMNotationPackage.Literals.MM_TOPIC_SHAPE__OUTLINE_LEVEL,
					MMNotationPackage.Literals.MM_TOPIC_SHAPE__TOP,
					MMNotationPackage.Literals.MM_TOPIC_SHAPE__ROOT,
					MMNotationPackage.Literals.MM_TOPIC_SHAPE__FLOATING)
					) {
				// Each value is converted to a string with its own data type, so it can be read
				// back with the same type.
				EDataType dataType = (EDataType) attr.getEType();
				Object value = eObject.eGet(attr);
				EcoreUtil.setAnnotation(element, annotationSource, attr.getName(), EcoreUtil.convertToString(dataType, value));
			}
		}
		super.storeAnnotations(domain, owner, relatedElement);
	}

	/**
	 * Names the feature that holds the topic's owner, for the inherited code that asks for it.
	 */
	protected EStructuralFeature getOwnerFeature() {
		return MMNotationPackage.eINSTANCE.getMMTopicShape_Owner();
	}

	@Override
	public Set<Object> collectCommandTargets(EditingDomain domain, Class<? extends Command> commandClass,
			Object owner, Collection<?> selection) {
		// Walks up the parent elements. The first ancestor that adapts to MMRelationItemProvider
		// decides the command targets, and the inherited choice is used only when no ancestor
		// does.
		MMDiagramElement parent = ((MMTopicShape)owner).getParentElement();
		while (parent != null) {
			Adapter adapter = adapterFactory.adapt(parent, MMRelationItemProvider.class);
			if (adapter instanceof MMRelationItemProvider) {
				return ((MMRelationItemProvider) adapter).getCommandTargets(domain, commandClass, owner, selection);
			}
			parent = parent.getParentElement();
		}
		return super.collectCommandTargets(domain, commandClass, owner, selection);
	}

	protected Command createMoveCommand(EditingDomain domain, Object owner, final EObject target, Object oldValue, final Object newValue) {
		return new DomainCommand(domain) {
			// Always reports that it can run, whatever the old and new values are.
			protected boolean prepare() {
				return true;
			}

			public void doExecute() {
				MMTopicShape topicShape = (MMTopicShape)target;
				// Only a top topic keeps the vertical part of the requested vector; all other
				// topics get y = 0. For example, (30, 15) becomes the point (30, 15) for a top
				// topic and (30, 0) for any other. The topic's root element must be an MMDiagram,
				// as the cast requires.
				double y = topicShape.isTop()? ((Vector)newValue).getY(): 0;
				Point point = new Point(((Vector)newValue).getX(), y);
				MMDiagram diagram = (MMDiagram)topicShape.getRootElement();
				new LayoutEngine(diagram).placeShape(topicShape, point);
			}
		};
	}
	
	@Override
	protected Command createBoundsCommand(EditingDomain domain, Object owner, EObject target, Object oldValue, Object boundsValue) {
		// FIT_CONTENT asks for the size computed from the content instead of a given size. It is
		// how auto-sized topics are refitted after their images change.
		if (boundsValue == ResizeCommands.FIT_CONTENT) {
			MMTopicShape shape = (MMTopicShape)target;
			double expectedWidth = LayoutVisitor.computeWidth(shape);
			double expectedHeight = LayoutVisitor.computeHeight(shape, false);
			Dimension before = new CenterCalculator().getLastSize(shape);
			Command command = super.createBoundsCommand(domain, owner, target, oldValue, DCFactory.DEFAULT.createDimension(expectedWidth, expectedHeight));
			// With no recorded earlier size, or no change in width, the plain resize is enough.
			if (before == null || before.getWidth() == expectedWidth) {
				return command;
			}
			// A left-oriented topic moves by the old width minus the new one. For example, growing
			// from 100 to 120 moves it by -20, which keeps its right edge fixed; its children are
			// not shifted in this case.
			if (shape.getOrientation() == MMOrientationKind.LEFT) {
				return command.chain(MoveCommands.create(domain, owner, target, NotationFactory.DEFAULT.createVector(before.getWidth() - expectedWidth, 0)));
			}

			// Otherwise each right-oriented child shifts by the new width minus the old one, +20
			// in the same example, so it keeps its distance from the topic's right edge.
			Vector diff = NotationFactory.DEFAULT.createVector(expectedWidth - before.getWidth(), 0);
			for (MMTopicShape sub: shape.getChildrenByOrientation(MMOrientationKind.RIGHT)) {
				command = command.chain(MoveCommands.create(domain, owner, sub, diff));
			}
			return command;
		}
		
		// An explicit size turns auto-size off, so later image adds and removes take the
		// explicit-width path for this topic.
		Command command = super.createBoundsCommand(domain, owner, target, oldValue, boundsValue)
				.chain(SetCommand.create(domain, target, MMNotationPackage.Literals.MM_LABEL__AUTO_SIZE, false));
		if (boundsValue instanceof Dimension) {
			MMTopicShape shape = (MMTopicShape)target;
			double newWidth = ((Dimension)boundsValue).getWidth();
			Dimension before = new CenterCalculator().getLastSize(shape);
			if (before == null || before.getWidth() == newWidth) {
				return command;
			}

			// Right-oriented children follow the change in width. For example, shrinking from 100
			// to 80 moves each of them by -20; no move is chained for the topic itself here.
			Vector diff = NotationFactory.DEFAULT.createVector(newWidth - before.getWidth(), 0);
			for (MMTopicShape sub: shape.getChildrenByOrientation(MMOrientationKind.RIGHT)) {
				command = command.chain(MoveCommands.create(domain, owner, sub, diff));
			}
			return command;
		}
		return command;
	}
	
	@Override
	protected boolean excludeNestedRemovals(EditingDomain domain, Object owner,
			Set<Object> removals) {
		boolean result = false;
		MMTopicShape shape = (MMTopicShape)owner;
		// If any ancestor is already in the removal set, the topic and its branch edge are dropped
		// from it, so they are not also removed on their own. The walk stops at the first ancestor
		// it finds in the set.
		MMTopicShape parent = shape.getParent();
		while(parent != null) {
			if (removals.contains(parent)) {
				result |= removals.remove(shape);
				result |= removals.remove(shape.getBranch());
				break;
			}
			parent = parent.getParent();
		}
		return super.excludeNestedRemovals(domain, owner, removals) || result;
	}

	@Override
	protected boolean excludeProtectedRemovals(EditingDomain domain, Object owner,
			Set<Object> removals) {
		boolean result = false;
		MMTopicShape shape = (MMTopicShape)owner;
		// A root topic is kept out of a removal unless its root element is being removed as well.
		if (shape.isRoot() && !removals.contains(shape.getRootElement())) {
			result |= removals.remove(shape);
		}
		return super.excludeProtectedRemovals(domain, owner, removals) || result;
	}

	@Override
	public Object getDisplayValue(Object object, Object feature) {
		if (feature == MMNotationPackage.Literals.MM_LABEL__TEXT) {
			MMTopicShape shape = (MMTopicShape)object;
			// Stored text is shown as it is, including an empty string. Only null text gets a
			// default name built from the type text.
			if (shape.getText() != null) {
				return shape.getText();
			}
			String type = getTypeText(shape);
			return DefaultNames.createDefaultName(shape, MMDictionary.TOPIC, type, MMNotationPackage.Literals.MM_LABEL__TEXT);
		}
		return super.getDisplayValue(object, feature);
	}

	@Override
	public boolean isVisible(Object object) {
		// Visibility comes from the model's own isVisible flag.
		MMTopicShape shape = (MMTopicShape)object;
		return shape.isVisible();
	}
}
