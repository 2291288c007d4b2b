package net.dalvavo.golf.geom2D;

/**
 * A point in the plane.
 */
public class Point2 {
	/**
	 * Public and mutable fields; getX and getY read the same values.
	 */
	public double x;
	public double y;

	public Point2(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
