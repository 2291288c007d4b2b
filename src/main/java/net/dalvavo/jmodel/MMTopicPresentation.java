package net.dalvavo.jmodel;

import java.util.List;

import net.dalvavo.golf.geom2D.Point2;

/**
 * A mind map topic as it is shown: its place, size, icons and tree.
 */
public interface MMTopicPresentation extends Presentation {

    /** Forgets a manual placement, so that the layout places the topic again. */
    void resetLayout();

    List<?> getIcons();

    double getWidth();

    double getHeight();

    /**
     * Sets both values at once, as getWidth and getHeight read them.
     */
    void setSize(double width, double height);

    /** "left" or "right": the side of its tree the topic lies on. */
    String getSide();

    /** The top-left corner. */
    Point2 getPosition();

    /**
     * Takes the top-left corner, in the form getPosition returns.
     */
    void setPosition(Point2 position);

    /** Tells the views that the topic's font changed. */
    void refreshFont();

    /** The topics above this one, its parent first. */
    List<? extends MMTopicPresentation> getAncestors();

    /** The child topics in their order. */
    List<? extends MMTopicPresentation> getOrderedChildren();

    MMTopicPresentation getParentTopic();

    /**
     * Tells whether getParentTopic has a topic to return.
     */
    boolean hasParent();
}
