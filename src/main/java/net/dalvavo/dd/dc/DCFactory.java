/*
 * Creates coordinate objects. Each method asks the factory for a new instance of the named class
 * of the DC package, then fills its features through the setters, so createPoint(x, y),
 * createBounds and createDimension return fully set objects. eINSTANCE and its aliases INSTANCE,
 * DEFAULT and instance are one object, the factory of that package.
 */
package net.dalvavo.dd.dc;

import net.dalvavo.notation.mindmap.impl.ModelFactory;
import net.dalvavo.notation.mindmap.impl.ModelPackages;

import org.eclipse.emf.ecore.EFactory;

/**
 * Creates the points, bounds and dimensions of the diagram's coordinate space.
 */
public interface DCFactory extends EFactory {

    /**
     * Set when the interface is first used, so ModelPackages.DC must be ready by then; the cast
     * needs its factory instance to implement DCFactory.
     */
    DCFactory eINSTANCE = (DCFactory) ModelPackages.DC.getEFactoryInstance();
    DCFactory INSTANCE = eINSTANCE;
    DCFactory DEFAULT = eINSTANCE;
    DCFactory instance = eINSTANCE;

    Point createPoint();

    Point createPoint(double x, double y);

    Point copyPoint(Point point);

    Bounds createBounds(double x, double y, double width, double height);

    Dimension createDimension(double width, double height);

    Dimension newDimension(double width, double height);

    class Impl extends ModelFactory implements DCFactory {
        public Point createPoint() { return (Point) create(ModelPackages.classOf(ModelPackages.DC, "Point")); }

        public Point createPoint(double x, double y) {
            Point point = createPoint();
            point.setX(x);
            point.setY(y);
            return point;
        }

        /**
         * Copies only the coordinates into a new point, so changing the copy leaves the original
         * unchanged.
         */
        public Point copyPoint(Point point) { return createPoint(point.getX(), point.getY()); }

        public Bounds createBounds(double x, double y, double width, double height) {
            Bounds bounds = (Bounds) create(ModelPackages.classOf(ModelPackages.DC, "Bounds"));
            bounds.setX(x);
            bounds.setY(y);
            bounds.setWidth(width);
            bounds.setHeight(height);
            return bounds;
        }

        public Dimension createDimension(double width, double height) {
            Dimension dimension = (Dimension) create(ModelPackages.classOf(ModelPackages.DC, "Dimension"));
            dimension.setWidth(width);
            dimension.setHeight(height);
            return dimension;
        }

        /**
         * Another name for createDimension.
         */
        public Dimension newDimension(double width, double height) { return createDimension(width, height); }
    }
}
