/*
 * Exposes the diagram interchange package as ModelPackages.DI and resolves its classes and
 * features by name once, when Literals and DIEClasses are first initialised.
 */
package net.dalvavo.dd.di;

import net.dalvavo.notation.mindmap.impl.ModelPackages;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * The diagram interchange package: diagram elements, diagrams and styles.
 */
public interface DIPackage extends EPackage {

    /**
     * If ModelPackages.DI does not implement this interface, the cast fails on first use.
     */
    DIPackage eINSTANCE = (DIPackage) ModelPackages.DI;

    /**
     * The feature constants read DIAGRAM_ELEMENT, so they must stay below it, because interface
     * fields initialise in textual order.
     */
    interface Literals {
        EClass DIAGRAM_ELEMENT = ModelPackages.classOf(eINSTANCE, "DiagramElement");
        EClass STYLE_MAP = ModelPackages.classOf(eINSTANCE, "StyleMap");
        EClass nodeGroup = ModelPackages.classOf(eINSTANCE, "NodeGroup");
        EReference DIAGRAM_ELEMENT__MODEL_ELEMENT = (EReference) DIAGRAM_ELEMENT.getEStructuralFeature("modelElement");
        EReference DIAGRAM_ELEMENT__OWNING_ELEMENT = (EReference) DIAGRAM_ELEMENT.getEStructuralFeature("owningElement");
        EAttribute DIAGRAM_ELEMENT__VISIBLE = (EAttribute) DIAGRAM_ELEMENT.getEStructuralFeature("visible");
        EReference DIAGRAM_ELEMENT__OWNED_SHAPES = (EReference) DIAGRAM_ELEMENT.getEStructuralFeature("ownedShapes");
        EReference DIAGRAM_ELEMENT__STYLE = (EReference) DIAGRAM_ELEMENT.getEStructuralFeature("style");
        EReference DIAGRAM_ELEMENT__OWNED_ELEMENT = (EReference) DIAGRAM_ELEMENT.getEStructuralFeature("ownedElement");
        /**
         * Looked up through ModelPackages.feature by class name, as no Diagram class constant is
         * kept here.
         */
        EAttribute DIAGRAM__NAME = (EAttribute) ModelPackages.feature(eINSTANCE, "Diagram", "name");
    }

    /** Other names for DI and notation features, as the editing code calls them. */
    interface DIEClasses {
        /**
         * This is the same object as in Literals, so either name reaches one feature.
         */
        EReference DIAGRAM_ELEMENT__OWNED_ELEMENT = Literals.DIAGRAM_ELEMENT__OWNED_ELEMENT;
        /**
         * Taken from the notation package rather than from DI, through its Edge class.
         */
        EReference WAYPOINTS = (EReference) ModelPackages.feature(ModelPackages.NOTATION, "Edge", "waypoints");
    }

    /**
     * Has no members of its own; all package behaviour comes from EPackageImpl.
     */
    class Impl extends EPackageImpl implements DIPackage {
    }
}
