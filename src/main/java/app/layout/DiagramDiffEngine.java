/*
 * Turns changes of the folded flag on mind map topic shapes into fold or unfold diagram diffs, but
 * only for matches whose element changes visibility between the compared sides. getDifferences
 * compares visibility side by side, and for each side that differs collectSourceDiffs walks from
 * the element through incoming edges and their source topics to the nearest folded-flag changes
 * from that side. createDiagramDiffs wraps each of those changes in a fold diff (new value true)
 * or an unfold diff, then links the change to its view and adds it as the refinement.
 */
package app.layout;

import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.dalvavo.emf.compare.diagram.ViewFinder;
import net.dalvavo.emf.compare.diagram.extensions.DiagramDiff;
import net.dalvavo.emf.compare.diagram.extensions.ExtensionsFactory;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.compare.AttributeChange;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.DifferenceKind;
import org.eclipse.emf.compare.DifferenceSource;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.utils.MatchUtil;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Creates diagram diffs for topic shapes and branch edges whose visibility differs between the compared
 * sides.
 */
public class DiagramDiffEngine extends AbstractDiffEngine<DiagramDiff> {

    /**
     * Every match is accepted here; the visibility test in getDifferences does the real selection.
     */
    public boolean accepts(Match match) {
        return true;
    }

    /**
     * True when exactly one of the two objects counts as visible; a missing side (null) counts as
     * invisible, so an element present on only one side differs if that side is visible.
     */
    private boolean differsInVisibility(Match match, EObject e1, EObject e2) {
        return isVisible(e1) != isVisible(e2);
    }

    /**
     * A topic shape uses its own flag and a branch edge uses its target topic's flag; any other
     * object, or an edge without a target, is treated as invisible.
     */
    private boolean isVisible(EObject o) {
        MMTopicShape shape = null;
        if (o instanceof MMTopicShape) {
            shape = (MMTopicShape) o;
        } else if (o instanceof MMBranchEdge) {
            shape = ((MMBranchEdge) o).getTargetTopic();
        }
        return shape != null && shape.isVisible();
    }

    protected Iterable<? extends Diff> getDifferences(Match match) {
        List<Diff> diffs = new ArrayList<>();
        // In a three-way comparison each side is checked against the origin separately, so both
        // LEFT and RIGHT changes can be collected for the same match.
        if (match.getComparison().isThreeWay()) {
            if (differsInVisibility(match, match.getLeft(), match.getOrigin())) {
                diffs.addAll(collectSourceDiffs(match, DifferenceSource.LEFT));
            }
            if (differsInVisibility(match, match.getRight(), match.getOrigin())) {
                diffs.addAll(collectSourceDiffs(match, DifferenceSource.RIGHT));
            }
        } else {
            // A two-way comparison has no origin, so any difference is attributed to the LEFT
            // source only.
            if (differsInVisibility(match, match.getLeft(), match.getRight())) {
                diffs.addAll(collectSourceDiffs(match, DifferenceSource.LEFT));
            }
        }
        return diffs;
    }

    /**
     * Starting at the given match, looks for folded-flag changes on the side's element; when none
     * exist, it follows the shape reference to the next element and repeats. For example, topic T
     * with incoming edge E from parent P: T (incoming edge) then E (source topic) then P, and so
     * on. The walk ends with an empty list when an element has no match, is not a diagram element,
     * or has no shape reference.
     */
    private Collection<Diff> collectSourceDiffs(Match match,
            DifferenceSource source) {
        Comparison comparison = match.getComparison();
        EObject side;
        EReference shapeFeature;
        // Walk up through the referenced elements until a matching flag change is found.
        for (Match m = match; m != null; m = comparison
                .getMatch((EObject) side.eGet(shapeFeature))) {
            side = MatchUtil.getMatchedObject(m, source);

            shapeFeature = getShapeReference(side);
            if (shapeFeature == null) {
                break;
            }

            // Collections2.filter returns a live filtered view of the diffs, not a copy.
            final Collection<Diff> diffs = Collections2.filter(
                    MatchAccess.diffsFor(m, source, shapeFeature), diff -> isBooleanChangeFrom(diff, source));
            // The first non-empty set wins, so the nearest ancestor with a fold change supplies
            // the diffs.
            if (!diffs.isEmpty()) {
                return diffs;
            }
        }
        return Collections.emptyList();
    }

