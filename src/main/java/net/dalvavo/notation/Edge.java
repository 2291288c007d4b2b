/*
 * Reads and writes an edge's waypoints and line constraint reflectively through eGet and eSet,
 * keyed by the feature literals in NotationPackage.Literals.
 */
package net.dalvavo.notation;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.DiagramElement;

import org.eclipse.emf.common.util.EList;

/**
 * A diagram element drawn as a line through its waypoints.
 */
public interface Edge extends DiagramElement {

    /**
     * The cast is unchecked: elements are not tested as Point until they are read.
     */
    @SuppressWarnings("unchecked")
    default EList<Point> getWaypoints() { return (EList<Point>) eGet(NotationPackage.Literals.EDGE__WAYPOINTS); }

    /**
     * Another name for the waypoints; it returns whatever getWaypoints returns.
     */
    default EList<Point> getPoints() { return getWaypoints(); }

    default LineConstraint getLineConstraint() { return (LineConstraint) eGet(NotationPackage.Literals.EDGE__LINE_CONSTRAINT); }

    /**
     * Passing null clears the edge's line constraint reference.
     */
    default void setLineConstraint(LineConstraint constraint) { eSet(NotationPackage.Literals.EDGE__LINE_CONSTRAINT, constraint); }
}
