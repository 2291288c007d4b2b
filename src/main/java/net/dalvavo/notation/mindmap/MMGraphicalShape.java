package net.dalvavo.notation.mindmap;

import net.dalvavo.notation.mindmap.impl.ModelObject;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * A free shape of a mind map: a note, a text, a frame, a line or a rectangle.
 */
public interface MMGraphicalShape extends MMShape {

    default String getText() { return (String) eGet(MMNotationPackage.Literals.MM_GRAPHICAL_SHAPE__TEXT); }

    default void setText(String text) { eSet(MMNotationPackage.Literals.MM_GRAPHICAL_SHAPE__TEXT, text); }

    /**
     * This is read through the nestedShapes alias, the same feature as
     * MM_GRAPHICAL_SHAPE__NESTED_SHAPES. It returns the live list.
     */
    @SuppressWarnings("unchecked")
    default EList<MMDiagramElement> getNestedShapes() {
        return (EList<MMDiagramElement>) eGet(MMNotationPackage.MindMapEClasses.nestedShapes);
    }

    class Impl extends ModelObject implements MMGraphicalShape {
        public Impl(EClass eClass) { super(eClass); }
    }
}
