// Stand-in for EMF Compare (org.eclipse.emf.compare): not the library's code, written for this project.
package org.eclipse.emf.compare.internal.utils;

import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.DifferenceKind;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.utils.MatchUtil;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

public final class ComparisonUtil {
    private ComparisonUtil() {
    }

    /** The comparison of the diff's match, or null for a diff in no match. */
    public static Comparison getComparison(Diff diff) {
        Match match = diff.getMatch();
        return match == null ? null : match.getComparison();
    }

    /**
     * An ADD, or a CHANGE that leaves a value on the diff's side: of a single-valued feature that
     * side now holds a value, and a diff without a feature (an extension) always sets its element.
     */
    public static boolean isAddOrSetDiff(Diff diff) {
        if (diff.getKind() == DifferenceKind.ADD) {
            return true;
        }
        if (diff.getKind() != DifferenceKind.CHANGE) {
            return false;
        }
        EStructuralFeature feature = MatchUtil.getStructuralFeature(diff);
        if (feature == null) {
            return true;
        }
        EObject side = MatchUtil.getMatchedObject(diff.getMatch(), diff.getSource());
        return !feature.isMany() && side != null && side.eGet(feature) != null;
    }
}
