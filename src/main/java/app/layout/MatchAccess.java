package app.layout;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.DifferenceSource;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.utils.MatchUtil;
import org.eclipse.emf.compare.utils.ReferenceUtil;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/** Reads matches of a comparison. */
public final class MatchAccess {
    private MatchAccess() {
    }

    /** The object of the match: its left side, else its right side, else its origin. */
    public static EObject getComparedObject(Match match) {
        if (match.getLeft() != null) {
            return match.getLeft();
        }
        // The origin is taken only when both left and right are null.
        return match.getRight() != null ? match.getRight() : match.getOrigin();
    }

    /**
     * The diffs (the live list) of the match of the element that the match's object on the given
     * side refers to through the feature; empty when it refers to none or that element has no match.
     */
    public static Collection<Diff> diffsFor(Match match, DifferenceSource side, EStructuralFeature feature) {
        // safeEGet answers null for a null object or a feature its class lacks.
        Object value = ReferenceUtil.safeEGet(MatchUtil.getMatchedObject(match, side), feature);
        // Only an EObject value can have a match; a multi-valued feature's list gives an empty
        // result.
        Match valueMatch = value instanceof EObject ? match.getComparison().getMatch((EObject) value) : null;
        // Changes to the returned list show on the value's match.
        return valueMatch == null ? Collections.<Diff>emptyList() : valueMatch.getDifferences();
    }
}
