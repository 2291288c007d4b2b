package app.layout;

import java.awt.geom.Rectangle2D;
import java.util.Collection;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.notation.Edge;
import net.dalvavo.notation.Shape;

/**
 * Helpers on the bounds and places of diagram elements.
 */
public class BoundsUtil {

    /** The diagram the element lies in (the element itself if it is one); null if none. */
    public static Diagram getDiagram(DiagramElement element) {
        DiagramElement e = element;
        // Walks up the owners; null when none of them is a diagram.
        while (e != null && !(e instanceof Diagram)) {
            e = e.getOwner();
        }
        return (Diagram) e;
    }

    /**
     * The smallest rectangle around the shapes among the objects and, unless shapesOnly, the
     * waypoints of the edges among them; an empty rectangle at (0, 0) when there are none.
     */
    public static Rectangle2D computeBounds(Collection<?> objects, boolean shapesOnly) {
        Rectangle2D result = null;
        for (Object object : objects) {
            if (object instanceof Shape) {
                Shape shape = (Shape) object;
                // The first rectangle becomes the union and is grown in place; it is always a
                // fresh one, never a shape's own.
                result = add(result, new Rectangle2D.Double(shape.getLeft(), shape.getTop(), shape.getWidth(), shape.getHeight()));
            } else if (object instanceof Edge && !shapesOnly) {
                for (Point point : ((Edge) object).getWaypoints()) {
                    // A waypoint counts as a rectangle of zero size.
                    result = add(result, new Rectangle2D.Double(point.getX(), point.getY(), 0, 0));
                }
            }
        }
        // No shapes (or waypoints) at all gives (0, 0, 0, 0).
        return result == null ? new Rectangle2D.Double() : result;
    }

    private static Rectangle2D add(Rectangle2D union, Rectangle2D r) {
        if (union == null) {
            return r;
        }
        // For example, shape (10,10,20,20) with waypoint (50,0) gives (10,0,40,30).
        union.add(r);
        return union;
    }
}
