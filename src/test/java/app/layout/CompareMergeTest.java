/*
 * Builds small mind-map diagrams by hand, matches them by position into an EMF Compare comparison,
 * adds hand-made diffs, and checks what the mind-map post-processor and the orientation and
 * topic-child mergers make of them. diagram() gives the same five elements in every copy, so one
 * index names the same element on each side. compare() puts the diagram match first, which is why
 * m() adds one to the index. Tests change the copies before comparing and then add diffs that
 * describe the change, since no diff engine runs here.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import net.dalvavo.emf.compare.diagram.extensions.DiagramDiff;
import net.dalvavo.emf.compare.diagram.extensions.EdgeChange;
import net.dalvavo.emf.compare.diagram.extensions.ExtensionsFactory.FoldDiff;
import net.dalvavo.emf.compare.diagram.extensions.ExtensionsFactory.UnfoldDiff;
import net.dalvavo.emf.compare.diagram.extensions.ShapeChange;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMNotationPackage.Literals;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.notation.mindmap.compare.MMDiagramPostProcessor;

import org.eclipse.emf.compare.AttributeChange;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Conflict;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.DifferenceKind;
import org.eclipse.emf.compare.DifferenceSource;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.ReferenceChange;
import org.eclipse.emf.compare.merge.ReferenceChangeMerger;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.junit.jupiter.api.Test;

/** Compare (J11) and merge (J12) of two or three versions of a diagram r -> a -> c. */
class CompareMergeTest {
    /**
     * Indices into the element list built by diagram(): the root, a, c, the root-to-a edge and the
     * a-to-c edge.
     */
    static final int R = 0, A = 1, C = 2, EA = 3, EC = 4;
    static final DifferenceSource L = DifferenceSource.LEFT, RS = DifferenceSource.RIGHT;

    /** Elements: root, a, c, edge root->a, edge a->c. */
    static MMDiagram diagram() {
        MMNotationFactory f = MMNotationFactory.eINSTANCE;
        MMDiagram d = f.createMMDiagram();
        MMTopicShape r = f.createMMTopicShape(), a = f.createMMTopicShape(), c = f.createMMTopicShape();
        MMBranchEdge ea = f.createMMBranchEdge(), ec = f.createMMBranchEdge();
        ea.setSource(r); ea.setTarget(a);
        ec.setSource(a); ec.setTarget(c);
        d.getElements().addAll(List.of(r, a, c, ea, ec));
        r.setOrientation(MMOrientationKind.CENTER);
        a.setOrientation(MMOrientationKind.AUTO);
        c.setOrientation(MMOrientationKind.AUTO);
        return d;
    }

    /** Matches by position: the diagrams, then each element. */
    static Comparison compare(MMDiagram left, MMDiagram right, MMDiagram origin) {
        // The left diagram drives the loop, so right and origin need at least as many elements;
        // extra right or origin elements stay unmatched.
        Comparison comparison = new Comparison();
        comparison.setThreeWay(origin != null);
        comparison.getMatches().add(match(left, right, origin));
        for (int i = 0; i < left.getElements().size(); i++) {
            comparison.getMatches().add(match(left.getElements().get(i), right.getElements().get(i),
                    origin == null ? null : origin.getElements().get(i)));
        }
        return comparison;
    }

    static Match match(EObject left, EObject right, EObject origin) {
        Match m = new Match();
        m.setLeft(left); m.setRight(right); m.setOrigin(origin);
        return m;
    }

    /**
     * Match 0 is the diagrams, so element i sits at i + 1, and removing a match shifts every later
     * index.
     */
    static Match m(Comparison c, int element) {
        return c.getMatches().get(element + 1);
    }

