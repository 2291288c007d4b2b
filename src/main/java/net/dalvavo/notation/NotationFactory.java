/*
 * Creates notation objects, though not all from this package. Plain shapes come from the mind map
 * factory and points from the DC factory, while lines and vectors are built from this package's
 * own EClasses through EFactory.create. The three constants name one factory instance.
 */
package net.dalvavo.notation;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.impl.ModelFactory;
import net.dalvavo.notation.mindmap.impl.ModelPackages;

import org.eclipse.emf.ecore.EFactory;

/**
 * Creates the notation's shapes, line constraints and vectors.
 */
public interface NotationFactory extends EFactory {

    /**
     * Taken from ModelPackages.NOTATION when the interface is first initialised; the cast fails at
     * that point if that factory doesn't implement NotationFactory.
     */
    NotationFactory eINSTANCE = (NotationFactory) ModelPackages.NOTATION.getEFactoryInstance();
    /**
     * INSTANCE and DEFAULT are the same object as eINSTANCE, so any of the three may be used.
     */
    NotationFactory INSTANCE = eINSTANCE;
    NotationFactory DEFAULT = eINSTANCE;

    /** A plain shape is the mind map's shape. */
    Shape createShape();

    Line createLine();

    Point createPoint(double x, double y);

    Vector createVector(double x, double y);

    class Impl extends ModelFactory implements NotationFactory {
        /**
         * Delegates to createMMShape, so every plain shape made here is a mind map shape.
         */
        public Shape createShape() { return MMNotationFactory.eINSTANCE.createMMShape(); }

        public Line createLine() { return (Line) create(NotationPackage.Literals.LINE); }

        public Point createPoint(double x, double y) { return DCFactory.INSTANCE.createPoint(x, y); }

        public Vector createVector(double x, double y) {
            // The vector is created empty and then given its coordinates through the reflective
            // setters, so createVector(3, 4) yields x 3.0 and y 4.0.
            Vector vector = (Vector) create(NotationPackage.Literals.VECTOR);
            vector.setX(x);
            vector.setY(y);
            return vector;
        }
    }
}
