package app.layout;

import net.dalvavo.emf.compare.diagram.ViewFinder;
import net.dalvavo.emf.compare.diagram.extensions.DiagramDiff;
import net.dalvavo.emf.compare.diagram.extensions.EdgeChange;
import net.dalvavo.emf.compare.diagram.extensions.ShapeChange;
import net.dalvavo.notation.Edge;
import net.dalvavo.notation.Shape;

import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.internal.postprocessor.factories.IChangeFactory;
import org.eclipse.emf.ecore.EObject;

/**
 * A change factory giving each diff it handles a shape or edge change, refined by the diff;
 * subclasses narrow the diffs by their feature.
 */
public abstract class AbstractFeatureFilter implements IChangeFactory {

    public Class<? extends Diff> getExtensionKind() {
        return DiagramDiff.class;
    }

    /** Diffs on a shape or an edge of a diagram. */
    public boolean handles(Diff diff) {
        // Only diffs whose view is a shape or an edge are handled.
        EObject view = ViewFinder.findView(diff.getMatch(), diff);
        return view instanceof Shape || view instanceof Edge;
    }

    /** An edge change for a diff on an edge, else a shape change, of the diff's kind and side. */
    public Diff create(Diff input) {
        EObject view = ViewFinder.findView(input.getMatch(), input);
        // Anything that is not an edge becomes a shape change, which handles limits to shapes.
        DiagramDiff change = view instanceof Edge ? new EdgeChange() : new ShapeChange();
        change.setKind(input.getKind());
        change.setSource(input.getSource());
        change.setSemanticDiff(input);
        change.setView(view);
        // The input diff is both the change's semantic diff and the diff it is refined by.
        change.getRefinedBy().add(input);
        return change;
    }
}
