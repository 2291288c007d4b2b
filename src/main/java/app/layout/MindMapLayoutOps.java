package app.layout;

import net.dalvavo.golf.geom2D.Vector2;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.transaction.RollbackException;

/**
 * Layout operations on a mind-map diagram.
 */
public interface MindMapLayoutOps {

  /**
   * Recompute the layout of the diagram.
   */
  void applyLayout();

  /**
   * @return the center topic of the diagram.
   */
  MMTopicShape getCenterShape();

  /**
   * Clear the layout state.
   */
  void clearLayout();

  /**
   * Lay out the children for the given orientation.
   */
  void layoutOrientationChildren(MMOrientationKind type);

  /**
   * Lay out for the given orientation.
   */
  void layoutOrientation(MMOrientationKind type);

  /**
   * Connect {@code child} to {@code parent} at the given {@code index}.
   */
  void connectShapes(MMTopicShape parent,
                     MMTopicShape child,
                     int index,
                     boolean isLeft,
                     boolean createExpandEdge)
    throws InterruptedException, RollbackException;

  /**
   * Set the branch index of the given topic shape.
   */
  void setBranchIndex(MMTopicShape shape, int index);

  /**
   * Place a topic at the given point.
   */
  void placeShape(MMTopicShape topic, Vector2 nodePoint);
}
