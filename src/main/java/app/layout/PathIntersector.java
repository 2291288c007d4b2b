package app.layout;

import net.dalvavo.golf.geom2D.Point2;
import net.dalvavo.golf.geom2D.Rectangle2;

/**
 * Intersects a polyline with the outline of a rectangle.
 */
public class PathIntersector {

	/**
	 * The point where the path crosses the rectangle's outline: the first crossing along the path
	 * when first is true, else the last one; null when it never crosses.
	 */
	public static Point2 intersect(Rectangle2 r, Point2[] path, boolean first) {
		Point2[] corners = {
				new Point2(r.x, r.y), new Point2(r.x + r.width, r.y),
				new Point2(r.x + r.width, r.y + r.height), new Point2(r.x, r.y + r.height) };
		Point2 found = null;
		// Each pass takes the segment path[i] to path[i + 1]; a path of fewer than two points has
		// none and gives null.
		for (int i = 0; i < path.length - 1; i++) {
			Point2 best = null;
			double bestT = 0;
			for (int k = 0; k < 4; k++) {
				// Edges run corner to next corner, the last one closing back to the first.
				double t = crossing(path[i], path[i + 1], corners[k], corners[(k + 1) % 4]);
				// Along one segment, the nearest crossing comes first.
				if (t >= 0 && (best == null || (first ? t < bestT : t > bestT))) {
					bestT = t;
					best = new Point2(path[i].x + t * (path[i + 1].x - path[i].x),
							path[i].y + t * (path[i + 1].y - path[i].y));
				}
			}
			if (best != null) {
				if (first) {
					// Segments are walked in path order, so the first segment that crosses
					// decides.
					return best;
				}
				// Later crossings overwrite this, leaving the point on the last segment that
				// crosses.
				found = best;
			}
		}
		return found;
	}

	/** The parameter along a-b where it meets c-d, or -1 when the segments do not meet. */
	private static double crossing(Point2 a, Point2 b, Point2 c, Point2 d) {
		double rx = b.x - a.x, ry = b.y - a.y, sx = d.x - c.x, sy = d.y - c.y;
		double denom = rx * sy - ry * sx;
		// Parallel or collinear segments, a zero-length one included, count as not meeting.
		if (denom == 0) {
			return -1;
		}
		double t = ((c.x - a.x) * sy - (c.y - a.y) * sx) / denom;
		double u = ((c.x - a.x) * ry - (c.y - a.y) * rx) / denom;
		// Ends are included, so touching an edge or a corner counts; e.g. (0,0)-(10,0) meets
		// (5,-1)-(5,1) at t = 0.5.
		return t >= 0 && t <= 1 && u >= 0 && u <= 1 ? t : -1;
	}
}
