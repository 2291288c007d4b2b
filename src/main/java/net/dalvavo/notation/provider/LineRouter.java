package net.dalvavo.notation.provider;

import app.layout.CenterCalculator;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.notation.Edge;
import net.dalvavo.notation.LineConstraint;

import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Routes an edge: straight from its source point to its target point, or through the control
 * points of its line constraint.
 */
public class LineRouter {

    /** Source, the constraint's control points, target; without a constraint the direct route. */
    public List<Point> routeConstrained(LineConstraint constraint, Edge edge, CenterCalculator cc) {
        // A route with fewer than two points comes from an edge missing an end, so it is returned
        // as it stands and the constraint is not applied.
        List<Point> direct = routeUnconstrained(constraint, edge, cc);
        if (constraint == null || direct.size() < 2) {
            return direct;
        }
        // Source, then each control point, then target: an edge with two control points gives a
        // route of four points.
        List<Point> route = new ArrayList<Point>();
        route.add(direct.get(0));
        // The control points are copied, so changing the route leaves the constraint's own points
        // untouched.
        route.addAll(EcoreUtil.copyAll(constraint.getControlPoints()));
        route.add(direct.get(direct.size() - 1));
        return route;
    }

    /** Source point to target point; an edge without both ends keeps a copy of its waypoints. */
    public List<Point> routeUnconstrained(LineConstraint constraint, Edge edge, CenterCalculator cc) {
        Point source = NotationProviderUtil.getSourcePoint(edge, cc);
        Point target = NotationProviderUtil.getTargetPoint(edge, cc);
        List<Point> route = new ArrayList<Point>();
        // Both ends must be found; with one missing, the stored waypoints are copied instead,
        // possibly an empty list.
        if (source != null && target != null) {
            route.add(source);
            route.add(target);
        } else {
            route.addAll(EcoreUtil.copyAll(edge.getWaypoints()));
        }
        return route;
    }
}
