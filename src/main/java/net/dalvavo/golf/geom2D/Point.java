package net.dalvavo.golf.geom2D;

/**
 * A point used as the displacement from the origin to it.
 */
public class Point extends Vector2 {

	public Point(double x, double y) {
		// The coordinates are the displacement from the origin, stored in the Vector2 fields.
		super(x, y);
	}
}
