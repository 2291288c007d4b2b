/*
 * Orders mind map diagram elements so that sorting follows the element tree. A shared parent
 * resolver maps each handled element kind to its structural parent and to the feature linking the
 * two. That resolver drives both the tree comparator built from EObjectOrdering and the upward
 * walks that find enclosing topic shapes. compareElements separates elements first by their
 * outermost topic, then by a fixed rank per element kind, then by where their nearest topics sit
 * in the tree; compare only casts and delegates.
 */
package app.layout;

import java.util.Comparator;

import net.dalvavo.emf.common.ecore.EObjectOrdering;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Compares two mind map elements in natural tree order.
 */
public class MindMapElementComparator implements Comparator {

    public static final MindMapElementComparator INSTANCE =
            new MindMapElementComparator();

    /**
     * Resolves parents only for the four classifier IDs cast below; any other kind gets null,
     * which ends the upward walks in this class.
     */
    protected final EObjectOrdering.ParentResolver parentResolver =
            new EObjectOrdering.BaseParentResolver() {
                public Resource getResource(EObject element) {
                    return null;
                }

                @Override
                public EObject getParent(EObject element) {
                    switch (element.eClass().getClassifierID()) {
                    case 4:
                        return ((MMTopicShape) element).getContainerElement();
                    case 7:
                        return ((MMBoundaryShape) element).getOwnerShape();
                    case 8:
                        // The parent of a branch edge is its start shape, mirroring the iterator,
                        // which lists edges under the topic they start from.
                        return ((MMBranchEdge) element).getStartShape();
                    case 9:
                        return ((MMLinkEdge) element).getStartShape();
                    default:
                        return null;
                    }
                }

                // Gives the feature that ties a child to its parent, chosen by the child's
                // classifier just as getParent chooses, so the two switches must be kept in step.
                public EStructuralFeature getFeature(
                        EObject parent,
                        EObject child) {

                    switch (child.eClass().getClassifierID()) {
                    case 4:
                        return MMNotationPackage.Literals.OWNED_TOPIC_SHAPE;
                    case 7:
                        return MMNotationPackage.Literals.OWNED_BOUNDARY;
                    case 8:
                        return MMNotationPackage.Literals.BRANCH_EDGE_START_SHAPE;
                    case 9:
                        return MMNotationPackage.Literals.LINK_EDGE_START_SHAPE;
                    default:
                        return null;
                    }
                }
            };

    /**
     * Built once from parentResolver, so it orders elements by the tree that resolver describes.
     */
    protected final Comparator<EObject> comparator =
            EObjectOrdering.comparator(parentResolver);

    /**
     * Returns 0 when either element's class lies outside the notation package, so such elements
     * compare equal to everything.
     */
    public int compareElements(MMDiagramElement o1, MMDiagramElement o2) {
        EClass o1Class = o1.eClass();
        EClass o2Class = o2.eClass();

        if (isNotationClass(o1Class) && isNotationClass(o2Class)) {
            MMTopicShape outermostContainer1 = outermostTopicShape(o1);
            MMTopicShape outermostContainer2 = outermostTopicShape(o2);

            if (outermostContainer1 != null && outermostContainer2 != null
                    && outermostContainer1 != outermostContainer2) {
                // Easy: they're in different top-level topics, so compare those
                return EObjectOrdering.defaultComparator().compare(
                        outermostContainer1, outermostContainer2);
            } else if (outermostContainer1 == null && outermostContainer2 != null) {
                // only the second element lies under a topic
                return EObjectOrdering.defaultComparator().compare(o1, outermostContainer2);
            } else if (outermostContainer1 != null && outermostContainer2 == null) {
                // only the first element lies under a topic
                return EObjectOrdering.defaultComparator().compare(outermostContainer1, o2);
            }

            // Now, if they're of different types, compare those
            if (o1Class != o2Class) {
                // Worked example: a link edge (ID 9, rank 1) against a topic shape (ID 4, rank 2)
                // gives Integer.compare(1, 2) = -1, so the link edge sorts first; a kind ranked -1
                // skips this step and falls through to the topic comparison.
                int o1Rank = typeRank(o1Class);
                int o2Rank = typeRank(o2Class);

                if (o1Rank >= 0 && o2Rank >= 0) {
                    int compare = Integer.compare(o1Rank, o2Rank);
                    if (compare != 0) {
                        return compare;
                    }
                }
            }

            // Compare their nearest enclosing topics

            MMTopicShape nearestContainer1 = nearestTopicShape(o1);
            MMTopicShape nearestContainer2 = nearestTopicShape(o2);

            // two branch edges compare their topics in reverse order
            if (o1Class == MMNotationPackage.Literals.BRANCH_EDGE
                    && o2Class == MMNotationPackage.Literals.BRANCH_EDGE) {
                // Swapping the arguments reverses the order, so of two branch edges the one under
                // the later topic comes first.
                return comparator.compare(nearestContainer2, nearestContainer1);
            }

            // Elements reaching here share an outermost topic or have none, so they are ordered by
            // where their nearest topics sit in the tree.
            return comparator.compare(nearestContainer1, nearestContainer2);
        }

        return 0;
    }

    protected boolean isNotationClass(EClass eClass) {
        return (eClass.getEPackage() == MMNotationPackage.eINSTANCE);
    }

    /**
     * Walks upward and keeps the last topic shape met, so it returns the highest one: for a branch
     * edge starting at topic T that sits in topic R, the walk records T, then R, and returns R.
     * Topics are climbed through getContainerElement, other kinds through parentResolver, and the
     * walk stops at the first null parent.
     */
    protected MMTopicShape outermostTopicShape(EObject element) {
        MMTopicShape result = null;

        while (element != null) {
            if (MMNotationPackage.Literals.TOPIC_SHAPE.isInstance(element)) {
                result = (MMTopicShape) element;
                element = result.getContainerElement();
            } else {
                element = parentResolver.getParent(element);
            }
        }

        return result;
    }

    /**
     * Returns the first topic shape met walking up from the element itself, so a topic shape is
     * its own nearest topic; null when the chain ends without one.
     */
    protected MMTopicShape nearestTopicShape(EObject element) {
        while (element != null) {
            if (MMNotationPackage.Literals.TOPIC_SHAPE.isInstance(element)) {
                return (MMTopicShape) element;
            }

            element = parentResolver.getParent(element);
        }

        return null;
    }

    /**
     * Gives a fixed order across element kinds when classes differ; unknown IDs return -1, which
     * makes compareElements skip ranking. Order follows the rank returned, not the ID, so ID 8
     * (rank 3) sorts after ID 4 (rank 2).
     */
    protected int typeRank(EClass eClass) {
        switch (eClass.getClassifierID()) {
        case 11:
            return 0;
        case 9:
            return 1;
        case 8:
            return 3;
        case 4:
            return 2;
        case 7:
            return 4;
        default:
            return -1;
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Throws ClassCastException for any argument that is not an MMDiagramElement.
        return compareElements((MMDiagramElement) o1, (MMDiagramElement) o2);
    }
}
