/*
 * Adapts mind-map diagrams to the EMF editing framework: it supplies the property descriptors,
 * child features, new-child descriptors, labels and images, and turns model notifications into
 * viewer notifications. Most of its work is pasting. createPasteCommand sorts each top-level
 * pasted topic into one of four cases: diagram root, merge into the existing root topic, child of
 * the last selected topic, or free topic. It chains SetCommand and AddCommand steps for each case,
 * pastes the remaining elements through the superclass, and may add a lazily built removal step.
 * Paste decisions read annotation details under the MindMap source, the same source
 * addAnnotationDetails writes to. getAffectedObjects picks the topic to select next by distance
 * among siblings.
 */
package net.dalvavo.notation.mindmap.provider;

import app.layout.BoundsUtil;
import app.layout.CommandResults;
import app.layout.DiagramCache;
import app.layout.DiagramLayoutCommandHandler;
import app.layout.FragmentUtil;
import app.layout.GeometryUtil;
import app.layout.LazyCommand;
import app.layout.MindMapStyleSupport;
import app.layout.MindmapFacetLocator;
import app.layout.Preferences;
import app.layout.CenterCalculator;

import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.edit.ClippedFragment;
import net.dalvavo.emf.edit.ClippedReference;
import net.dalvavo.golf.geom2D.Point2;
import net.dalvavo.notation.Line;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMEdge;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.notation.provider.NotationItemProvider;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.IdentityCommand;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposeableAdapterFactory;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ViewerNotification;

/**
 * This is the item provider adapter for a
 * {@link net.dalvavo.notation.mindmap.MMDiagram} object.
 */
public class MMDiagramItemProvider extends NotationItemProvider {
    /**
     * This constructs an instance from a factory.
     */
    public MMDiagramItemProvider(AdapterFactory adapterFactory) {
        super(adapterFactory);
    }

