package app.layout;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Computes the line of a boundary shape.
 */
public final class BoundaryPointsHelper {

    private BoundaryPointsHelper() {
    }

    /**
     * Copies of the boundary's own points when it has some; otherwise the corners of the rectangle
     * around its topic and the topic's descendants, clockwise from the top left. A boundary with
     * neither gives an empty list.
     */
    public static EList<Point> computeBoundaryPoints(MMBoundaryShape boundaryShape) {
        EList<Point> points = new BasicEList<Point>();
        if (!boundaryShape.getPoint().isEmpty()) {
            // Copies, because adding the boundary's contained points to another containment list
            // would move them out of the boundary.
            points.addAll(EcoreUtil.copyAll(boundaryShape.getPoint()));
            return points;
        }
        MMTopicShape topic = boundaryShape.getTopic();
        if (topic == null) {
            return points;
        }
        // For example, topic (0,0)-(100,40) and descendant (150,60)-(250,100) give (0,0), (250,0),
        // (250,100) and (0,100).
        double left = topic.getLeft(), top = topic.getTop(), right = topic.getRight(), bottom = topic.getBottom();
        for (MMTopicShape descendant : topic.getDescendants()) {
            left = Math.min(left, descendant.getLeft());
            top = Math.min(top, descendant.getTop());
            right = Math.max(right, descendant.getRight());
            bottom = Math.max(bottom, descendant.getBottom());
        }
        DCFactory factory = DCFactory.INSTANCE;
        points.add(factory.createPoint(left, top));
        points.add(factory.createPoint(right, top));
        points.add(factory.createPoint(right, bottom));
        points.add(factory.createPoint(left, bottom));
        return points;
    }
}
