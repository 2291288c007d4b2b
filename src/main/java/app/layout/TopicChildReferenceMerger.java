/*
 * Merges changes of a branch edge's target topic reference and keeps topic orientations consistent
 * with the result. Adding a target registers the orientation synchronizer shared with
 * OrientationAttributeMerger on the comparison. Removing or resetting a target resets the
 * orientation of the topic that was the target to NONE.
 */
package app.layout;

import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.ReferenceChange;
import org.eclipse.emf.compare.internal.utils.ComparisonUtil;
import org.eclipse.emf.compare.merge.ReferenceChangeMerger;
import org.eclipse.emf.compare.utils.ReferenceUtil;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * {@link ReferenceChangeMerger} for mind-map diagram.
 *
 */
public class TopicChildReferenceMerger extends ReferenceChangeMerger {

    public boolean isMergerFor(Diff target) {
        // Only reference changes on the branch edge's target topic reference are handled; all
        // other diffs are left to other mergers.
        return target instanceof ReferenceChange
            && ((ReferenceChange)target).getReference() == MMNotationPackage.MindMapEClasses.MM_BRANCH_EDGE__TARGET_TOPIC;
    }

    @Override
    protected void addInTarget(ReferenceChange diff, boolean rightToLeft) {
        super.addInTarget(diff, rightToLeft);
        final Comparison comparison = ComparisonUtil.getComparison(diff);
        if (comparison != null) {
            final EList<Adapter> adapters = comparison.eAdapters();
            // The synchronizer is one static instance shared with OrientationAttributeMerger, so
            // the contains check keeps it registered once, whichever merger runs first.
            if (!adapters.contains(OrientationAttributeMerger.orientationSynchronizer)) {
                // add the synchronizer only once
                adapters.add(OrientationAttributeMerger.orientationSynchronizer);
            }
        }
    }

    @Override
    protected void removeFromTarget(ReferenceChange diff, boolean rightToLeft) {
        // The target is looked up before the inherited removal, which may leave it no longer
        // reachable from the edge.
        MMTopicShape targetShape = findTargetShape(diff, rightToLeft);
        super.removeFromTarget(diff, rightToLeft);

        if (targetShape != null) {
            targetShape.setOrientation(MMOrientationKind.NONE);
        }
    }

    @Override
    protected void resetInTarget(ReferenceChange diff, boolean rightToLeft) {
        // As in removeFromTarget, the lookup must precede the inherited reset.
        MMTopicShape targetShape = findTargetShape(diff, rightToLeft);
        super.resetInTarget(diff, rightToLeft);

        if (targetShape != null) {
            targetShape.setOrientation(MMOrientationKind.NONE);
        }
    }

    /**
     * Finds the topic on the side being merged into: left when merging right to left, otherwise
     * right. If the diff's value has a match, its counterpart on that side is used; otherwise the
     * reference is read directly from the edge on that side.
     */
    protected MMTopicShape findTargetShape(ReferenceChange diff, boolean rightToLeft) {
        final Match match = diff.getMatch();
        final EReference reference = diff.getReference();
        EObject container;
        if (rightToLeft) {
            container = match.getLeft();
        } else {
            container = match.getRight();
        }
        Match valueMatch = match.getComparison().getMatch(diff.getValue());
        // An edge absent from the target side yields null, so no orientation is reset.
        if (container == null) {
            return null;
        }
        Object value = null;
        if (valueMatch == null) {
            value = ReferenceUtil.safeEGet(container, reference);
        } else {
            if (rightToLeft) {
                value = valueMatch.getLeft();
            } else {
                value = valueMatch.getRight();
            }
        }
        // A null value or a non-topic value gives null.
        if (value instanceof MMTopicShape) {
            return (MMTopicShape) value;
        }
        return null;
    }
}
