package net.dalvavo.notation.mindmap;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.notation.mindmap.impl.ModelObject;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * A mind map diagram. It holds all its topics, edges and shapes in one list; the topic tree is
 * made by the branch edges between them.
 */
public interface MMDiagram extends Diagram, MMDiagramElement {

    @SuppressWarnings("unchecked")
    default EList<MMDiagramElement> getElements() {
        return (EList<MMDiagramElement>) eGet(MMNotationPackage.Literals.MM_DIAGRAM__ELEMENTS);
    }

    /**
     * Both this and getOwnedElements return the same live elements list.
     */
    default EList<MMDiagramElement> getShapes() { return getElements(); }

    default EList<MMDiagramElement> getOwnedElements() { return getElements(); }

    /** The top of the element tree: every element that hangs off no topic. */
    @Override
    default EList<MMDiagramElement> getOwnedShapes() {
        // A topic counts only while it has no parent topic. Branch edges and boundaries are left
        // out, and every other element is kept.
        EList<MMDiagramElement> result = new BasicEList<>();
        for (MMDiagramElement element : getElements()) {
            if (element instanceof MMTopicShape ? ((MMTopicShape) element).getParentTopic() == null
                    : !(element instanceof MMBranchEdge || element instanceof MMBoundaryShape)) {
                result.add(element);
            }
        }
        // This is a read-only snapshot; changes must go through getElements.
        return ECollections.unmodifiableEList(result);
    }

    @Override
    default MMDiagram getDiagram() { return this; }

    /** The root topic: the one set as root, else the first non-floating topic with no parent. */
    default MMTopicShape getRootTopic() {
        // A root set explicitly wins. Otherwise the first parentless, non-floating topic in
        // element order is used, and null if there is none.
        MMTopicShape root = (MMTopicShape) eGet(MMNotationPackage.Literals.MM_DIAGRAM__ROOT);
        if (root == null) {
            for (MMDiagramElement element : getElements()) {
                if (element instanceof MMTopicShape && ((MMTopicShape) element).getParentTopic() == null
                        && !((MMTopicShape) element).isFloating()) {
                    return (MMTopicShape) element;
                }
            }
        }
        return root;
    }

    default void setRootTopic(MMTopicShape root) { eSet(MMNotationPackage.Literals.MM_DIAGRAM__ROOT, root); }

    /** The topics with no parent other than the root. */
    default EList<MMTopicShape> getFloatingTopics() {
        // This is measured against the derived root, so with no root set the first parentless
        // non-floating topic is left out. The list is new, and adding to it leaves the diagram as
        // it was.
        EList<MMTopicShape> result = new BasicEList<>();
        MMTopicShape root = getRootTopic();
        for (MMDiagramElement element : getElements()) {
            if (element instanceof MMTopicShape && element != root && ((MMTopicShape) element).getParentTopic() == null) {
                result.add((MMTopicShape) element);
            }
        }
        return result;
    }

    default int getRootChildCount() {
        MMTopicShape root = getRootTopic();
        // Zero when there is no root topic.
        return root == null ? 0 : root.getChildren().size();
    }

    default int getColorIndex() { return (Integer) eGet(MMNotationPackage.Literals.MM_DIAGRAM__COLOR_INDEX); }

    default int getEdgeColorIndex() { return (Integer) eGet(MMNotationPackage.Literals.MM_DIAGRAM__EDGE_COLOR_INDEX); }

    class Impl extends ModelObject implements MMDiagram {
        public Impl(EClass eClass) { super(eClass); }
    }
}
