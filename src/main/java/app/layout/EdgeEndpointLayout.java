/*
 * Computes the two inner control points of a branch edge's curve from its first two waypoints and
 * writes them into the edge's line constraint, at index 0 for the start and index 1 for the end.
 * Both methods need at least two waypoints and a line constraint. They shift the points only when
 * the edge's shape is bezier or sharpBezier; otherwise the waypoint is copied unchanged.
 */
package app.layout;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.emf.common.ecore.EListUtil;
import net.dalvavo.notation.LineConstraint;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.util.EList;

public class EdgeEndpointLayout {
	
	public static void layoutStartPoint(MMBranchEdge edge) {

		EList<Point> points = edge.getWaypoints();
		if (points.size() < 2) {
			return;
		}
		
		double x = points.get(0).getX();
		double y = points.get(0).getY();

		double controlPoint1Ratio = MindMapStyleSupport.getControlPoint1Ratio(edge); 

		if (isCurved(edge)) {
		    if (isSpread(edge)) {
		        double y0 = points.get(0).getY();
		        double y1 = points.get(1).getY();
		        // For spread connections the start control point moves a third of the way toward
		        // the second waypoint: y0=0 and y1=30 give y=10.
		        y += (y1 - y0) / 3;
		    } else {
	            // Otherwise it shifts horizontally toward the second waypoint by the ratio, which
	            // is used as a distance in diagram units.
	            if (points.get(0).getX() < points.get(1).getX()) {
	                x += controlPoint1Ratio;
	            } else {
	                x -= controlPoint1Ratio;
	            }
	        }
		}
		
		LineConstraint constraint = edge.getLineConstraint();
		if (constraint == null) {
			return;
		}
		
		EList<Point> constraintPoints = NotationSwitch.INSTANCE.doSwitch(constraint);
		
		Point p = DCFactory.eINSTANCE.createPoint(x, y);	
			
		EListUtil.set(constraintPoints, p, 0);
	}
	
	public static void layoutEndPoint(MMBranchEdge edge) {
		
        double controlPoint2Ratio = MindMapStyleSupport.getControlPoint2Ratio(edge);
		MMTopicShape topic = edge.getTargetTopic();
        double horizontalSpace = MindMapStyleSupport.getHorizontalSpace(topic);

		EList<Point> points = edge.getWaypoints();

		if (points.size() < 2) {
			return;
		}
		
		double x = points.get(1).getX();
		double y = points.get(1).getY();

		if (isCurved(edge) && edge.getTargetTopic() != null) {
		    if (isLeftSide(edge)) {
		        // The end point is held at least horizontalSpace inside the target's left edge and
		        // then pulled out by the ratio: with minX=100, horizontalSpace=10 and ratio=20,
		        // x=105 gives 85 and x=130 gives 90.
		        if (x < (topic.getMinX() + horizontalSpace)) {
		            x -= controlPoint2Ratio;
		        } else {
		            x = (topic.getMinX() + horizontalSpace) - controlPoint2Ratio;
		        }
		    } else {
		        // Mirror of the left case, measured against the target's maxX.
		        if (x > (topic.getMaxX() - horizontalSpace)) {
		            x += controlPoint2Ratio;
		        } else {
		            x = (topic.getMaxX() - horizontalSpace) + controlPoint2Ratio;
		        }
		    }
		}

		LineConstraint constraint = edge.getLineConstraint();
		if (constraint == null) {
			return;
		}
		
		EList<Point> constraintPoints = NotationSwitch.INSTANCE.doSwitch(constraint);
		
		Point p = DCFactory.eINSTANCE.createPoint(x, y);	
			
		EListUtil.set(constraintPoints, p, 1);
	}	

	private static boolean isCurved(MMBranchEdge edge) {
	    return "bezier".equals(MindMapStyleSupport.getShape(edge)) ||
                "sharpBezier".equals(MindMapStyleSupport.getShape(edge));
	}
	
	private static boolean isSpread(MMBranchEdge edge) {
        // Reads the connection type of the target topic, not of the edge.
        return "spread".equals(MindMapStyleSupport.getConnectionType(edge.getTargetTopic()));
    }
	
	private static boolean isLeftSide(MMBranchEdge edge) {
	    // Children of the root take their side from their own orientation (a RIGHT child is entered
	    // on its left side); deeper topics from the direction of the waypoints.
	    if (edge.getTargetTopic().isRootChild()) {
            return edge.getTargetTopic().getOrientation() == MMOrientationKind.RIGHT;
        } else {
            // Needs two waypoints, which layoutEndPoint has checked before calling.
            EList<Point> points = edge.getWaypoints();
            return points.get(0).getX() < points.get(1).getX();
        }
	}

}