    /**
     * Any diff that is not an AttributeChange is treated as a ReferenceChange, whose value must
     * then be an EObject or null. The filled diff is then added to the given match.
     */
    static <D extends Diff> D diff(D d, Match m, EStructuralFeature feature, Object value, DifferenceSource s, DifferenceKind k) {
        if (d instanceof AttributeChange) {
            ((AttributeChange) d).setAttribute((EAttribute) feature);
            ((AttributeChange) d).setValue(value);
        } else {
            ((ReferenceChange) d).setReference((EReference) feature);
            ((ReferenceChange) d).setValue((EObject) value);
        }
        d.setSource(s);
        d.setKind(k);
        m.getDifferences().add(d);
        return d;
    }

    /**
     * Covers only the differences of this one match, not of its submatches, narrowed to the given
     * type.
     */
    static <T> List<T> of(Match m, Class<T> type) {
        return m.getDifferences().stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    /**
     * Folds a and hides its child c, the state a side has after folding a.
     */
    static void fold(MMDiagram d, boolean folded) {
        ((MMTopicShape) d.getElements().get(A)).setFolded(folded);
        ((MMTopicShape) d.getElements().get(C)).setVisible(!folded);
    }

    /**
     * Two-way, with the left side folding a. The test expects one FoldDiff each on c and on the
     * a-to-c edge, each refined by a's folded change and viewing the left element. It expects none
     * on a itself, and c's visibility change is left unrefined.
     */
    @Test
    void foldDiffRefinedByFoldedChangeTwoWay() {
        MMDiagram left = diagram(), right = diagram();
        fold(left, true);
        Comparison c = compare(left, right, null);
        AttributeChange folded = diff(new AttributeChange(), m(c, A), Literals.MM_TOPIC_SHAPE__FOLDED, true, L, DifferenceKind.CHANGE);
        AttributeChange visible = diff(new AttributeChange(), m(c, C),
                net.dalvavo.dd.di.DIPackage.Literals.DIAGRAM_ELEMENT__VISIBLE, false, L, DifferenceKind.CHANGE);
        new MMDiagramPostProcessor().postComparison(c, null);

        for (int element : new int[] { C, EC }) {
            List<FoldDiff> folds = of(m(c, element), FoldDiff.class);
            assertEquals(1, folds.size());
            assertEquals(List.of(folded), folds.get(0).getRefinedBy());
            assertSame(folded, folds.get(0).getSemanticDiff());
            assertSame(left.getElements().get(element), folds.get(0).getView());
        }
        assertTrue(of(m(c, A), FoldDiff.class).isEmpty());
        // the filter: the folded change gets a shape change, the visibility change (DI feature) none
        assertEquals(1, of(m(c, A), ShapeChange.class).size());
        assertTrue(visible.getRefines().isEmpty());
    }

    /**
     * Three-way: right and origin are folded and left unfolds a, so only the left side changed.
     * The expected result is a single UnfoldDiff on c, from the left, refined by the unfold
     * change.
     */
    @Test
    void unfoldDiffThreeWayOnlyFromChangedSide() {
        MMDiagram left = diagram(), right = diagram(), origin = diagram();
        fold(right, true);
        fold(origin, true);
        Comparison c = compare(left, right, origin);
        AttributeChange unfolded = diff(new AttributeChange(), m(c, A), Literals.MM_TOPIC_SHAPE__FOLDED, false, L, DifferenceKind.CHANGE);
        new MMDiagramPostProcessor().postComparison(c, null);

        List<DiagramDiff> diffs = of(m(c, C), DiagramDiff.class);
        assertEquals(1, diffs.size());
        assertTrue(diffs.get(0) instanceof UnfoldDiff);
        assertEquals(L, diffs.get(0).getSource());
        assertEquals(List.of(unfolded), diffs.get(0).getRefinedBy());
    }

    /**
     * A new topic d (index 5) and its edge (index 6) hang under c on the right and origin, but
     * under a on the left. Right-side folded changes are recorded on both a and c. The fold diffs
     * of d and its edge must be refined only by c's change, since on the right d's parent is c.
     */
    @Test
    void rightFoldDiffsWalkUpTheRightStructure() {
        MMDiagram left = diagram(), right = diagram(), origin = diagram();
        for (MMDiagram d : List.of(left, right, origin)) { // d under c, but under a on the left
            MMTopicShape t = MMNotationFactory.eINSTANCE.createMMTopicShape();
            MMBranchEdge e = MMNotationFactory.eINSTANCE.createMMBranchEdge();
            e.setSource((MMTopicShape) d.getElements().get(d == left ? A : C));
            e.setTarget(t);
            d.getElements().addAll(List.of(t, e));
        }
        ((MMTopicShape) right.getElements().get(C)).setFolded(true);
        ((MMTopicShape) right.getElements().get(5)).setVisible(false);
        Comparison c = compare(left, right, origin);
        diff(new AttributeChange(), m(c, A), Literals.MM_TOPIC_SHAPE__FOLDED, true, RS, DifferenceKind.CHANGE);
        AttributeChange folded = diff(new AttributeChange(), m(c, C), Literals.MM_TOPIC_SHAPE__FOLDED, true, RS, DifferenceKind.CHANGE);
        new MMDiagramPostProcessor().postComparison(c, null);
        for (int element : new int[] { 5, 6 }) {
            assertEquals(List.of(folded), of(m(c, element), FoldDiff.class).get(0).getRefinedBy());
        }
    }

    /**
     * Once the a-to-c edge's match is removed, c's parent cannot be reached through matches, and
     * no diagram diff may appear on c. m(c, C) still finds c's match because c comes before the
     * removed match.
     */
    @Test
    void noFoldDiffWithoutMatchedFoldedParent() {
        MMDiagram left = diagram(), right = diagram();
        fold(left, true);
        Comparison c = compare(left, right, null);
        diff(new AttributeChange(), m(c, A), Literals.MM_TOPIC_SHAPE__FOLDED, true, L, DifferenceKind.CHANGE);
        c.getMatches().remove(m(c, EC)); // c's branch edge unmatched: the walk up stops there
        new MMDiagramPostProcessor().postComparison(c, null);
        assertTrue(of(m(c, C), DiagramDiff.class).isEmpty());
    }

    /**
     * Left turns a from AUTO to LEFT, and both sides record a change of the root-to-a edge source.
     * The shape change made for the orientation change must be refined by the left edge change but
     * not by the right one.
     */
    @Test
    void orientationChangeAwayFromAutoRefinedByParentEdgeChanges() {
        MMDiagram left = diagram(), right = diagram();
        ((MMTopicShape) left.getElements().get(A)).setOrientation(MMOrientationKind.LEFT);
        Comparison c = compare(left, right, null);
        AttributeChange orientation = diff(new AttributeChange(), m(c, A), Literals.MM_TOPIC_SHAPE__ORIENTATION,
                MMOrientationKind.LEFT, L, DifferenceKind.CHANGE);
        ReferenceChange leftSet = diff(new ReferenceChange(), m(c, EA), Literals.MM_EDGE__SOURCE, left.getElements().get(R), L,
                DifferenceKind.CHANGE);
        ReferenceChange rightSet = diff(new ReferenceChange(), m(c, EA), Literals.MM_EDGE__SOURCE, right.getElements().get(R), RS,
                DifferenceKind.CHANGE);
        new MMDiagramPostProcessor().postComparison(c, null);

        // Each get(0) relies on the post-processor having added one refining diff to these
        // changes.
        ShapeChange shapeChange = (ShapeChange) orientation.getRefines().get(0);
        EdgeChange leftEdge = (EdgeChange) leftSet.getRefines().get(0);
        EdgeChange rightEdge = (EdgeChange) rightSet.getRefines().get(0);
        assertTrue(shapeChange.getRefinedBy().contains(leftEdge));
        assertTrue(!shapeChange.getRefinedBy().contains(rightEdge));
    }

    /**
     * Three-way conflict between both sides' target changes of the root-to-a edge. After
     * postConflicts, the left target change of the a-to-c edge and the CHANGE diff on c's match
     * must be appended in that order. The ADD diff on c's match, otherwise alike, must stay
     * outside any conflict.
     */
    @Test
    void conflictExtendedAlongTopicReferenceChain() {
        MMDiagram left = diagram(), right = diagram(), origin = diagram();
        Comparison c = compare(left, right, origin);
        EObject aLeft = left.getElements().get(A), cLeft = left.getElements().get(C);
        ReferenceChange tDiff = diff(new ReferenceChange(), m(c, EA), Literals.MM_EDGE__TARGET, aLeft, L, DifferenceKind.CHANGE);
        ReferenceChange theirs = diff(new ReferenceChange(), m(c, EA), Literals.MM_EDGE__TARGET, right.getElements().get(A), RS,
                DifferenceKind.CHANGE);
        ReferenceChange edgeDiff = diff(new ReferenceChange(), m(c, EC), Literals.MM_EDGE__TARGET, cLeft, L, DifferenceKind.CHANGE);
        ReferenceChange topicDiff = diff(new ReferenceChange(), m(c, C), Literals.MM_EDGE__TARGET, null, L, DifferenceKind.CHANGE);
        ReferenceChange otherKind = diff(new ReferenceChange(), m(c, C), Literals.MM_EDGE__TARGET, null, L, DifferenceKind.ADD);
        Conflict conflict = new Conflict();
        conflict.getDifferences().addAll(List.of(tDiff, theirs));
        c.getConflicts().add(conflict);
        new MMDiagramPostProcessor().postConflicts(c, null);
        assertEquals(List.of(tDiff, theirs, edgeDiff, topicDiff), conflict.getDifferences());
        assertNull(otherKind.getConflict());
    }

    @Test
    void boundaryIdIsTopicIdAndBoundaryReference() {
        MMDiagram d = diagram();
        MMTopicShape a = (MMTopicShape) d.getElements().get(A);
        a.eSet(a.eClass().getEStructuralFeature("id"), "T1");
        MMBoundaryShape boundary = MMNotationFactory.eINSTANCE.createMMBoundaryShape();
        d.getElements().add(boundary);
        DiagramElementIdFunction ids = new DiagramElementIdFunction();
        assertNull(ids.apply(boundary));
        boundary.setTopic(a);
        assertEquals("T1/@boundary", ids.apply(boundary));
    }

    /**
     * Left sets a to LEFT. After that change is copied to the right and the synchronizer is
     * applied, right's c, which was AUTO under a, must follow to LEFT while the root keeps CENTER.
     */
    @Test
    void mergedOrientationReorientsSubtree() {
        MMDiagram left = diagram(), right = diagram();
        ((MMTopicShape) left.getElements().get(A)).setOrientation(MMOrientationKind.LEFT);
        Comparison c = compare(left, right, null);
        AttributeChange orientation = diff(new AttributeChange(), m(c, A), Literals.MM_TOPIC_SHAPE__ORIENTATION,
                MMOrientationKind.LEFT, L, DifferenceKind.CHANGE);
        OrientationAttributeMerger merger = new OrientationAttributeMerger();
        assertTrue(merger.isMergerFor(orientation));
        merger.copyLeftToRight(orientation, null);
        // The test expects an orientation merger adapter on the comparison by this point.
        synchronizer(c).applyRight(c, List.of(orientation), null);
        assertEquals(MMOrientationKind.LEFT, ((MMTopicShape) right.getElements().get(A)).getOrientation());
        assertEquals(MMOrientationKind.LEFT, ((MMTopicShape) right.getElements().get(C)).getOrientation());
        assertEquals(MMOrientationKind.CENTER, ((MMTopicShape) right.getElements().get(R)).getOrientation());
    }

    /**
     * Right has the a-to-c edge without a target, so copying right to left clears the left target.
     * That must detach c and set its orientation to NONE.
     */
    @Test
    void resetBranchTargetLeavesTopicWithOrientationNone() {
        MMDiagram left = diagram(), right = diagram();
        right.getElements().get(EC).eUnset(Literals.MM_EDGE__TARGET);
        Comparison c = compare(left, right, null);
        ReferenceChange target = diff(new ReferenceChange(), m(c, EC), Literals.MM_EDGE__TARGET, left.getElements().get(C), L,
                DifferenceKind.CHANGE);
        c.getMatches().remove(m(c, C)); // no match for the value: the topic is read from the edge
        new TopicChildReferenceMerger().copyRightToLeft(target, null);
        MMTopicShape child = (MMTopicShape) left.getElements().get(C);
        assertNull(child.getParent());
        assertEquals(MMOrientationKind.NONE, child.getOrientation());
    }

    /**
     * After comparing, the left side moves a under b. The standard merger first merges the edge
     * delete, the edge add and the source change, so the new edge exists on the right before the
     * topic-child merger merges its target change and the synchronizer realigns the subtree.
     * Right's a must end under right's b, with a and c turned RIGHT.
     */
    @Test
    void mergedReattachRealignsSubtree() {
        // both sides: a and its child c hang LEFT, b RIGHT under r; the left side then reattaches a under b
        MMDiagram left = diagram(), right = diagram();
        // b is added at index 5 in both copies, so m(c, 5) matches the two b topics.
        for (MMDiagram d : List.of(left, right)) {
            MMTopicShape b = MMNotationFactory.eINSTANCE.createMMTopicShape();
            d.getElements().add(b);
            b.setParent((MMTopicShape) d.getElements().get(R));
            b.setOrientation(MMOrientationKind.RIGHT);
            List.of(A, C).forEach(i -> ((MMTopicShape) d.getElements().get(i)).setOrientation(MMOrientationKind.LEFT));
        }
        Comparison c = compare(left, right, null);
        MMTopicShape a = (MMTopicShape) left.getElements().get(A), ra = (MMTopicShape) right.getElements().get(A);
        EObject oldEdge = left.getElements().get(EA);
        // Reparenting gives a a new parent edge instead of retargeting the old one, and it removes
        // the old edge from the diagram, as the next assertion checks.
        a.setParent((MMTopicShape) left.getElements().get(5));
        MMBranchEdge edge = a.getParentEdge(); // a fresh edge with a line: its target shows as changed
        assertTrue(edge != oldEdge && edge.getLineConstraint() != null && !left.getElements().contains(oldEdge));
        // The new edge exists only on the left, so its match has no right or origin.
        Match edgeMatch = match(edge, null, null);
        c.getMatches().add(edgeMatch);
        Match dm = c.getMatches().get(0);
        for (ReferenceChange d : List.of(diff(new ReferenceChange(), dm, Literals.MM_DIAGRAM__ELEMENTS, oldEdge, L, DifferenceKind.DELETE),
                diff(new ReferenceChange(), dm, Literals.MM_DIAGRAM__ELEMENTS, edge, L, DifferenceKind.ADD),
                diff(new ReferenceChange(), edgeMatch, Literals.MM_EDGE__SOURCE, edge.getSource(), L, DifferenceKind.CHANGE))) {
            new ReferenceChangeMerger().copyLeftToRight(d, null);
        }
        ReferenceChange target = diff(new ReferenceChange(), edgeMatch, Literals.MM_EDGE__TARGET, a, L, DifferenceKind.CHANGE);
        new TopicChildReferenceMerger().copyLeftToRight(target, null);
        synchronizer(c).applyRight(c, List.of(target), null);
        assertSame(m(c, 5).getRight(), ra.getParent());
        assertEquals(MMOrientationKind.RIGHT, ra.getOrientation());
        assertEquals(MMOrientationKind.RIGHT, ((MMTopicShape) right.getElements().get(C)).getOrientation());
    }

    /**
     * Finds the first orientation merger adapter on the comparison; get() throws if there is none.
     */
    static AbstractOrientationMerger synchronizer(Comparison c) {
        return (AbstractOrientationMerger) c.eAdapters().stream().filter(AbstractOrientationMerger.class::isInstance)
                .findFirst().get();
    }
}
