// Stand-in for EMF Compare (org.eclipse.emf.compare): not the library's code, written for this project.
package org.eclipse.emf.compare.utils;

import org.eclipse.emf.compare.AttributeChange;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.DifferenceSource;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.ReferenceChange;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

public final class MatchUtil {
    private MatchUtil() {
    }

    /** The attribute or reference of an attribute or reference change; null for any other diff. */
    public static EStructuralFeature getStructuralFeature(Diff diff) {
        if (diff instanceof AttributeChange) {
            return ((AttributeChange) diff).getAttribute();
        }
        return diff instanceof ReferenceChange ? ((ReferenceChange) diff).getReference() : null;
    }

    /** The value of an attribute or reference change; null for any other diff. */
    public static Object getValue(Diff diff) {
        if (diff instanceof AttributeChange) {
            return ((AttributeChange) diff).getValue();
        }
        return diff instanceof ReferenceChange ? ((ReferenceChange) diff).getValue() : null;
    }

    public static EObject getMatchedObject(Match match, DifferenceSource source) {
        return source == DifferenceSource.LEFT ? match.getLeft() : match.getRight();
    }

    /** The object on the diff's own side that holds the changed feature. */
    public static EObject getContainer(Comparison comparison, Diff diff) {
        return getMatchedObject(diff.getMatch(), diff.getSource());
    }

    /** The object the diff's side is compared with: the origin, or in a two-way comparison the other side. */
    public static EObject getOriginContainer(Comparison comparison, Diff diff) {
        Match match = diff.getMatch();
        if (comparison.isThreeWay()) {
            return match.getOrigin();
        }
        return diff.getSource() == DifferenceSource.LEFT ? match.getRight() : match.getLeft();
    }
}
