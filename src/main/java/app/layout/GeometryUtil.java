package app.layout;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;

/**
 * Plane geometry on diagram points and bounds.
 */
public final class GeometryUtil {

    private GeometryUtil() {
    }

    /** The distance between two points: (0,0) and (3,4) are 5 apart. */
    public static double distance(Point a, Point b) {
        // Math.hypot avoids the overflow and underflow of squaring the differences directly.
        return Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
    }

    /** A new point at the given ratio of the way from a to b: 0 gives a, 1 gives b. */
    public static Point pointAt(Point a, Point b, double ratio) {
        // Ratios outside 0..1 extend the line: 2 gives b plus the step from a to b again.
        return DCFactory.INSTANCE.createPoint(a.getX() + (b.getX() - a.getX()) * ratio,
                a.getY() + (b.getY() - a.getY()) * ratio);
    }

    public static double getCenterX(Bounds bounds) {
        // Bounds at x 10 with width 30 have their center at 25.
        return bounds.getX() + bounds.getWidth() / 2;
    }

    public static double getCenterY(Bounds bounds) {
        return bounds.getY() + bounds.getHeight() / 2;
    }
}
