package net.dalvavo.notation.mindmap;

import net.dalvavo.dd.di.DiagramElement;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;

/**
 * An element of a mind map diagram.
 */
public interface MMDiagramElement extends DiagramElement {

    /** The mind map elements shown below this one in the element tree. */
    default EList<MMDiagramElement> getChildElements() { return getOwnedShapes(); }

    /** The mind map elements shown below this one in the element tree. */
    @Override
    default EList<MMDiagramElement> getOwnedShapes() {
        // Only owned elements that are mind map elements are kept; others are dropped. The copy is
        // read-only.
        EList<MMDiagramElement> result = new BasicEList<>();
        for (DiagramElement element : getOwnedElement()) {
            if (element instanceof MMDiagramElement) {
                result.add((MMDiagramElement) element);
            }
        }
        return ECollections.unmodifiableEList(result);
    }

    /**
     * Null when the owner is not a mind map element.
     */
    default MMDiagramElement getParentElement() { return getOwner() instanceof MMDiagramElement ? (MMDiagramElement) getOwner() : null; }

    /** The diagram this element lies in. */
    default MMDiagram getDiagram() {
        // This walks up the owners until it reaches a diagram. It gives null if the chain ends
        // first.
        DiagramElement element = this;
        while (element != null && !(element instanceof MMDiagram)) {
            element = element.getOwner();
        }
        return (MMDiagram) element;
    }
}
