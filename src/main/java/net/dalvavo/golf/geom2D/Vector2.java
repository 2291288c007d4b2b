package net.dalvavo.golf.geom2D;

/**
 * A displacement in the plane.
 */
public class Vector2 {
	public double x;
	public double y;

	/**
	 * Mutable fields; Point uses them as its coordinates.
	 */
	public Vector2(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
