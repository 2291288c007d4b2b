/*
 * Checks that a boundary's points are empty while it has no topic, are the corners of the box
 * around its topic and that topic's descendants once it is attached, and are copies of its own
 * points once it has any.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.*;

import net.dalvavo.dd.dc.*;
import net.dalvavo.notation.mindmap.*;

import org.junit.jupiter.api.Test;

class BoundaryPointsTest {

    static final MMNotationFactory F = MMNotationFactory.eINSTANCE;
    MMDiagram diagram = F.createMMDiagram();

    /**
     * Every topic is 50 by 20 and is added to the diagram before its parent is set.
     */
    MMTopicShape topic(MMTopicShape parent, double x, double y) {
        MMTopicShape topic = F.createMMTopicShape();
        diagram.getElements().add(topic);
        topic.setParent(parent);
        topic.setLocation(DCFactory.INSTANCE.createPoint(x, y));
        topic.setWidth(50);
        topic.setHeight(20);
        return topic;
    }

    static List<Double> xy(List<Point> points) {
        return points.stream().flatMap(p -> Stream.of(p.getX(), p.getY())).collect(Collectors.toList());
    }

    @Test
    void boundaryRunsAroundItsTopicAndDescendantsUnlessItHasItsOwnPoints() {
        MMTopicShape child = topic(topic(null, 0, 0), 100, 40);
        topic(child, 200, -30);
        MMBoundaryShape boundary = F.createMMBoundaryShape();
        assertTrue(BoundaryPoints.getBoundaryPoints(boundary).isEmpty());
        boundary.setTopic(child);
        // The child at (100, 40) spans x 100..150 and y 40..60, and the grandchild at (200, -30)
        // spans x 200..250 and y -30..-10, so the box is x 100..250, y -30..60. The corners are
        // listed clockwise from the top left, and the root at (0, 0) is left out.
        assertEquals(List.of(100.0, -30.0, 250.0, -30.0, 250.0, 60.0, 100.0, 60.0), xy(BoundaryPoints.getBoundaryPoints(boundary)));
        boundary.getPoint().add(DCFactory.INSTANCE.createPoint(1, 2));
        List<Point> own = BoundaryPoints.getBoundaryPoints(boundary);
        assertEquals(List.of(1.0, 2.0), xy(own));
        assertNotSame(boundary.getPoint().get(0), own.get(0));
    }
}
