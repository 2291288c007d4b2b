// Stand-in for EMF Compare (org.eclipse.emf.compare): not the library's code, written for this project.
package org.eclipse.emf.compare.merge;

import java.util.List;
import java.util.function.Function;

import org.eclipse.emf.common.util.Monitor;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.DifferenceKind;
import org.eclipse.emf.compare.DifferenceSource;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.ReferenceChange;
import org.eclipse.emf.compare.utils.MatchUtil;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Merges one diff into one side. The target is the match's object on the side merged into; the
 * copied side is the other one, or the origin when a change is rejected in a three-way comparison.
 * Reference values are moved across through their own matches.
 */
public abstract class AbstractMerger<D extends Diff> {

    /**
     * Unlike EMF Compare's AbstractMerger, this one has no IMerger ranking or registry.
     */
    public abstract boolean isMergerFor(Diff target);

    /** Makes the right side take the left side's state for the diff. */
    public void copyLeftToRight(Diff target, Monitor monitor) {
        // Only this diff is merged. EMF Compare's merger first merges the diffs this one requires
        // and records it as merged; here neither happens.
        copyDiff(target, monitor, false);
    }

    /** Makes the left side take the right side's state for the diff. */
    public void copyRightToLeft(Diff target, Monitor monitor) {
        copyDiff(target, monitor, true);
    }

    /**
     * Accepting a diff (merging from its own side) adds what it added, removes what it deleted,
     * moves what it moved, and sets or resets what it changed; rejecting it does the reverse.
     */
    @SuppressWarnings("unchecked")
    protected void copyDiff(Diff diff, Monitor monitor, boolean rightToLeft) {
        D change = (D) diff;
        switch (diff.getKind()) {
        case ADD:
        case DELETE:
            if (accepts(diff, rightToLeft) == (diff.getKind() == DifferenceKind.ADD)) {
                addInTarget(change, rightToLeft);
            } else {
                removeFromTarget(change, rightToLeft);
            }
            break;
        case MOVE:
            addInTarget(change, rightToLeft);
            break;
        default:
            EObject copied = copiedSide(diff, rightToLeft).apply(diff.getMatch());
            if (copied != null && copied.eIsSet(MatchUtil.getStructuralFeature(diff))) {
                addInTarget(change, rightToLeft);
            } else {
                resetInTarget(change, rightToLeft);
            }
        }
    }

    /** Sets the copied side's value, or adds (or moves) the diff's value at its index on the copied side. */
    @SuppressWarnings("unchecked")
    protected void addInTarget(D diff, boolean rightToLeft) {
        EStructuralFeature feature = MatchUtil.getStructuralFeature(diff);
        EObject target = targetSide(rightToLeft).apply(diff.getMatch());
        EObject copied = copiedSide(diff, rightToLeft).apply(diff.getMatch());
        if (!feature.isMany()) {
            target.eSet(feature, onTarget(diff, copied.eGet(feature), rightToLeft));
            return;
        }
        Object value = onTarget(diff, MatchUtil.getValue(diff), rightToLeft);
        if (value != null) {
            List<Object> values = (List<Object>) target.eGet(feature);
            int index = ((List<?>) copied.eGet(feature))
                    .indexOf(counterpart(diff, MatchUtil.getValue(diff), copiedSide(diff, rightToLeft)));
            values.remove(value);
            values.add(index < 0 || index > values.size() ? values.size() : index, value);
        }
    }

    /** Removes the diff's value from the target (a single value is unset). */
    protected void removeFromTarget(D diff, boolean rightToLeft) {
        EStructuralFeature feature = MatchUtil.getStructuralFeature(diff);
        EObject target = targetSide(rightToLeft).apply(diff.getMatch());
        if (feature.isMany()) {
            ((List<?>) target.eGet(feature)).remove(counterpart(diff, MatchUtil.getValue(diff), targetSide(rightToLeft)));
        } else {
            target.eUnset(feature);
        }
    }

    /** Unsets the feature on the target. */
    protected void resetInTarget(D diff, boolean rightToLeft) {
        targetSide(rightToLeft).apply(diff.getMatch()).eUnset(MatchUtil.getStructuralFeature(diff));
    }

    /** Merging from the diff's own side accepts it; merging into its side rejects it. */
    private static boolean accepts(Diff diff, boolean rightToLeft) {
        return (diff.getSource() == DifferenceSource.RIGHT) == rightToLeft;
    }

    private static Function<Match, EObject> targetSide(boolean rightToLeft) {
        return rightToLeft ? Match::getLeft : Match::getRight;
    }

    private static Function<Match, EObject> copiedSide(Diff diff, boolean rightToLeft) {
        if (!accepts(diff, rightToLeft) && diff.getMatch().getComparison().isThreeWay()) {
            return Match::getOrigin;
        }
        return rightToLeft ? Match::getRight : Match::getLeft;
    }

    /** A referenced object's counterpart on a side (itself when it has no match); other values as they are. */
    private static Object counterpart(Diff diff, Object value, Function<Match, EObject> side) {
        if (!(diff instanceof ReferenceChange) || value == null) {
            return value;
        }
        Match match = diff.getMatch().getComparison().getMatch((EObject) value);
        return match == null ? value : side.apply(match);
    }

    /** The value's counterpart on the target; a contained object missing there is copied and matched. */
    private static Object onTarget(Diff diff, Object value, boolean rightToLeft) {
        Object result = counterpart(diff, value, targetSide(rightToLeft));
        if (result == null && value != null && ((EReference) MatchUtil.getStructuralFeature(diff)).isContainment()) {
            EObject copy = EcoreUtil.copy((EObject) value);
            Match match = diff.getMatch().getComparison().getMatch((EObject) value);
            if (rightToLeft) {
                match.setLeft(copy);
            } else {
                match.setRight(copy);
            }
            result = copy;
        }
        return result;
    }
}
