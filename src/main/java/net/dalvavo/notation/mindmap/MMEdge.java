/*
 * Gives a mind map edge its source and target topics, held in two reflective references.
 * getSourceTopic and getStartShape return the source, while getTargetTopic and getEndShape return
 * the target. Branch and link edges use these same two features.
 */
package net.dalvavo.notation.mindmap;

import net.dalvavo.notation.Edge;
import net.dalvavo.notation.mindmap.impl.ModelObject;

import org.eclipse.emf.ecore.EClass;

/**
 * An edge of a mind map diagram between two topics.
 */
public interface MMEdge extends Edge, MMDiagramElement {

    /**
     * An unset reference gives null. A value that isn't a topic shape throws ClassCastException
     * here.
     */
    default MMTopicShape getSource() { return (MMTopicShape) eGet(MMNotationPackage.Literals.MM_EDGE__SOURCE); }

    default void setSource(MMTopicShape source) { eSet(MMNotationPackage.Literals.MM_EDGE__SOURCE, source); }

    default MMTopicShape getTarget() { return (MMTopicShape) eGet(MMNotationPackage.Literals.MM_EDGE__TARGET); }

    default void setTarget(MMTopicShape target) { eSet(MMNotationPackage.Literals.MM_EDGE__TARGET, target); }

    /**
     * Each of these aliases reads the same feature as getSource or getTarget, with no state of its
     * own.
     */
    default MMTopicShape getSourceTopic() { return getSource(); }

    default MMTopicShape getTargetTopic() { return getTarget(); }

    default MMTopicShape getStartShape() { return getSource(); }

    default MMTopicShape getEndShape() { return getTarget(); }

    class Impl extends ModelObject implements MMEdge {
        public Impl(EClass eClass) { super(eClass); }
    }
}
