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
  void layoutOrientationChildren(MMOrientationKind kind);

  /**
   * Lay out for the given orientation.
   */
  void layoutOrientation(MMOrientationKind kind);

  /**
   * Connect {@code shape} to {@code newParent} at the given {@code index}.
   */
  void connectShapes(MMTopicShape shape,
                     MMTopicShape newParent,
                     int index,
                     boolean leftSide,
                     boolean initial)
    throws InterruptedException, RollbackException;

  /**
   * Set the branch level of the given topic shape.
   */
  void setBranchIndex(MMTopicShape shape, int level);

  /**
   * Move a topic by the given vector, carrying its children along.
   */
  void placeShape(MMTopicShape shape, Vector2 direction);
}
