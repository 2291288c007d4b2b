package app.layout;

import java.util.Collection;

import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.Monitor;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.compare.AttributeChange;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.internal.utils.ComparisonUtil;
import org.eclipse.emf.compare.merge.AttributeChangeMerger;
import org.eclipse.emf.compare.utils.MatchUtil;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * {@link AttributeChangeMerger} which synchronizes the orientations of all the sub-shapes anytime the
 * orientation of one of them changes.
 *
 */
public class OrientationAttributeMerger extends AttributeChangeMerger {

    /**
     * One shared adapter instance, so the contains check lets it be attached at most once per
     * comparison. The reference merger attaches the same instance.
     */
    static final OrientationSynchronizer orientationSynchronizer = new OrientationSynchronizer();

    @Override
    public boolean isMergerFor(Diff target) {
        final boolean result;
        // The cast is made only after the inherited check has accepted the diff as one this merger
        // handles.
        if (super.isMergerFor(target)) {
            final AttributeChange attributeChange = (AttributeChange) target;
            result = attributeChange.getAttribute() == MMNotationPackage.MindMapEClasses.MM_TOPIC_SHAPE__ORIENTATION;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    protected void copyDiff(Diff diff, Monitor monitor, boolean rightToLeft) {
        // The synchronizer is attached after the value is copied, so later apply calls can realign
        // the shapes' descendants.
        super.copyDiff(diff, monitor, rightToLeft);
        final Comparison comparison = ComparisonUtil.getComparison(diff);

        if (comparison != null) {
            final EList<Adapter> adapters = comparison.eAdapters();
            if (!adapters.contains(orientationSynchronizer)) {
                // add the synchronizer only once
                adapters.add(orientationSynchronizer);
            }
        }
    }

    /**
     * {@link Adapter} synchronizing the orientation of the shapes to be realigned.
     *
     */
    static class OrientationSynchronizer extends AbstractOrientationMerger {

        public void applyRight(Comparison comparison, Collection<? extends Diff> allDiffs,
                Monitor monitor) {
            applyChanges(comparison, allDiffs, false, monitor);
        }

        public void applyLeft(Comparison comparison, Collection<? extends Diff> allDiffs,
                Monitor monitor) {
            applyChanges(comparison, allDiffs, true, monitor);
        }

        /**
         * Applies the detected changes, and propagate the new {@link MMOrientationKind} to the descendants in
         * the diagram.
         *
         * @param comparison
         *            The current comparison.
         * @param allDiffs
         *            The list of all the current Differences.
         * @param rightSide
         *            <code>True</code> to take the changes from the right side and apply to the left;
         *            <code>false</code> to take the changes from the left side and apply to the right.
         * @param monitor
         *            The progress monitor.
         */
        protected void applyChanges(Comparison comparison, Collection<? extends Diff> allDiffs,
                boolean rightSide, Monitor monitor) {
            // For orientation diffs, the shape on the target side passes its orientation down. For
            // target-topic diffs, a child whose parent has an orientation other than NONE takes on
            // that orientation, and then its own subtree follows it.
            for (Diff diff : allDiffs) {
                EStructuralFeature feature = MatchUtil.getStructuralFeature(diff);
                if (feature == MMNotationPackage.MindMapEClasses.MM_TOPIC_SHAPE__ORIENTATION) {
                    Match match = diff.getMatch();
                    EObject eObject = rightSide ? match.getLeft() : match.getRight();
                    if (eObject instanceof MMTopicShape) {
                        propagateOrientation((MMTopicShape) eObject);
                    }
                } else if (feature == MMNotationPackage.MindMapEClasses.MM_BRANCH_EDGE__TARGET_TOPIC) {
                    // The target topic of a branch edge has changed.
                    Match match = diff.getMatch();
                    EObject eObject = rightSide ? match.getLeft() : match.getRight();

                    if (eObject instanceof MMBranchEdge) {
                        MMBranchEdge branchEdge = (MMBranchEdge) eObject;
                        MMTopicShape parent = branchEdge.getSourceTopic();
                        MMTopicShape child = branchEdge.getTargetTopic();
                        if (parent != null && child != null) {
                            if (parent.getOrientation() != (MMOrientationKind.NONE)
                                    && child.getOrientation() != parent.getOrientation()) {
                                child.setOrientation(parent.getOrientation());
                                propagateOrientation(child);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Propagates the specified orientation down to all the descendants.
         *
         * @param node
         *            The shape on which the property "orientation" has changed.
         */
        protected void propagateOrientation(MMTopicShape node) {
            // NONE is never propagated, so the orientation of a detached shape never spreads to
            // its descendants.
            MMOrientationKind newOrientation = node.getOrientation();
            if (newOrientation != MMOrientationKind.NONE) {
                final TreeIterator<?> tree = new TopicDescendantIterator(node,
                        MMNotationPackage.MindMapEClasses.MM_TOPIC_SHAPE__CHILD_TOPICS, false, false);

                while (tree.hasNext()) {
                    MMTopicShape descendant = (MMTopicShape) tree.next();
                    if (descendant.getOrientation() != newOrientation) {
                        descendant.setOrientation(newOrientation);
                    }
                }
            }
        }
    }
}
