package net.dalvavo.golf.widget;

/**
 * The size of an image in pixels; {@link #EMPTY} for an image that cannot be read.
 */
public class ImageSize extends Size {

	/**
	 * A single shared 0x0 size used for an image that cannot be read.
	 */
	public static final ImageSize EMPTY = new ImageSize(0, 0);

	public ImageSize(double width, double height) {
		super(width, height);
	}
}
