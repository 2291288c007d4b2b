package app.layout;

import java.util.List;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Dimension;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.notation.Edge;
import net.dalvavo.notation.Shape;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Geometry of laid-out elements: bounds, centres and sizes of shapes, the measured size of a
 * topic's text, and the points of edges.
 */
public class CenterCalculator {

	public Bounds computeBounds(Shape shape) {
		return shape.getBounds();
	}

	public Bounds calculate(Shape shape) {
		return computeBounds(shape);
	}

	public Point calculateCenter(Shape shape) {
		return DCFactory.INSTANCE.createPoint(shape.getCenterX(), shape.getCenterY());
	}

	public Dimension calculateSize(Shape shape) {
		return DCFactory.INSTANCE.createDimension(shape.getWidth(), shape.getHeight());
	}

	/** The size the topic has now, or null while it has none of its own. */
	public Dimension getLastSize(MMTopicShape topic) {
		// Null tells the caller the topic still takes its default size.
		return topic.usesDefaultSize() ? null : calculateSize(topic);
	}

	/** Size of the topic's text with its paddings around it. */
	public Dimension measure(MMTopicShape topic) {
		// For example, text 80 wide and 16 high with paddings of 5 left, 5 right, 4 top and 4
		// bottom give 90 by 24.
		return DCFactory.INSTANCE.createDimension(
				LayoutVisitor.getTextWidth(topic) + LayoutVisitor.getLeftPadding(topic) + LayoutVisitor.getRightPadding(topic),
				LayoutVisitor.getTextHeight(topic, topic.getText()) + LayoutVisitor.getTopPadding(topic)
						+ LayoutVisitor.getBottomPadding(topic));
	}

	/** The edge's points, in order from its source. */
	public List<Point> getEdgePoints(Object edge, Object context) {
		// The context is not used; this is the edge's own waypoint list, not a copy.
		return ((Edge) edge).getWaypoints();
	}

	/**
	 * Where a control point lies on a route from the given end: a copy of it, since the layout
	 * (EdgeEndpointLayout) stores control points where they lie, not as offsets from the end.
	 */
	public static Point translate(Point controlPoint, Point end) {
		// The end is not used; the copy lets the caller change the point without changing the
		// edge.
		return DCFactory.INSTANCE.copyPoint(controlPoint);
	}
}
