package net.dalvavo.dd.di;

import net.dalvavo.jmodel.Presentation;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * An element of a diagram: it may own other elements and carry a style.
 */
public interface DiagramElement extends EObject, Presentation {

    /** The diagram at the top of the owners. */
    default Diagram getDiagram() {
        // The element itself counts when it is a Diagram. The result is null when no owner up the
        // chain is a Diagram.
        DiagramElement element = this;
        while (element != null && !(element instanceof Diagram)) {
            element = element.getOwner();
        }
        return (Diagram) element;
    }

    default void setModelElement(EObject element) { eSet(DIPackage.Literals.DIAGRAM_ELEMENT__MODEL_ELEMENT, element); }

    /** The element this one lies in, whichever feature holds it. */
    default DiagramElement getOwner() { return eContainer() instanceof DiagramElement ? (DiagramElement) eContainer() : null; }

    /**
     * The same as getOwner: the container, whatever feature holds this element.
     */
    default DiagramElement getParent() { return getOwner(); }

    default boolean isVisible() { return (Boolean) eGet(DIPackage.Literals.DIAGRAM_ELEMENT__VISIBLE); }

    default void setVisible(boolean visible) { eSet(DIPackage.Literals.DIAGRAM_ELEMENT__VISIBLE, visible); }

    /** The elements shown below this one in the element tree (derived). */
    default EList<? extends DiagramElement> getOwnedShapes() { return getOwnedElement(); }

    default Style getStyle() { return (Style) eGet(DIPackage.Literals.DIAGRAM_ELEMENT__STYLE); }

    default void setStyle(Style style) { eSet(DIPackage.Literals.DIAGRAM_ELEMENT__STYLE, style); }

    /**
     * Unchecked cast, so the ownedElement feature must hold only DiagramElement values, or callers
     * fail when they read entries.
     */
    @SuppressWarnings("unchecked")
    default EList<DiagramElement> getOwnedElement() {
        return (EList<DiagramElement>) eGet(DIPackage.Literals.DIAGRAM_ELEMENT__OWNED_ELEMENT);
    }
}
