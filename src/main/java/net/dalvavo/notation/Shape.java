/*
 * Gives a diagram shape a location, width and height through reflective feature access, and
 * derives its sides, centre and bounds from them. Every derived value goes through getLocation,
 * getWidth and getHeight, so all of them share the location fallback and any unboxing failure.
 */
package net.dalvavo.notation;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.DiagramElement;

/**
 * A diagram element drawn at a location with a width and a height.
 */
public interface Shape extends DiagramElement {

    default Point getLocation() {
        Point location = (Point) eGet(NotationPackage.Literals.SHAPE__LOCATION);
        // With no location set, the method returns a fresh point at (0, 0). That point is never
        // stored, so changing it does not move the shape.
        return location != null ? location : DCFactory.INSTANCE.createPoint(0, 0);
    }

    default void setLocation(Point location) { eSet(NotationPackage.Literals.SHAPE__LOCATION, location); }

    /**
     * Unboxing throws NullPointerException if eGet returns null.
     */
    default double getWidth() { return (Double) eGet(NotationPackage.Literals.SHAPE__WIDTH); }

    default void setWidth(double width) { eSet(NotationPackage.Literals.SHAPE__WIDTH, width); }

    default double getHeight() { return (Double) eGet(NotationPackage.Literals.SHAPE__HEIGHT); }

    default void setHeight(double height) { eSet(NotationPackage.Literals.SHAPE__HEIGHT, height); }

    /**
     * The left and top sides are the location's coordinates.
     */
    default double getLeft() { return getLocation().getX(); }

    default double getTop() { return getLocation().getY(); }

    /**
     * For example, left 10 and width 30 give right 40.
     */
    default double getRight() { return getLeft() + getWidth(); }

    default double getBottom() { return getTop() + getHeight(); }

    /**
     * For example, left 10 and width 30 give a centre x of 25. The division is in double, so odd
     * widths keep their half.
     */
    default double getCenterX() { return getLeft() + getWidth() / 2; }

    default double getCenterY() { return getTop() + getHeight() / 2; }

    default double getMinX() { return getLeft(); }

    default double getMaxX() { return getRight(); }

    /** A copy of the shape's current bounds. */
    default Bounds getBounds() { return DCFactory.INSTANCE.createBounds(getLeft(), getTop(), getWidth(), getHeight()); }
}
