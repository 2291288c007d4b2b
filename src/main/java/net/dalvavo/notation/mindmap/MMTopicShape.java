package net.dalvavo.notation.mindmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Point2;
import net.dalvavo.jmodel.MMTopicPresentation;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.mindmap.impl.ModelObject;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * A topic of a mind map. Its parent, children and the edges between them are read from the
 * branch edges of its diagram, so every name for them gives the same answer; children come in the
 * order the diagram holds them.
 */
public interface MMTopicShape extends MMLabel, MMTopicPresentation {

    // Stored features.

    default int getLevel() { return (Integer) eGet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__LEVEL); }

    default void setLevel(int level) { eSet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__LEVEL, level); }

    default boolean isMoved() { return (Boolean) eGet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__MOVED); }

    default void setMoved(boolean moved) { eSet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__MOVED, moved); }

    default boolean isFixed() { return (Boolean) eGet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__FIXED); }

    /** Null while the topic has no line wrap setting of its own. */
    default Boolean getLineWrap() { return (Boolean) eGet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__LINE_WRAP); }

    default boolean isFixedWidth() { return (Boolean) eGet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__FIXED_WIDTH); }

    default boolean isAutoWidth() { return !isFixedWidth(); }

    default boolean isSelectable() { return (Boolean) eGet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__SELECTABLE); }

    default boolean isFloating() { return (Boolean) eGet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__FLOATING); }

    @SuppressWarnings("unchecked")
    default EList<MMImage> getSideImages() { return (EList<MMImage>) eGet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__SIDE_IMAGES); }

    default MMImage getSideImage() { return getSideImages().isEmpty() ? null : getSideImages().get(0); }

    default MMImage getImage() { return (MMImage) eGet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__IMAGE); }

    @SuppressWarnings("unchecked")
    default EList<String> getIcons() { return (EList<String>) eGet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__ICONS); }

    default String getNote() { return (String) eGet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__NOTE); }

    default MMOrientationKind getOrientation() { return (MMOrientationKind) eGet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__ORIENTATION); }

    default void setOrientation(MMOrientationKind kind) { eSet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__ORIENTATION, kind); }

    default boolean isFolded() { return (Boolean) eGet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__FOLDED); }

    default void setFolded(boolean folded) { eSet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__FOLDED, folded); }

    default boolean isCollapsed() { return isFolded(); }

    default int getIndex() { return (Integer) eGet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__INDEX); }

    default MMShape getReferenceShape() { return (MMShape) eGet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__REFERENCE_SHAPE); }

    // The tree, derived from the diagram's branch edges.

    /** The branch edge leading to this topic. */
    default MMBranchEdge getParentEdge() {
        // Linear scan of the diagram's elements; the first branch edge targeting this topic wins,
        // and a topic outside any diagram has none.
        MMDiagram diagram = getDiagram();
        if (diagram != null) {
            for (MMDiagramElement element : diagram.getElements()) {
                if (element instanceof MMBranchEdge && ((MMBranchEdge) element).getTarget() == this) {
                    return (MMBranchEdge) element;
                }
            }
        }
        return null;
    }

    /** Makes the given edge lead to this topic; null detaches the topic from its parent edge. */
    default void setParentEdge(MMBranchEdge edge) {
        // The old edge's target is cleared first, so that only the given edge leads here; passing
        // the current edge leaves it as it is.
        MMBranchEdge old = getParentEdge();
        if (old != null && old != edge) {
            old.setTarget(null);
        }
        if (edge != null) {
            edge.setTarget(this);
        }
    }

    default MMBranchEdge getBranch() { return getParentEdge(); }

    /** The branch leading on from this topic: its first child edge. */
    default MMBranchEdge getBranchEdge() {
        // First in diagram order of the child topics, not of the edges.
        EList<MMBranchEdge> edges = getChildEdges();
        return edges.isEmpty() ? null : edges.get(0);
    }

    /** The branch edges leading from this topic, in the order of their child topics. */
    default EList<MMBranchEdge> getChildEdges() {
        EList<MMBranchEdge> result = new BasicEList<>();
        MMDiagram diagram = getDiagram();
        if (diagram != null) {
            // Keyed by target, so of two edges from this topic to the same child only the later
            // one is kept; edges with no target are skipped.
            Map<MMTopicShape, MMBranchEdge> edges = new HashMap<>();
            for (MMDiagramElement element : diagram.getElements()) {
                if (element instanceof MMBranchEdge && ((MMBranchEdge) element).getSource() == this
                        && ((MMBranchEdge) element).getTarget() != null) {
                    edges.put(((MMBranchEdge) element).getTarget(), (MMBranchEdge) element);
                }
            }
            // The second pass orders edges by where their target topics sit in the elements. With
            // topics A at 2 and B at 5 and edges to B before A, the result is A's edge, then B's.
            for (MMDiagramElement element : diagram.getElements()) {
                if (edges.containsKey(element)) {
                    result.add(edges.get(element));
                }
            }
        }
        return result;
    }

    default EList<MMBranchEdge> getChildBranches() { return getChildEdges(); }

    default EList<MMBranchEdge> getOwnedBranchEdges() { return getChildEdges(); }

    @Override
    default MMTopicShape getParent() {
        MMBranchEdge edge = getParentEdge();
        return edge == null ? null : edge.getSource();
    }

    /**
     * Attaches this topic under the given parent as its last child through a fresh branch edge
     * with a line, as a pasted child topic is attached; the old branch edge is removed. An edge
     * still without a parent (the one the paste made) is taken as the fresh one. Null detaches it.
     */
    default void setParent(MMTopicShape parent) {
        MMBranchEdge edge = getParentEdge();
        // An edge that already has a source is discarded; one with no source, as a paste leaves
        // it, is kept and reused below. A null parent still removes a sourced edge.
        if (edge != null && edge.getSource() != null) {
            // The edge was found among this diagram's elements, so the diagram is not null here.
            getDiagram().getElements().remove(edge);
            edge = null;
        }
        if (parent == null) {
            return;
        }
        EList<MMDiagramElement> elements = parent.getDiagram().getElements();
        // Moving the topic to the end of the elements makes it the last child, since children
        // follow topic order.
        if (eContainer() == null) {
            elements.add(this);
        } else {
            elements.move(elements.size() - 1, this);
        }
        // The fresh edge gets its target and line before it is added; the source is set last for a
        // reused edge as well.
        if (edge == null) {
            edge = MMNotationFactory.eINSTANCE.createMMBranchEdge();
            edge.setTarget(this);
            edge.setLineConstraint(NotationFactory.eINSTANCE.createLine());
            elements.add(edge);
        }
        edge.setSource(parent);
    }

    default MMTopicShape getParentTopic() { return getParent(); }

    default MMTopicShape getParentShape() { return getParent(); }

    /** The topic this one hangs off, or the diagram for a top-level topic. */
    default MMDiagramElement getContainerElement() {
        MMTopicShape parent = getParent();
        return parent != null ? parent : (MMDiagramElement) getOwner();
    }

    @Override
    default MMDiagramElement getParentElement() { return getContainerElement(); }

    /** The diagram at the top of the element tree. */
    default DiagramElement getRootElement() { return getDiagram(); }

    /** The child topics in the diagram's order; moving one moves it among its siblings there. */
    default EList<MMTopicShape> getChildren() { return new Children(this); }

    default EList<MMTopicShape> getChild() { return getChildren(); }

    /**
     * Matches the orientation exactly, so children left at the default NONE, or at AUTO or CENTER,
     * are in neither the left nor the right list.
     */
    default EList<MMTopicShape> getChildrenFor(MMOrientationKind kind) {
        EList<MMTopicShape> result = new BasicEList<>();
        for (MMTopicShape child : getChildren()) {
            if (child.getOrientation() == kind) {
                result.add(child);
            }
        }
        return result;
    }

    default EList<MMTopicShape> getChildrenByOrientation(MMOrientationKind kind) { return getChildrenFor(kind); }

    default EList<MMTopicShape> getRightChildren() { return getChildrenFor(MMOrientationKind.RIGHT); }

    default EList<MMTopicShape> getLeftChildren() { return getChildrenFor(MMOrientationKind.LEFT); }

    /** Every topic below this one, each before its own children. */
    default List<MMTopicShape> getDescendants() {
        List<MMTopicShape> result = new ArrayList<>();
        // Pre-order: for A with children B and C, and D under B, the result is B, D, C.
        for (MMTopicShape child : getChildren()) {
            result.add(child);
            result.addAll(child.getDescendants());
        }
        return result;
    }

    default MMTopicShape getNextSibling() { return sibling(1); }

    default MMTopicShape getPreviousSibling() { return sibling(-1); }

    private MMTopicShape sibling(int offset) {
        MMTopicShape parent = getParent();
        if (parent == null) {
            return null;
        }
        EList<MMTopicShape> siblings = parent.getChildren();
        // For the first child an offset of -1 gives index -1, so the result is null; past the last
        // child it is null too.
        int index = siblings.indexOf(this) + offset;
        return index >= 0 && index < siblings.size() ? siblings.get(index) : null;
    }

    default MMBoundaryShape getBoundary() {
        MMDiagram diagram = getDiagram();
        if (diagram != null) {
            for (MMDiagramElement element : diagram.getElements()) {
                if (element instanceof MMBoundaryShape && ((MMBoundaryShape) element).getTopic() == this) {
                    return (MMBoundaryShape) element;
                }
            }
        }
        return null;
    }

    default MMBoundaryShape getOwnedBoundary() { return getBoundary(); }

    default EList<MMLinkEdge> getSourceLinks() { return links(true); }

    default EList<MMLinkEdge> getTargetLinks() { return links(false); }

    private EList<MMLinkEdge> links(boolean source) {
        EList<MMLinkEdge> result = new BasicEList<>();
        MMDiagram diagram = getDiagram();
        if (diagram != null) {
            for (MMDiagramElement element : diagram.getElements()) {
                // The boolean picks which end is compared with this topic; links in both
                // directions are not combined.
                if (element instanceof MMLinkEdge
                        && (source ? ((MMLinkEdge) element).getSource() : ((MMLinkEdge) element).getTarget()) == this) {
                    result.add((MMLinkEdge) element);
                }
            }
        }
        return result;
    }

    /** Number of topics above this one. */
    default int getDepth() {
        MMTopicShape parent = getParent();
        // A topic with no parent is at depth 0, its children at 1.
        return parent == null ? 0 : parent.getDepth() + 1;
    }

    /** The topic at the top of this topic's tree. */
    default MMTopicShape getRootTopic() {
        MMTopicShape parent = getParent();
        return parent == null ? this : parent.getRootTopic();
    }

    /**
     * Unlike isTop, this asks whether the diagram names this topic as its root; a detached topic
     * can be top without being root.
     */
    default boolean isRoot() {
        MMDiagram diagram = getDiagram();
        return diagram != null && diagram.getRootTopic() == this;
    }

    default boolean isRootTopic() { return isRoot(); }

    /** A topic with no parent. */
    default boolean isTop() { return getParent() == null; }

    default boolean isRootChild() {
        MMTopicShape parent = getParent();
        return parent != null && parent.isRoot();
    }

    default boolean isPrimary() { return isRootChild(); }

    /** The centre of a tree, with children on both sides: the root, or a topic with no parent. */
    default boolean isCenter() { return getOrientation() == MMOrientationKind.CENTER || isTop(); }

    default boolean isAttached() { return getParentEdge() != null; }

    /** Visible, and under no folded topic. */
    default boolean isDisplayed() {
        // Only ancestors are checked: a folded topic is still displayed itself, and only its
        // descendants are hidden.
        for (MMTopicShape parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent.isFolded()) {
                return false;
            }
        }
        return isVisible();
    }

    /** The level whose size styles the topic takes. */
    default int getSizeValue() { return getLevel(); }

    /** True while no size of its own was set on the topic. */
    default boolean usesDefaultSize() {
        // Setting either width or height counts as an own size.
        return !eIsSet(net.dalvavo.notation.NotationPackage.Literals.SHAPE__WIDTH)
                && !eIsSet(net.dalvavo.notation.NotationPackage.Literals.SHAPE__HEIGHT);
    }

    /** The edge of the document attached to the topic, if any. */
    default MMEdge getDocumentEdge() {
        // The first MMEdge among the owned elements; any others are not reached.
        for (DiagramElement element : getOwnedElement()) {
            if (element instanceof MMEdge) {
                return (MMEdge) element;
            }
        }
        return null;
    }

    // The topic as a presentation (MMTopicPresentation).

    default void resetLayout() { setMoved(false); }

    @Override
    default double getWidth() { return MMLabel.super.getWidth(); }

    @Override
    default double getHeight() { return MMLabel.super.getHeight(); }

    default void setSize(double width, double height) { setWidth(width); setHeight(height); }

    /**
     * Every orientation other than LEFT, including NONE, AUTO and CENTER, reads as "right".
     */
    default String getSide() { return getOrientation() == MMOrientationKind.LEFT ? "left" : "right"; }

    default Point2 getPosition() { return new Point2(getLeft(), getTop()); }

    /**
     * A new Point replaces the location on each call.
     */
    default void setPosition(Point2 position) { setLocation(DCFactory.eINSTANCE.createPoint(position.x, position.y)); }

    /** A touch of the style, which views and item providers take as a font change. */
    default void refreshFont() {
        // Old and new value are the same style object; the notification is sent only so that
        // listeners refresh.
        eNotify(new ENotificationImpl((InternalEObject) this, Notification.SET, DIPackage.Literals.DIAGRAM_ELEMENT__STYLE, getStyle(), getStyle()));
    }

    default List<MMTopicShape> getAncestors() {
        List<MMTopicShape> result = new ArrayList<>();
        for (MMTopicShape parent = getParent(); parent != null; parent = parent.getParent()) {
            result.add(parent);
        }
        return result;
    }

    default List<MMTopicShape> getOrderedChildren() { return getChildren(); }

    default boolean hasParent() { return getParent() != null; }

    /** A topic's child list: a copy whose moves reorder the child topics in the diagram's elements. */
    class Children extends BasicEList<MMTopicShape> {
        private static final long serialVersionUID = 1L;
        private final transient MMTopicShape parent;
        /**
         * BasicEList.add calls didAdd, so without this flag the constructor's own adds would
         * re-parent each child.
         */
        private transient boolean built;

        Children(MMTopicShape parent) {
            this.parent = parent;
            for (MMBranchEdge edge : parent.getChildEdges()) {
                super.add(edge.getTarget());
            }
            built = true;
        }

        @Override
        public MMTopicShape move(int newPosition, int oldPosition) {
            EList<MMDiagramElement> elements = parent.getDiagram().getElements();
            // The diagram move runs before the list's own move, while get still returns the
            // positions before the move. With children A, B, C at elements 2, 5, 7, move(0, 2)
            // puts C at index 2, ahead of A, which matches the list's new order C, A, B.
            elements.move(elements.indexOf(get(newPosition)), get(oldPosition));
            return super.move(newPosition, oldPosition);
        }

        /** An added topic is attached under the parent, before the sibling it was added before. */
        @Override
        protected void didAdd(int index, MMTopicShape child) {
            if (!built) {
                return;
            }
            // setParent makes the child the last child; when it was inserted before a sibling, it
            // is then moved to that sibling's place in the elements.
            child.setParent(parent);
            if (index + 1 < size()) {
                EList<MMDiagramElement> elements = parent.getDiagram().getElements();
                elements.move(elements.indexOf(get(index + 1)), child);
            }
        }
    }

    class Impl extends ModelObject implements MMTopicShape {
        public Impl(EClass eClass) { super(eClass); }
    }
}
