package net.dalvavo.emf.compare.diagram;

import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.utils.MatchUtil;
import org.eclipse.emf.ecore.EObject;

/** Finds the diagram element a diff is shown on. */
public final class ViewFinder {
    private ViewFinder() {
    }

    /**
     * The match's element on the diff's side; when it is missing there (a deletion), the element
     * on the other side, else in the origin.
     */
    public static EObject findView(Match match, Diff diff) {
        // MatchUtil gives the match's element on the diff's source side; null means the element
        // does not exist on that side.
        EObject view = MatchUtil.getMatchedObject(match, diff.getSource());
        if (view == null) {
            // The left side is preferred, so whichever side still holds the element is found when
            // the other side lacks it.
            view = match.getLeft() != null ? match.getLeft() : match.getRight();
        }
        // The origin is used only when neither side has the element, and it may itself be null.
        return view != null ? view : match.getOrigin();
    }
}
