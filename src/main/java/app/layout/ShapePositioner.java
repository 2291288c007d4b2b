package app.layout;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.dg.Text;
import net.dalvavo.notation.Shape;
import net.dalvavo.notation.mindmap.MMGraphicalShape;

import org.eclipse.emf.ecore.EObject;

/**
 * Moves and fits shapes, changing the model only where a value really differs.
 */
public class ShapePositioner {

	public static void setLocation(Shape shape, Point location) {
		Point old = shape.getLocation();
		// Coordinates are compared exactly; when equal, the shape keeps its old point object and
		// is not set.
		if (old.getX() != location.getX() || old.getY() != location.getY()) {
			shape.setLocation(location);
		}
	}

	/** Fits an auto-resizing shape to the text of its text graphic, paddings included. */
	public static void relayout(MMGraphicalShape shape) {
		// Shapes that do not resize automatically keep their size.
		if (!shape.isAutoResize()) {
			return;
		}
		EObject graphic = shape.getGraphic();
		// The text graphic's text wins over the shape's own text.
		String text = graphic instanceof Text ? ((Text) graphic).getText() : shape.getText();
		double width = LayoutVisitor.getTextWidth(shape, text) + LayoutVisitor.getLeftPadding(shape)
				+ LayoutVisitor.getRightPadding(shape);
		double height = LayoutVisitor.getTextHeight(shape, text) + LayoutVisitor.getTopPadding(shape)
				+ LayoutVisitor.getBottomPadding(shape);
		// Each dimension is set only when it differs exactly from the current one.
		if (width != shape.getWidth()) {
			shape.setWidth(width);
		}
		if (height != shape.getHeight()) {
			shape.setHeight(height);
		}
	}
}
