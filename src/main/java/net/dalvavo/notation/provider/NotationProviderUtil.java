package net.dalvavo.notation.provider;

import app.layout.CenterCalculator;

import java.util.List;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.notation.Edge;
import net.dalvavo.notation.LineConstraint;
import net.dalvavo.notation.Shape;

import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Geometry of notation elements for the item providers.
 */
public final class NotationProviderUtil {

    private NotationProviderUtil() {
    }

    /** The shape's bounds as the calculator computes them, or null without a calculator. */
    public static Bounds getShapeBounds(Shape shape, CenterCalculator calc) {
        // Callers must handle null when no calculator is given.
        return calc != null ? calc.calculate(shape) : null;
    }

    /** The smallest bounds holding every point, or null for no points. */
    public static Bounds toBounds(List<Point> points) {
        // A null list throws here; only an empty one gives null.
        if (points.isEmpty()) {
            return null;
        }
        // The maxima start at -Double.MAX_VALUE because Double.MIN_VALUE is positive. Points (1,
        // 5) and (4, 2) give x 1, y 2, width 3, height 3; a single point gives bounds of zero
        // size.
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (Point point : points) {
            minX = Math.min(minX, point.getX());
            minY = Math.min(minY, point.getY());
            maxX = Math.max(maxX, point.getX());
            maxY = Math.max(maxY, point.getY());
        }
        return DCFactory.INSTANCE.createBounds(minX, minY, maxX - minX, maxY - minY);
    }

    public static LineConstraint getLineConstraint(Edge edge, CenterCalculator calc) {
        return edge.getLineConstraint();
    }

    /** A copy of the edge's first point, or null when it has none. */
    public static Point getSourcePoint(Edge edge, CenterCalculator calc) {
        List<Point> points = points(edge, calc);
        // A copy, so the caller may change or contain the point without touching the edge's own.
        return points.isEmpty() ? null : EcoreUtil.copy(points.get(0));
    }

    /** A copy of the edge's last point, or null when it has none. */
    public static Point getTargetPoint(Edge edge, CenterCalculator calc) {
        List<Point> points = points(edge, calc);
        return points.isEmpty() ? null : EcoreUtil.copy(points.get(points.size() - 1));
    }

    private static List<Point> points(Edge edge, CenterCalculator calc) {
        // With a calculator its computed points are used, asked with no detail; without one, the
        // stored waypoints are used.
        return calc != null ? calc.getEdgePoints(edge, null) : edge.getWaypoints();
    }
}
