package net.dalvavo.jmodel;

import net.dalvavo.dd.di.Style;
import net.dalvavo.notation.mindmap.impl.ModelObject;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EClass;

/**
 * A style kept as a map of style keys to values.
 */
public interface StyleMap extends Style {

    /**
     * Unchecked cast that treats the "styles" feature as holding string keys and values.
     */
    @SuppressWarnings("unchecked")
    default EMap<String, String> getStyles() {
        // The feature is found by name on each call, so the EClass this object is made with must
        // have a feature named "styles".
        return (EMap<String, String>) eGet(eClass().getEStructuralFeature("styles"));
    }

    class Impl extends ModelObject implements StyleMap {
        public Impl(EClass eClass) { super(eClass); }
    }
}
