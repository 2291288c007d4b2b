package net.dalvavo.golf.geom2D;

/**
 * An axis-aligned rectangle: top-left corner, width and height.
 */
public class Rectangle2 {
	public double x;
	public double y;
	public double width;
	public double height;

	/**
	 * No check is made, so the width and height are stored as given, even when negative.
	 */
	public Rectangle2(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
