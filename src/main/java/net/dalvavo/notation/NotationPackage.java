/*
 * Exposes the notation package's classes and features as constants looked up by name when the
 * nested interfaces are first initialised. Literals holds the shape, edge, line and vector classes
 * and their features. NotationEClasses adds further edge features plus aliases that point into the
 * DI and mind map packages. A feature name that its EClass lacks leaves the constant null, since
 * getEStructuralFeature returns null and the cast keeps it.
 */
package net.dalvavo.notation;

import net.dalvavo.notation.mindmap.impl.ModelPackages;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * The notation package: shapes, edges and their line constraints.
 */
public interface NotationPackage extends EPackage {

    /**
     * The cast fails at initialization if ModelPackages.NOTATION doesn't implement this interface,
     * and every literal below depends on it.
     */
    NotationPackage eINSTANCE = (NotationPackage) ModelPackages.NOTATION;

    /**
     * Constants are initialised in textual order, so each EClass must be declared before the
     * features fetched from it by simple name.
     */
    interface Literals {
        EClass SHAPE = ModelPackages.classOf(eINSTANCE, "Shape");
        EClass EDGE = ModelPackages.classOf(eINSTANCE, "Edge");
        EClass LINE = ModelPackages.classOf(eINSTANCE, "Line");
        EClass VECTOR = ModelPackages.classOf(eINSTANCE, "Vector");
        EReference SHAPE__LOCATION = (EReference) SHAPE.getEStructuralFeature("location");
        EAttribute SHAPE__WIDTH = (EAttribute) SHAPE.getEStructuralFeature("width");
        EAttribute SHAPE__HEIGHT = (EAttribute) SHAPE.getEStructuralFeature("height");
        EReference EDGE__WAYPOINTS = (EReference) EDGE.getEStructuralFeature("waypoints");
        EReference EDGE__LINE_CONSTRAINT = (EReference) EDGE.getEStructuralFeature("lineConstraint");
        /**
         * LineConstraint has no EClass constant here, so its feature is fetched through
         * ModelPackages.feature by class name and feature name.
         */
        EReference LINE_CONSTRAINT__CONTROL_POINTS =
                (EReference) ModelPackages.feature(eINSTANCE, "LineConstraint", "controlPoints");
    }

    /** Features as the editing code names them; ownedShapes stands for DI's ownedElement. */
    interface NotationEClasses {
        /**
         * The label and detail references are looked up on the notation Edge class, not on a mind
         * map edge.
         */
        EReference EDGE__SOURCE_LABEL = (EReference) Literals.EDGE.getEStructuralFeature("sourceLabel");
        EReference EDGE__TARGET_LABEL = (EReference) Literals.EDGE.getEStructuralFeature("targetLabel");
        EReference EDGE__SOURCE_DETAILS = (EReference) Literals.EDGE.getEStructuralFeature("sourceDetails");
        EReference EDGE__TARGET_DETAILS = (EReference) Literals.EDGE.getEStructuralFeature("targetDetails");
        /**
         * ownedShapes is DI's owned-element reference itself, so it is the same feature object and
         * not a separate one.
         */
        EReference ownedShapes = net.dalvavo.dd.di.DIPackage.Literals.DIAGRAM_ELEMENT__OWNED_ELEMENT;
        /**
         * ownedEdges and imageFeature are features of the mind map package, not of this one.
         */
        EReference ownedEdges = (EReference) ModelPackages.feature(ModelPackages.MINDMAP, "MMEdge", "ownedEdges");
        EReference imageFeature = (EReference) ModelPackages.feature(ModelPackages.MINDMAP, "MMImage", "content");
    }

    /**
     * Impl adds no members to EPackageImpl.
     */
    class Impl extends EPackageImpl implements NotationPackage {
    }
}