    /**
     * This returns the property descriptors for the adapted class.
     */
    @Override
    public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
        // Descriptors are built once and cached in itemPropertyDescriptors. The super call creates
        // the list and adds the inherited descriptors before Root and Parent are appended, so
        // later calls return the same list.
        if (itemPropertyDescriptors == null) {
            super.getPropertyDescriptors(object);

            addRootPropertyDescriptor(object);
            addParentPropertyDescriptor(object);
        }
        return itemPropertyDescriptors;
    }

    /**
     * This adds a property descriptor for the Root feature.
     */
    protected void addRootPropertyDescriptor(Object object) {
        // Arguments after the feature: settable true, multi-line false, sort choices true, with no
        // static image, category or filter flags.
        itemPropertyDescriptors.add(createItemPropertyDescriptor(((ComposeableAdapterFactory) adapterFactory)
                .getRootAdapterFactory(), getResourceLocator(), getString("_UI_MMDiagram_root_feature"), getString(
                "_UI_PropertyDescriptor_description", "_UI_MMDiagram_root_feature", "_UI_MMDiagram_type"),
                MMNotationPackage.Literals.MM_DIAGRAM__ROOT, true, false, true, null, null, null));
    }

    /**
     * This adds a property descriptor for the Parent feature.
     */
    protected void addParentPropertyDescriptor(Object object) {
        itemPropertyDescriptors.add(createItemPropertyDescriptor(((ComposeableAdapterFactory) adapterFactory)
                .getRootAdapterFactory(), getResourceLocator(), getString("_UI_MMDiagram_parent_feature"), getString(
                "_UI_PropertyDescriptor_description", "_UI_MMDiagram_parent_feature", "_UI_MMDiagram_type"),
                MMNotationPackage.Literals.MM_DIAGRAM__PARENT, true, false, true, null, null, null));
    }

    /**
     * This adds a property descriptor for the Name feature.
     */
    protected void addNamePropertyDescriptor(Object object) {
        // Unlike Root and Parent, Name is multi-line, does not sort choices and shows the generic
        // value image.
        itemPropertyDescriptors.add(createItemPropertyDescriptor(((ComposeableAdapterFactory) adapterFactory)
                .getRootAdapterFactory(), getResourceLocator(), getString("_UI_Diagram_name_feature"), getString(
                "_UI_PropertyDescriptor_description", "_UI_Diagram_name_feature", "_UI_Diagram_type"),
                DIPackage.Literals.DIAGRAM__NAME, true, true, false,
                ItemPropertyDescriptor.GENERIC_VALUE_IMAGE, null, null));
    }

    /**
     * This specifies how to implement
     * {@link #getChildren(Object)} and is used to deduce an appropriate feature for an
     * {@link org.eclipse.emf.edit.command.AddCommand},
     * {@link org.eclipse.emf.edit.command.RemoveCommand} or
     * {@link org.eclipse.emf.edit.command.MoveCommand} in
     * {@link #createCommand(Object, org.eclipse.emf.edit.domain.EditingDomain, Class, CommandParameter)}.
     */
    @Override
    public Collection<? extends EStructuralFeature> getChildrenFeatures(Object object) {
        // Cached like the descriptors; ELEMENTS is appended after any inherited features, so
        // children, add, remove and move all resolve to the diagram's element list.
        if (childrenFeatures == null) {
            super.getChildrenFeatures(object);
            childrenFeatures.add(MMNotationPackage.Literals.MM_DIAGRAM__ELEMENTS);
        }
        return childrenFeatures;
    }

    @Override
    protected EStructuralFeature getChildFeature(Object object, Object child) {
        return super.getChildFeature(object, child);
    }

    /**
     * This returns the MMDiagram image.
     */
    @Override
    public Object getImage(Object object) {
        // The MMDiagram icon comes from this provider's resource locator and passes through
        // overlayImage before it is returned.
        return overlayImage(object, getResourceLocator().getImage("full/obj16/MMDiagram"));
    }

    /**
     * This returns the label text for the adapted class.
     */
    @Override
    public String getText(Object object) {
        String name = ((MMDiagram) object).getName();

        // A null or empty name gives just the type label; a name such as "Plan" gives the type
        // label, a space, then "Plan".
        return name == null || name.length() == 0 ? getString("_UI_MMDiagram_type") :
            getString("_UI_MMDiagram_type") + " " + name;
    }

    public String getDisplayName(Object object) {
        String name = ((MMDiagram) object).getName();

        // Unlike getText, a present name is returned alone, without the type label in front.
        return name == null || name.length() == 0 ? getString("_UI_MMDiagram_type") : name;
    }

    /**
     * This handles model notifications by calling {@link #updateChildren} to update any
     * cached children and by creating a viewer notification, which it passes to
     * {@link #fireNotifyChanged}.
     */
    @Override
    public void notifyChanged(Notification notification) {
        // Cached children are updated before any viewer notification is fired, so listeners see
        // the refreshed state.
        updateChildren(notification);

        // Feature 11 fires a content refresh without a label update, and feature 12 fires a label
        // update without a content refresh; both return early so the superclass does not handle
        // them a second time.
        switch (notification.getFeatureID(MMDiagram.class)) {
            case 11:
                fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), true, false));
                return;
            case 12:
                fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), false, true));
                return;
        }
        super.notifyChanged(notification);
    }

    @Override
    protected void updateChildren(Notification notification) {
        super.updateChildren(notification);

        switch (notification.getFeatureID(MMDiagram.class)) {
            case 11:
                // a moved branch edge refreshes its parent topic
                if (notification.getEventType() == Notification.MOVE) {
                    // Only MOVE events whose new value is a branch edge get this extra
                    // notification; an edge with no parent topic is skipped, and the parent topic
                    // is refreshed as content, not as a label.
                    Object newValue = notification.getNewValue();
                    if (newValue instanceof MMBranchEdge) {
                        MMTopicShape parentTopic = ((MMBranchEdge) newValue).getParentTopic();
                        if (parentTopic != null) {
                            fireNotifyChanged(new ViewerNotification(notification, parentTopic, true, false));
                        }
                    }
                }
                break;
        }
    }

    /**
     * This adds {@link org.eclipse.emf.edit.command.CommandParameter}s describing the children
     * that can be created under this object.
     */
    @Override
    protected void collectNewChildDescriptors(Collection<Object> newChildDescriptors, Object object) {
        // Every descriptor targets the ELEMENTS feature and carries a freshly created prototype,
        // one for each shape or edge kind the diagram accepts.
        super.collectNewChildDescriptors(newChildDescriptors, object);

        newChildDescriptors.add(createChildParameter(MMNotationPackage.Literals.MM_DIAGRAM__ELEMENTS,
                MMNotationFactory.eINSTANCE.createMMTopicShape()));

        newChildDescriptors.add(createChildParameter(MMNotationPackage.Literals.MM_DIAGRAM__ELEMENTS,
                MMNotationFactory.eINSTANCE.createMMBoundaryShape()));

        newChildDescriptors.add(createChildParameter(MMNotationPackage.Literals.MM_DIAGRAM__ELEMENTS,
                MMNotationFactory.eINSTANCE.createMMLinkEdge()));

        newChildDescriptors.add(createChildParameter(MMNotationPackage.Literals.MM_DIAGRAM__ELEMENTS,
                MMNotationFactory.eINSTANCE.createMMNoteShape()));

        newChildDescriptors.add(createChildParameter(MMNotationPackage.Literals.MM_DIAGRAM__ELEMENTS,
                MMNotationFactory.eINSTANCE.createMMTextShape()));

        newChildDescriptors.add(createChildParameter(MMNotationPackage.Literals.MM_DIAGRAM__ELEMENTS,
                MMNotationFactory.eINSTANCE.createMMImageShape()));

        newChildDescriptors.add(createChildParameter(MMNotationPackage.Literals.MM_DIAGRAM__ELEMENTS,
                MMNotationFactory.eINSTANCE.createMMBranchEdge()));

        newChildDescriptors.add(createChildParameter(MMNotationPackage.Literals.MM_DIAGRAM__ELEMENTS,
                MMNotationFactory.eINSTANCE.createMMFrameShape()));

        newChildDescriptors.add(createChildParameter(MMNotationPackage.Literals.MM_DIAGRAM__ELEMENTS,
                MMNotationFactory.eINSTANCE.createMMLineShape()));

        newChildDescriptors.add(createChildParameter(MMNotationPackage.Literals.MM_DIAGRAM__ELEMENTS,
                MMNotationFactory.eINSTANCE.createMMRectangleShape()));
    }

    /**
     * Return the resource locator for this item provider's resources.
     */
    public ResourceLocator getResourceLocator() {
        // All strings and images used by this provider, including the _UI_ keys above, are looked
        // up through this locator.
        return MindMapEditPlugin.INSTANCE;
    }

    /**
     * Created lazily by getCache and kept for the life of this provider instance.
     */
    protected DiagramCache<MMDiagram> diagramCache;

    protected DiagramCache<?> getCache(EditingDomain domain, Object owner) {
        // The domain and owner arguments do not affect the result; the first call creates the
        // handler and every later call returns it.
        if (diagramCache == null) {
            diagramCache = new DiagramLayoutCommandHandler();
        }
        return diagramCache;
    }

    @Override
    protected Command createSetCommand(EditingDomain domain, EObject owner, EStructuralFeature feature, Object value,
            int index) {
        // When the diagram is renamed and the synchronize preference is on, the command sets the
        // root topic's text instead, so the diagram name itself is left unchanged. With no root
        // topic, the normal set is used. The index is ignored in the redirected case.
        if (feature == DIPackage.Literals.DIAGRAM__NAME && Preferences.INSTANCE.getBoolean("basic.synchronize_root_with_mindmap")) {
            MMTopicShape rootTopic = ((MMDiagram) owner).getRootTopic();
            if (rootTopic != null) {
                return SetCommand.create(domain, rootTopic,
                        MMNotationPackage.Literals.MM_TOPIC_SHAPE__TEXT, value);
            }
        }
        return super.createSetCommand(domain, owner, feature, value, index);
    }

    @Override
    public void addAnnotationDetails(EditingDomain domain, Object owner, Object newObject) {
        // Copies every attribute of the owner that is non-transient, single-valued and set into
        // the new object's MindMap annotation. Each value is stored under the attribute name as a
        // string made by convertToString. The annotation is created if missing, and existing keys
        // are overwritten. For example, an owner whose name is set to "Plan" yields the detail
        // name → Plan.
        if (newObject instanceof EModelElement) {
            EModelElement modelElement = (EModelElement) newObject;
    
            EAnnotation eAnnotation = modelElement.getEAnnotation("http://dalvavo.net/notation/1.0.0/MindMap");
            if (eAnnotation == null) {
                eAnnotation = EcoreFactory.eINSTANCE.createEAnnotation();
                eAnnotation.setSource("http://dalvavo.net/notation/1.0.0/MindMap");
                modelElement.getEAnnotations().add(eAnnotation);
            }
    
            EObject eObject = (EObject) owner;
            EMap<String, String> details = eAnnotation.getDetails();
    
            EList<EAttribute> attributes = eObject.eClass().getEAllAttributes();
            for (EAttribute attribute : attributes) {
                // Multi-valued attributes are skipped because each detail holds exactly one
                // string; unset attributes are skipped too, so an older detail under the same key
                // stays in place.
                if (attribute.isTransient() == false && attribute.isMany() == false) {
                    if (eObject.eIsSet(attribute)) {
                        EDataType eType = (EDataType) attribute.getEType();
                        Object value = eObject.eGet(attribute);
                        details.put(attribute.getName(), EcoreUtil.convertToString(eType, value));
                    }
                }
            }
        }
    
        // The superclass runs after the MindMap annotation has been filled.
        super.addAnnotationDetails(domain, owner, newObject);
    }

    @Override
    protected Command createPasteCommand(Object owner, EditingDomain domain, CommandParameter commandParameter) {
        // The owner must be an MMDiagram. The result is built by chaining onto IdentityCommand, so
        // it stays executable even when no topic case applies.
        MMDiagram parentDiagram = (MMDiagram) owner;
        final Object value = getCommandValue(commandParameter);
        final Collection<?> collection = commandParameter.getCollection();
    
        final ClippedFragment clipFragment = FragmentUtil.findFragment(collection);
        // A fragment whose MindMap annotation has no non-empty diagram-name detail is refused
        // outright.
        if (clipFragment != null && hasMindMapAnnotation(clipFragment, parentDiagram) == false) {
            return UnexecutableCommand.INSTANCE;
        }
    
        Command compoundCommand = IdentityCommand.INSTANCE;
        boolean mergedIntoRootTopic = false;
    
        // The superclass paste serves only as a feasibility check; it is disposed when it cannot
        // execute and is otherwise not part of the returned command.
        Command paste = super.createPasteCommand(owner, domain, commandParameter);
        if (!paste.canExecute()) {
            paste.dispose();
            return UnexecutableCommand.INSTANCE;
        }
    
        // the last selected topic becomes the parent of the pasted topics
        Collection<?> childElements = CommandResults.toCollection(value);
        // The reduce keeps the last topic in the command value. For example, a value of [topic A,
        // edge, topic B] makes B the parent for the pasted topics.
        final MMTopicShape parentTopic = (MMTopicShape) childElements.stream().filter(MMTopicShape.class::isInstance)
                .reduce((first, second) -> second).orElse(null);
    
        // ignore selected children commands
        if (parentTopic == null) {
            // With no selected topic, a non-empty value made only of edges and boundaries is
            // refused; an empty value passes this check.
            if (!childElements.isEmpty() && childElements.stream().allMatch(e -> e instanceof MMEdge || e instanceof MMBoundaryShape)) {
                return UnexecutableCommand.INSTANCE;
            }
        }
    
        // Collects elements that the topic commands handle themselves, so the superclass paste
        // below leaves them out.
        final Set<EObject> excludeCandidates = new HashSet<>();
    
        // Iterates over a copy because createTopicCommand removes parent edges from the collection
        // during the loop.
        for (Object object : new ArrayList<Object>(collection)) {
    
            if (object instanceof MMBranchEdge) {
                MMBranchEdge edge = (MMBranchEdge) object;
                // Pasted branch edges lose their arrow type style and pasted topics lose their
                // refer.id style; this changes the clipboard objects directly while the command is
                // being built.
                MindMapStyleSupport.clearStyle(edge, "line.arrow.type");
            } else if (object instanceof MMTopicShape) {
                MMTopicShape topic = (MMTopicShape) object;
                MindMapStyleSupport.clearStyle(topic, "refer.id");
    
                // Only topics with no parent in the clipboard are placed here; their subtrees
                // travel with them.
                if (topic.getParentTopic() == null) {
                    // Cases in order: no selected topic and an empty diagram; no selected topic
                    // and a root topic from another file, merged into the existing root; a
                    // selected topic and a non-floating topic, attached as a child; anything else
                    // becomes a free topic. Short-circuiting means isFloatingTopic, which clears a
                    // style, runs only when a topic is selected.
                    if (parentTopic == null && parentDiagram.getOwnedElements().isEmpty()) {
                        compoundCommand = createDetachTopicCommand(domain, value, parentDiagram, clipFragment, topic, collection, excludeCandidates,
                                compoundCommand);
                    } else if (parentTopic == null && isForeignTopic(parentDiagram, clipFragment, topic)) {
                        compoundCommand = createRootTopicCommand(domain, value, parentDiagram, clipFragment, topic, collection, excludeCandidates,
                                compoundCommand);
                        mergedIntoRootTopic = true;
                    } else if (parentTopic != null && !isFloatingTopic(topic)) {
                        compoundCommand = createChildTopicCommand(domain, value, parentDiagram, clipFragment, parentTopic, topic, compoundCommand);
                    } else {
                        compoundCommand = createTopicCommand(domain, value, parentDiagram, clipFragment, topic, collection, compoundCommand);
                    }
                }
            }
        }
    
        // The remaining elements are the full clipboard, after parent edges were removed in the
        // loop, minus everything in excludeCandidates.
        EList<Object> otherChildCandidates = new BasicEList<>(collection);
        otherChildCandidates.removeAll(excludeCandidates);
    
        // miscellaneousCommands
        if (!otherChildCandidates.isEmpty()) {
            Command miscellaneousCommand = super.createPasteCommand(owner, domain,
                    new CommandParameter(commandParameter.getOwner(), commandParameter.getFeature(), otherChildCandidates));
            // The superclass paste of the remaining elements runs first, so those elements are in
            // the diagram before the chained topic commands set their features.
            compoundCommand = miscellaneousCommand.chain(compoundCommand);
        }
    
        // orphanCommand
        if (parentTopic == null && mergedIntoRootTopic == false) {
            final EList<Object> allChildren = new BasicEList<>(collection);
            if (!allChildren.isEmpty()) {
                compoundCommand = compoundCommand.chain(new LazyCommand() {
                    @Override
                    protected Command createCommand() {
                        return createRemoveTopicsCommand(domain, value, parentDiagram, null, allChildren);
                    }
                });
            }
        }
    
        return compoundCommand;
    }

    protected boolean hasMindMapAnnotation(ClippedFragment clippedFragment, Diagram parentDiagram) {
        // True when the fragment's own MindMap annotation has a non-empty detail keyed by the
        // diagram name feature's name; the parentDiagram argument is not consulted.
        String root = EcoreUtil.getAnnotation(clippedFragment, "http://dalvavo.net/notation/1.0.0/MindMap", DIPackage.Literals.DIAGRAM__NAME.getName());
        return !Strings.isNullOrEmpty(root);
    }

    private boolean isForeignTopic(MMDiagram parentDiagram, ClippedFragment clippedFragment, MMTopicShape topic) {
        // A topic is foreign only if the fragment marks it as a root topic and its original object
        // lies in a file whose device path differs from the target diagram's. For example, copying
        // from one file and pasting into another gives true, while pasting into the same file
        // gives false.
        boolean isRootTopic = Boolean.TRUE.equals(readAnnotationValue(clippedFragment, topic, MMNotationPackage.Literals.MM_TOPIC_SHAPE__ROOT_TOPIC));
        if (!isRootTopic) {
            return false;
        }
    
        URI originalURI = EcoreUtil.getURI(clippedFragment.getOriginal(topic));
        URI diagramURI = EcoreUtil.getURI(parentDiagram);
    
        return !originalURI.devicePath().equals(diagramURI.devicePath());
    }

    // reads the floating topic flag and removes it from the topic's style
    private boolean isFloatingTopic(MMTopicShape topic) {
        // Reading also clears the flag so it does not persist in the pasted topic; only the exact
        // string "true" counts as floating.
        String flg = MindMapStyleSupport.readStyle(topic, "topic.is_floating_topic");
        MindMapStyleSupport.clearStyle(topic, "topic.is_floating_topic");
        return "true".equals(flg);
    }

    public Object getDropLocation(
                                    EditingDomain domain,
                                    Object owner,
                                    Object target,
                                    Collection<?> referencedObjects) {
        // The result is the drop point's offset from the top-left of the referenced objects'
        // bounds. For example, a drop at (300, 200) with bounds starting at (100, 50) gives a
        // point at (200, 150). The result is null when there is no drop point.
        Point2 dropPoint = getDropPoint(owner, referencedObjects);
        if (dropPoint != null) {
            Rectangle2D box = getBounds(referencedObjects);
            return NotationFactory.eINSTANCE.createPoint(dropPoint.x - box.getX(),
                    dropPoint.y - box.getY());
        }
        return null;
    }

    protected Rectangle2D getBounds(Collection<?> referencedObjects) {
        // The true flag is passed straight to BoundsUtil.computeBounds, together with the
        // referenced objects.
        return BoundsUtil.computeBounds(referencedObjects, true);
    }

    /**
     * Copies the pasted topic into the diagram's root topic and attaches its
     * child topics and link edges to the root topic.
     */
    private Command createRootTopicCommand(
                                            EditingDomain domain,
                                            Object value,
                                            MMDiagram parentDiagram,
                                            ClippedFragment clippedFragment,
                                            MMTopicShape topic,
                                            Collection<?> collection,
                                            Set<EObject> excludeCandidates,
                                            Command compoundCommand) {
        // The pasted topic and its child edges are excluded from the superclass paste because the
        // topic is merged, not added. Its text, a copy of its icon list, its note and its style
        // are set on the diagram's existing root topic.
        excludeCandidates.add(topic);
        excludeCandidates.addAll(topic.getChildEdges());
    
        compoundCommand = compoundCommand
                .chain(SetCommand.create(domain, parentDiagram.getRootTopic(),
                        MMNotationPackage.Literals.MM_TOPIC_SHAPE__TEXT, topic.getText()))
                .chain(SetCommand.create(domain, parentDiagram.getRootTopic(),
                        MMNotationPackage.Literals.MM_TOPIC_SHAPE__ICONS,
                        Lists.newArrayList(topic.getIcons())))
                .chain(SetCommand.create(domain, parentDiagram.getRootTopic(),
                        MMNotationPackage.Literals.MM_TOPIC_SHAPE__NOTE, topic.getNote()))
                .chain(SetCommand.create(domain, parentDiagram.getRootTopic(), DIPackage.Literals.DIAGRAM_ELEMENT__STYLE,
                        topic.getStyle()));
    
        // Each child of the merged topic is re-attached under the diagram's root topic through a
        // new branch edge.
        for (MMTopicShape childTopic : getChildTopics(topic)) {
            compoundCommand = createChildTopicCommand(domain, value, parentDiagram, clippedFragment, parentDiagram.getRootTopic(),
                    childTopic, compoundCommand);
        }
    
        // Pasted link edges that start or end at the merged topic are redirected to the diagram's
        // root topic, so they do not point at a topic that is never added.
        for (Object object : collection) {
            if (object instanceof MMLinkEdge) {
                MMLinkEdge linkEdge = (MMLinkEdge) object;
                if (topic.equals(linkEdge.getSource())) {
                    compoundCommand = compoundCommand.chain(SetCommand.create(domain, linkEdge,
                            MMNotationPackage.Literals.MM_LINK_EDGE__SOURCE, parentDiagram.getRootTopic()));
                }
                if (topic.equals(linkEdge.getTarget())) {
                    compoundCommand = compoundCommand.chain(SetCommand.create(domain, linkEdge,
                            MMNotationPackage.Literals.MM_LINK_EDGE__TARGET, parentDiagram.getRootTopic()));
                }
            }
        }
        return compoundCommand;
    }

    private Command createTopicCommand(EditingDomain domain, Object value, MMDiagram parentDiagram,
            ClippedFragment clippedFragment, MMTopicShape topic, Collection<?> collection, Command compoundCommand) {
        // A free topic gets orientation NONE, an index from getTopicIndex, and isolated set to
        // false.
        compoundCommand = compoundCommand
                .chain(SetCommand.create(domain, topic,
                        MMNotationPackage.Literals.MM_TOPIC_SHAPE__ORIENTATION, MMOrientationKind.NONE))
                .chain(SetCommand.create(domain, topic,
                        MMNotationPackage.Literals.MM_TOPIC_SHAPE__INDEX, getTopicIndex(clippedFragment, topic)))
                .chain(SetCommand.create(domain, topic,
                        MMNotationPackage.Literals.MM_TOPIC_SHAPE__ISOLATED, false));
    
        // the pasted parent edge is dropped
        if (topic.getParentEdge() != null) {
            // The parent edge is removed from the clipboard collection and unset on the topic
            // right away, while the command is being built, so it is never pasted.
            collection.remove(topic.getParentEdge());
            topic.setParentEdge(null);
        }
    
        // Unless the fragment marks the topic as keeping its original color, its child edges get
        // the diagram's edge color, applied directly to the edges.
        boolean originalColor = Boolean.TRUE.equals(readAnnotationValue(clippedFragment, topic, MMNotationPackage.Literals.MM_TOPIC_SHAPE__ORIGINAL_COLOR));
        if (originalColor == false) {
            for (MMBranchEdge edge : topic.getChildEdges()) {
                applyEdgeColor(parentDiagram, edge);
            }
        }
    
        return compoundCommand;
    }

    private Command createDetachTopicCommand(EditingDomain domain, Object value, MMDiagram parentDiagram,
            ClippedFragment clippedFragment, MMTopicShape topic, Collection<?> collection, Set<EObject> excludeCandidates,
            Command compoundCommand) {
        // This case is reached only when the diagram has no owned elements and no topic is
        // selected; the topic's orientation becomes NONE first.
        compoundCommand = compoundCommand
                .chain(SetCommand.create(domain, topic,
                        MMNotationPackage.Literals.MM_TOPIC_SHAPE__ORIENTATION, MMOrientationKind.NONE));
    
        Object rootTopicFlag = readAnnotationValue(clippedFragment, topic, MMNotationPackage.Literals.MM_TOPIC_SHAPE__ROOT_TOPIC);
        // A topic that the fragment marks as a root topic is chained as the diagram's root, and
        // its parent edge is excluded and cleared at once.
        if (Boolean.TRUE.equals(rootTopicFlag)) {
            compoundCommand.chain(SetCommand.create(domain, parentDiagram, MMNotationPackage.Literals.MM_DIAGRAM__ROOT, topic));
            if (topic.getParentEdge() != null) {
                excludeCandidates.add(topic.getParentEdge());
                topic.setParentEdge(null);
            }
        } else {
            // only a root topic becomes the diagram root, and only if no other pasted topic is a root
            if (topic.isRoot() == false || collection.stream().filter(e -> !e.equals(topic)).anyMatch(e -> e instanceof MMTopicShape && ((MMTopicShape) e).isRoot())) {
                return compoundCommand;
            }
    
            compoundCommand.chain(SetCommand.create(domain, parentDiagram, MMNotationPackage.Literals.MM_DIAGRAM__ROOT, topic));
            if (topic.getParentEdge() != null) {
                excludeCandidates.add(topic.getParentEdge());
                topic.setParentEdge(null);
            }
    
            // Child edges are recolored unless the fragment records that the topic shared its
            // branch color.
            Object originalShareBranch = readAnnotationValue(clippedFragment, topic,
                    MMNotationPackage.Literals.MM_TOPIC_SHAPE__SHARE_BRANCH_COLOR);
            if (!Boolean.TRUE.equals(originalShareBranch)) {
                for (MMBranchEdge edge : topic.getChildEdges()) {
                    applyEdgeColor(parentDiagram, edge);
                }
            }
        }
    
        return compoundCommand;
    }

    private int getTopicIndex(ClippedFragment clippedFragment, MMTopicShape topic) {
        // A non-zero index is kept; 0 is treated as unset and falls back to the saved-index
        // annotation, and then to 0 when that annotation is absent.
        if (topic.getIndex() != 0) {
            return topic.getIndex();
        }
    
        Object serializedIndex = readAnnotationValue(clippedFragment, topic, MMNotationPackage.Literals.MM_TOPIC_SHAPE__SAVED_INDEX);
        return serializedIndex == null ? 0 : ((Integer) serializedIndex).intValue();
    }

    /**
     * With an object, the annotation is read from the fragment's reference to it, and the result
     * is null when there is no reference. With a null object, the fragment's own annotation is
     * used. The detail named after the attribute is parsed with the attribute's data type.
     */
    private Object readAnnotationValue(ClippedFragment clippedFragment, EObject eObject, EAttribute eAttribute) {
        String annotationSource = "http://dalvavo.net/notation/1.0.0/MindMap";
    
        EAnnotation eAnnotation = null;
        if (eObject != null) {
            ClippedReference ref = clippedFragment.getReference(eObject);
            if (ref == null) {
                return null;
            }
            eAnnotation = ref.getEAnnotation(annotationSource);
        } else {
            eAnnotation = clippedFragment.getEAnnotation(annotationSource);
        }
    
        if (eAnnotation == null) {
            return null;
        }
    
        EDataType eType = (EDataType) eAttribute.getEType();
        String value = eAnnotation.getDetails().get(eAttribute.getName());
    
        return EcoreUtil.createFromString(eType, value);
    }

    private Command createChildTopicCommand(EditingDomain domain, Object value, MMDiagram parentDiagram,
            ClippedFragment clippedFragment, MMTopicShape parentTopic, MMTopicShape topic, Command compoundCommand) {
        // A new branch edge and line are created for each call. The chain adds the edge to the
        // diagram, sets the topic as its child, adds the line to the edge under feature 12, adds
        // the topic to the parent's children, then sets orientation and clears floating.
        MMBranchEdge branchEdge = MMNotationFactory.eINSTANCE.createMMBranchEdge();
        Line line = NotationFactory.eINSTANCE.createLine();
        MMOrientationKind orientation = getChildOrientation(parentTopic, topic);
    
        compoundCommand = compoundCommand
                .chain(AddCommand.create(domain, parentDiagram, MMNotationPackage.Literals.MM_DIAGRAM__ELEMENTS,
                        branchEdge))
                .chain(SetCommand.create(domain, branchEdge,
                        MMNotationPackage.Literals.MM_BRANCH_EDGE__CHILD, topic))
                .chain(AddCommand.create(domain, branchEdge,
                        12, line))
                .chain(AddCommand.create(domain, parentTopic,
                        MMNotationPackage.Literals.MM_TOPIC_SHAPE__CHILDREN, topic))
                .chain(SetCommand.create(domain, topic,
                        MMNotationPackage.Literals.MM_TOPIC_SHAPE__ORIENTATION, orientation))
                .chain(SetCommand.create(domain, topic,
                        MMNotationPackage.Literals.MM_TOPIC_SHAPE__FLOATING, false));
    
        // All descendants take the same orientation as the attached topic, so a whole subtree
        // moves to one side together.
        for (MMTopicShape descendant : getAllDescendantTopics(topic)) {
            compoundCommand = compoundCommand.chain(SetCommand.create(domain, descendant,
                    MMNotationPackage.Literals.MM_TOPIC_SHAPE__ORIENTATION, orientation));
        }
    
        // Line color styles on the topic's own child edges are cleared right away, not through a
        // command.
        for (MMBranchEdge edge : topic.getChildEdges()) {
            MindMapStyleSupport.clearStyle(edge, "line.color");
        }
    
        // Only edges hanging directly from a root topic get the diagram's edge color.
        if (parentTopic.isRoot()) {
            applyEdgeColor(parentDiagram, branchEdge);
        }
        return compoundCommand;
    }

    /**
     * Under a non-root parent, the child follows the parent: LEFT stays LEFT and anything else
     * becomes RIGHT. Under a root parent, the topic's own orientation decides in the same way. For
     * example, a NONE topic pasted under the root goes RIGHT.
     */
    private MMOrientationKind getChildOrientation(MMTopicShape parent, MMTopicShape topic) {
        if (!parent.isRoot()) {
            return parent.getOrientation().equals(MMOrientationKind.LEFT) ?
                    MMOrientationKind.LEFT : MMOrientationKind.RIGHT;
        } else {
            return topic.getOrientation().equals(MMOrientationKind.LEFT) ?
                    MMOrientationKind.LEFT : MMOrientationKind.RIGHT;
        }
    }

    private void applyEdgeColor(MMDiagram parentDiagram, MMBranchEdge edge) {
        // Nothing changes unless the diagram's use_custom_color style is true. The diagram's color
        // index picks the preference key; for example, index 3 reads "mindmap.edge.color3". The
        // color is set directly on the edge.
        boolean useCustomColor = MindMapStyleSupport.getBoolean(parentDiagram, "use_custom_color");
        if (useCustomColor) {
            int colorIndex = parentDiagram.getColorIndex();
            MindMapStyleSupport.setColor(edge, Preferences.INSTANCE.getColor("mindmap.edge.color" + colorIndex));
        }
    }

    /*
     * Returns the sibling nearest to the primary topic of the collection, else
     * its parent, or the diagram's root topic when it has no parent.
     */
    @Override
    public Set<Object> getAffectedObjects(EditingDomain domain, Class<? extends Command> commandClass,
            Object owner, Collection<?> collection) {
    
        // Falls back to the superclass when the collection has no topic or no nearest topic is
        // found.
        MMTopicShape affectedTopic = findPrimaryTopic(collection);
    
        if (affectedTopic != null) {
            MMTopicShape nearestTopic = findNearestTopic(affectedTopic, collection);
    
            if (nearestTopic != null) {
                return Sets.newHashSet(nearestTopic);
            }
        }
    
        // refer to default value
        return super.getAffectedObjects(domain, commandClass, owner, collection);
    }

    private MMTopicShape findNearestTopic(MMTopicShape originTopic, Collection<?> source) {
        MMTopicShape parent = originTopic.getParentTopic();
        // A topic with no parent resolves to its diagram's root topic.
        if (parent == null) {
            return ((MMDiagram) originTopic.getDiagram()).getRootTopic();
        }
    
        // Siblings that are themselves in the collection are excluded; when none is left, the
        // parent is returned.
        MMTopicShape nearestTopic = findClosestTopic(originTopic, excludeItems(getChildTopics(parent), source));
        if (nearestTopic != null) {
            return nearestTopic;
        }
        return parent;
    }

    private MMTopicShape findClosestTopic(MMTopicShape originTopic, List<MMTopicShape> candidates) {
        MMTopicShape closestTopic = null;
    
        // The scan is linear and skips the origin by identity. The strict < keeps the earlier
        // candidate when two are equally distant.
        for (MMTopicShape topic : candidates) {
            if (topic == originTopic) {
                continue;
            }
            if (closestTopic == null || distanceBetween(topic, originTopic) < distanceBetween(closestTopic, originTopic)) {
                closestTopic = topic;
            }
        }
    
        return closestTopic;
    }

    private double distanceBetween(MMTopicShape topic1, MMTopicShape topic2) {
        if (topic1 == null || topic2 == null) {
            return Double.MAX_VALUE;
        }
    
        // Euclidean distance between the centers; for example, centers (0, 0) and (3, 4) are 5
        // apart. A null topic yields Double.MAX_VALUE, so it never wins the comparison.
        return Math.sqrt(
                Math.pow(getCenterX(topic2) - getCenterX(topic1), 2)
                        + Math.pow(getCenterY(topic2) - getCenterY(topic1), 2));
    }

    private double getCenterX(MMTopicShape topic) {
        // Each call runs a new CenterCalculator on the topic and takes the x of the result;
        // getCenterY does the same for y.
        return GeometryUtil.getCenterX(new CenterCalculator().calculate(topic));
    }

    private double getCenterY(MMTopicShape topic) {
        return GeometryUtil.getCenterY(new CenterCalculator().calculate(topic));
    }

    private List<MMTopicShape> excludeItems(List<MMTopicShape> topics, Collection<?> sources) {
        // The copy keeps the parent's child list untouched; removeAll matches by equals.
        List<MMTopicShape> others = new ArrayList<MMTopicShape>(topics);
        others.removeAll(sources);
        return others;
    }

    private MMTopicShape findPrimaryTopic(Collection<?> collection) {
        MMTopicShape primary = null;
    
        // The first topic marked primary wins at once. Otherwise the lowest level wins, with ties
        // going to the first one met; for example, levels 3, 2, 2 pick the first level-2 topic.
        for (MMTopicShape topic : Iterables.filter(collection, MMTopicShape.class)) {
            // respect isPrimary
            if (topic.isPrimary()) {
                primary = topic;
                break;
            }
    
            if (primary == null || topic.getLevel() < primary.getLevel()) {
                primary = topic;
            }
        }
    
        return primary;
    }

    private List<MMTopicShape> getChildTopics(MMTopicShape parent) {
        // Child topics are returned in child-edge order, one for each edge.
        return parent.getChildEdges().stream().map(MMBranchEdge::getChildTopic).collect(Collectors.toList());
    }

    private List<MMTopicShape> getAllDescendantTopics(MMTopicShape parent) {
        List<MMTopicShape> all = new ArrayList<MMTopicShape>();
    
        // Pre-order traversal: for A with children B (which has child C) and D, the result is [B,
        // C, D].
        for (MMTopicShape child : getChildTopics(parent)) {
            all.add(child);
            all.addAll(getAllDescendantTopics(child));
        }
    
        return all;
    }

    protected Command createDiagramCommand(EditingDomain domain, EObject owner, Diagram diagram) {
        // Diagram creation is handled by a MindmapFacetLocator built from the domain, owner and
        // diagram.
        return new MindmapFacetLocator(domain, owner, diagram);
    }

    @Override
    protected Command createRemoveCommand(EditingDomain domain, EObject owner, EStructuralFeature feature,
            Collection<?> collection) {
        // The superclass removal runs first. Then, for each removed branch edge, its child topic's
        // isolated flag is reset to false. unwrap returns the superclass command alone when no
        // branch edge was removed.
        final CompoundCommand removeCommand = new CompoundCommand();
    
        // remove branch edge
        removeCommand.append(super.createRemoveCommand(domain, owner, feature, collection));
    
        // reset isIsolated flg
        Iterables.filter(collection, MMBranchEdge.class).forEach(branchEdge -> {
            removeCommand.append(SetCommand.create(domain, branchEdge.getChildTopic(), MMNotationPackage.Literals.MM_TOPIC_SHAPE__ISOLATED, false));
        });
    
        return removeCommand.unwrap();
    }

}
