// Stand-in for EMF Compare (org.eclipse.emf.compare): not the library's code, written for this project.
package org.eclipse.emf.compare;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.compare.utils.MatchUtil;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/** The result of comparing two (or, with an origin, three) versions of a model. */
public class Comparison extends MinimalEObjectImpl.Container {
    private final EList<Match> matches = new InverseList<>(m -> m.comparison = this, m -> m.comparison = null);
    private final EList<Conflict> conflicts = new BasicEList<>();
    private boolean threeWay;

    public EList<Match> getMatches() {
        return matches;
    }

    public EList<Conflict> getConflicts() {
        return conflicts;
    }

    public boolean isThreeWay() {
        return threeWay;
    }

    public void setThreeWay(boolean threeWay) {
        this.threeWay = threeWay;
    }

    /** The match holding the object on its left, right or origin side, or null. */
    public Match getMatch(EObject object) {
        for (Match match : matches) {
            if (object != null && (match.getLeft() == object || match.getRight() == object || match.getOrigin() == object)) {
                return match;
            }
        }
        return null;
    }

    /** Every difference, match by match. */
    public EList<Diff> getDifferences() {
        EList<Diff> diffs = new BasicEList<>();
        for (Match match : matches) {
            diffs.addAll(match.getDifferences());
        }
        return diffs;
    }

    /** The differences of the element's match and those whose value or feature is the element. */
    public EList<Diff> getDifferences(EObject element) {
        EList<Diff> diffs = new BasicEList<>();
        Match match = getMatch(element);
        for (Diff diff : getDifferences()) {
            if (element != null && (match != null && diff.getMatch() == match || MatchUtil.getValue(diff) == element
                    || MatchUtil.getStructuralFeature(diff) == element)) {
                diffs.add(diff);
            }
        }
        return diffs;
    }
}
