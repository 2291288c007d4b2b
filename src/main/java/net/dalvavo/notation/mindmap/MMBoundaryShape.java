/*
 * Links a boundary shape to the topic it surrounds and holds its outline points, both accessed
 * reflectively through MMNotationPackage literals.
 */
package net.dalvavo.notation.mindmap;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.notation.mindmap.impl.ModelObject;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * A boundary drawn around a topic and its subtree.
 */
public interface MMBoundaryShape extends MMShape {

    default MMTopicShape getTopic() { return (MMTopicShape) eGet(MMNotationPackage.Literals.MM_BOUNDARY_SHAPE__TOPIC); }

    default void setTopic(MMTopicShape topic) { eSet(MMNotationPackage.Literals.MM_BOUNDARY_SHAPE__TOPIC, topic); }

    /**
     * The owner shape is the boundary's topic reference itself, not the object that contains the
     * boundary; a boundary with no topic set returns null.
     */
    default MMTopicShape getOwnerShape() { return getTopic(); }

    /**
     * The point list is cast unchecked, so its elements are not tested as Point until they are
     * read.
     */
    @SuppressWarnings("unchecked")
    default EList<Point> getPoint() { return (EList<Point>) eGet(MMNotationPackage.Literals.MM_BOUNDARY_SHAPE__POINT); }

    class Impl extends ModelObject implements MMBoundaryShape {
        public Impl(EClass eClass) { super(eClass); }
    }
}
