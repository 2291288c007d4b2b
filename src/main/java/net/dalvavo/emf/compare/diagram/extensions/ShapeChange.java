package net.dalvavo.emf.compare.diagram.extensions;

import org.eclipse.emf.ecore.EObject;

/** A change of a shape of a diagram. */
public class ShapeChange extends DiagramDiff {

    /** The shape changed: the view of the diff. */
    public EObject getShape() {
        // There is no separate field, so setting the view also sets the shape.
        return getView();
    }
}
