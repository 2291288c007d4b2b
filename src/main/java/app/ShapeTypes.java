package app;

import net.dalvavo.dd.dg.Image;
import net.dalvavo.dd.dg.Text;
import net.dalvavo.notation.mindmap.MMGraphicalShape;

/**
 * Tells the kinds of free shapes apart by the graphic they draw.
 */
public final class ShapeTypes {

	private ShapeTypes() {
	}

	/** A shape drawing a text. */
	public static boolean isText(MMGraphicalShape shape) {
		return shape.getGraphic() instanceof Text;
	}

	/** A shape drawing an image. */
	public static boolean isImage(MMGraphicalShape shape) {
		return shape.getGraphic() instanceof Image;
	}

	/** The graphic as the given type. */
	public static <T> T cast(Object graphic, Class<T> type) {
		// Class.cast gives null back for null and throws ClassCastException for a graphic of
		// another type.
		return type.cast(graphic);
	}
}
