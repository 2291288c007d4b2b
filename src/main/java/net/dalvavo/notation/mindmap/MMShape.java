package net.dalvavo.notation.mindmap;

import net.dalvavo.notation.Shape;
import net.dalvavo.notation.mindmap.impl.ModelObject;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * A shape of a mind map diagram.
 */
public interface MMShape extends Shape, MMDiagramElement {

    /**
     * An unset EBoolean attribute reads as its default, false, so the unboxing here does not meet
     * null.
     */
    default boolean isAutoResize() { return (Boolean) eGet(MMNotationPackage.Literals.MM_SHAPE__AUTO_RESIZE); }

    default MMShape getSubShape() { return (MMShape) eGet(MMNotationPackage.Literals.MM_SHAPE__SUB_SHAPE); }

    /** The graphic drawn for the shape, a text or an image. */
    default EObject getGraphic() { return (EObject) eGet(MMNotationPackage.Literals.MM_SHAPE__GRAPHIC); }

    default void setGraphic(EObject graphic) { eSet(MMNotationPackage.Literals.MM_SHAPE__GRAPHIC, graphic); }

    /**
     * Every feature is kept or answered by ModelObject; the interface adds only typed accessors
     * over eGet and eSet.
     */
    class Impl extends ModelObject implements MMShape {
        public Impl(EClass eClass) { super(eClass); }
    }
}