    /**
     * Returning null for non-diagram elements is what stops the upward walk in collectSourceDiffs.
     */
    private EReference getShapeReference(EObject side) {
        if (!(side instanceof MMDiagramElement)) {
            return null;
        }

        return new DiagramSwitch<EReference>() {

            @Override
            public EReference caseTopicShape(MMTopicShape object) {
                return MMNotationPackage.MindMapEClasses.MM_TOPIC_SHAPE__INCOMING_EDGE;
            }

            @Override
            public EReference caseBranchEdge(MMBranchEdge object) {
                return MMNotationPackage.MindMapEClasses.MM_BRANCH_EDGE__SOURCE_TOPIC;
            }

        }.doSwitch(side);
    }

    /**
     * Each diff is created, its kind and source are set, and it is then initialised and refined,
     * all in that order. Because the source is copied just before addRefinement, the refinement
     * link is added for every diff built here.
     */
    public Collection<Diff> createDiagramDiffs(Match match) {
        List<Diff> diagramDiffs = new ArrayList<>();
        for (Diff extendedDiff : getDifferences(match)) {
            DiagramDiff diff = createDiagramDiff(extendedDiff);
            DifferenceKind kind = getRelatedExtensionKind(extendedDiff);
            diff.setKind(kind);
            diff.setSource(extendedDiff.getSource());
            initDiagramDiff(match, diff, extendedDiff);
            addRefinement(diff, kind, extendedDiff);

            diagramDiffs.add(diff);
        }
        return diagramDiffs;
    }

    /**
     * The cast holds for diffs from getDifferences, since isBooleanChangeFrom only lets
     * AttributeChanges through; a value of TRUE gives a fold diff, and anything else an unfold
     * diff.
     */
    private DiagramDiff createDiagramDiff(Diff diff) {
        AttributeChange change = (AttributeChange) diff;
        return Boolean.TRUE.equals(change.getValue()) ? ExtensionsFactory.eINSTANCE.createFoldDiff()
                : ExtensionsFactory.eINSTANCE.createUnfoldDiff();
    }

    /**
     * createExtension delegates here and so also throws; createDiagramDiffs builds its diffs
     * through createDiagramDiff instead.
     */
    protected DiagramDiff newDiagramDiff() {
        throw new UnsupportedOperationException();
    }

    protected DifferenceKind getRelatedExtensionKind(Diff diff) {
        // Used as default kind.
        return DifferenceKind.CHANGE;
    }

    @Override
    protected void initDiagramDiff(Match match, DiagramDiff diff, Diff extendedDiff) {
        // Links the diagram diff to the folded-flag change it wraps and to the view that
        // ViewFinder finds for that change in the match.
        diff.setSemanticDiff(extendedDiff);
        diff.setView(ViewFinder.findView(match, extendedDiff));
    }

    /**
     * The change is recorded as refining the diagram diff only when both come from the same side.
     */
    protected void addRefinement(DiagramDiff diagramDiff, DifferenceKind kind, Diff calculatedDiff) {
        if (calculatedDiff.getSource() == diagramDiff.getSource()) {
            diagramDiff.getRefinedBy().add(calculatedDiff);
        }
    }

    /**
     * Accepts only changes to the folded attribute whose value is a Boolean and whose source is
     * the requested side, so the other side's changes are never mixed in.
     */
    private boolean isBooleanChangeFrom(Diff d, DifferenceSource source) {
        if (d instanceof AttributeChange) {
            AttributeChange change = (AttributeChange) d;
            return change.getAttribute() == MMNotationPackage.MindMapEClasses.MM_TOPIC_SHAPE__FOLDED
                    && change.getValue() instanceof Boolean
                    && change.getSource() == source;
        }
        return false;
    }

    /**
     * The cast requires a DiagramDiff; any other Diff type throws ClassCastException.
     */
    protected void setRefiningChanges(Diff diagramDiff, DifferenceKind kind,
            Diff calculatedDiff) {
        addRefinement((DiagramDiff) diagramDiff, kind, calculatedDiff);
    }

    protected Diff createExtension() {
        return newDiagramDiff();
    }

}
