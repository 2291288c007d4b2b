package app.layout;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.notation.mindmap.MMBoundaryShape;

import org.eclipse.emf.common.util.EList;

/**
 * Static entry point for the points along a boundary shape's line.
 */
public class BoundaryPoints {
   
   /**
    * @param boundaryShape
    * @return list of points on the boundary line.
    */
   public static EList<Point> getBoundaryPoints(MMBoundaryShape boundaryShape) {
       // Delegates the computation to the helper.
       return BoundaryPointsHelper.computeBoundaryPoints(boundaryShape);
   }
}
