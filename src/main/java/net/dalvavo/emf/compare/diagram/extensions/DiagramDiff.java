package net.dalvavo.emf.compare.diagram.extensions;

import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.ecore.EObject;

/**
 * A diff on a diagram element, made on top of the semantic diff it stands for; it is refined by
 * the diffs it groups and names the diagram element (view) it is shown on.
 */
public class DiagramDiff extends Diff {
    /**
     * Not set by the constructor: stays null until setSemanticDiff is called.
     */
    private Diff semanticDiff;
    /**
     * Null until setView is called; ShapeChange returns this as its shape.
     */
    private EObject view;

    public Diff getSemanticDiff() {
        return semanticDiff;
    }

    public void setSemanticDiff(Diff semanticDiff) {
        this.semanticDiff = semanticDiff;
    }

    public EObject getView() {
        return view;
    }

    public void setView(EObject view) {
        this.view = view;
    }
}
