package net.dalvavo.jmodel;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.notation.mindmap.impl.ModelObject;

import org.eclipse.emf.ecore.EClass;

/**
 * A UML diagram: its style values are kept in its style map.
 */
public interface UMLDiagram extends Diagram {

    /**
     * Reads only the diagram's own style map, so a missing key gives null, not the default.
     */
    default String getStyle(String key) { return StyleAccessor.getStyleValue(this, key); }

    /**
     * Defaults are the shared preferences, as for the styled UML elements.
     */
    default String getDefaultStyle(String key) { return StyledElements.getDefaultStyle(key); }

    class Impl extends ModelObject implements UMLDiagram {
        /**
         * The EClass passed in decides which features eGet can find by name.
         */
        public Impl(EClass eClass) { super(eClass); }
    }
}
