/*
 * Lists the children of each mind map notation element so a diagram can be traversed as a tree. As
 * a DiagramSwitch, doSwitch dispatches an element to the case method for its kind, which returns
 * an iterator over that element's children; walkElements applies this recursively to visit a whole
 * subtree. A topic shape yields owned shapes, then branch edges, then its boundary, while a branch
 * edge yields its owned shapes and then its end shape.
 */
package app.layout;

import com.google.common.collect.Iterators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EObject;

public final class MindMapElementIterator
        extends DiagramSwitch<Iterator<? extends MMDiagramElement>> {

    // Visits every element below root depth-first, each one before its own children.
    public void walkElements(EObject root, final Consumer<? super MMDiagramElement> visitor) {
        // The anonymous consumer hands itself to each child iterator, so the recursion goes
        // depth-first and visits each element before its children; root itself is never passed to
        // the visitor.
        doSwitch(root).forEachRemaining(new Consumer<MMDiagramElement>() {
            public void walk(MMDiagramElement child) {
                visitor.accept(child);
                doSwitch(child).forEachRemaining(this);
            }

            @Override
            public void accept(MMDiagramElement element) {
                walk(element);
            }
        });
    }

    public Iterator<? extends MMDiagramElement> elementChildren(MMDiagramElement container) {
        if (container.eIsSet(MMNotationPackage.Literals.OWNED_SHAPE)) {
            return container.getOwnedShapes().iterator();
        }

        return null;
    }

    public Iterator<? extends MMDiagramElement> diagramChildren(MMDiagram container) {
        if (container.eIsSet(MMNotationPackage.Literals.OWNED_SHAPE)) {
            // At diagram level only selectable topic shapes and link edges are iterated; other
            // owned shapes are skipped lazily as the iterator advances.
            return Iterators.filter(
                    container.getOwnedShapes().iterator(),
                    element -> isSelectableShape(element) || element instanceof MMLinkEdge);
        }

        return null;
    }

    public Iterator<? extends MMDiagramElement> topicShapeChildren(MMTopicShape container) {
        // The feature checks below decide which groups are present, and the order they are
        // appended fixes the order children come out in.
        List<Iterator<? extends MMDiagramElement>> result = Collections.emptyList();

        if (container.eIsSet(MMNotationPackage.Literals.OWNED_SHAPE)) {
            result = appendItem(result, container.getOwnedShapes().iterator());
        }

        if (container.eIsSet(MMNotationPackage.Literals.OWNED_BRANCH_EDGES)) {
            result = appendItem(result, container.getOwnedBranchEdges().iterator());
        }

        if (container.eIsSet(MMNotationPackage.Literals.OWNED_BOUNDARY)) {
            result = appendItem(result, Collections.singleton(container.getOwnedBoundary()).iterator());
        }

        return concatChildren(result);
    }

    public Iterator<? extends MMDiagramElement> branchEdgeChildren(MMBranchEdge container) {
        List<Iterator<? extends MMDiagramElement>> result = Collections.emptyList();

        if (container.eIsSet(MMNotationPackage.Literals.OWNED_SHAPE)) {
            result = appendItem(result, container.getOwnedShapes().iterator());
        }

        if (container.eIsSet(MMNotationPackage.Literals.BRANCH_EDGE_END_SHAPE)) {
            // The end shape follows the edge's owned shapes, so a walk reaches the topic a branch
            // leads to after the edge itself.
            result = appendItem(result, Collections.singleton(container.getEndShape()).iterator());
        }

        return concatChildren(result);
    }

    public Iterator<? extends MMDiagramElement> noChildren(EObject container) {
        return Collections.emptyIterator();
    }

    protected boolean isSelectableShape(MMDiagramElement shape) {
        return shape instanceof MMTopicShape && ((MMTopicShape) shape).isSelectable();
    }

    // The shared empty list is replaced by a mutable one on the first addition.
    <E> List<E> appendItem(List<E> list, E item) {
        if (list.isEmpty()) {
            list = new ArrayList<>();
        }

        // Later calls receive the ArrayList made here and add to it in place.
        list.add(item);
        return list;
    }

    <E> Iterator<? extends E> concatChildren(List<Iterator<? extends E>> children) {
        // With one group its iterator is returned unwrapped; with more, Guava's concat reads them
        // in list order.
        if (children.isEmpty()) {
            return Collections.emptyIterator();
        } else if (children.size() == 1) {
            return children.get(0);
        }

        return Iterators.concat(children.iterator());
    }

    /**
     * Kinds with no matching case get an empty iterator, so the walk stops there.
     */
    public Object defaultCase(EObject theEObject) {
        return noChildren(theEObject);
    }

    public Object caseBranchEdge(MMBranchEdge object) {
        return branchEdgeChildren(object);
    }

    @Override
    public Object caseTopicShape(MMTopicShape object) {
        return topicShapeChildren(object);
    }

    @Override
    public Object caseDiagram(MMDiagram object) {
        return diagramChildren(object);
    }

    @Override
    public Object caseElement(MMDiagramElement object) {
        return elementChildren(object);
    }

}
