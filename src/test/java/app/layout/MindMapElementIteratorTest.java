/*
 * Checks MindMapElementIterator, which walks diagram elements in pre-order and hands each to a
 * consumer, and holds the Sample fixture that MindMapElementComparatorTest also uses. From the
 * diagram, the walk visits each top-level element in turn. Under a topic it visits each child's
 * parent edge before the child, and a topic's boundary after that topic's children. Started from a
 * topic, it visits only what lies below it. At diagram level, unselectable topics, their children
 * and notes are left out.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMGraphicalShape;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.junit.jupiter.api.Test;

class MindMapElementIteratorTest {

    static final MMNotationFactory F = MMNotationFactory.eINSTANCE;

    /** A root with children a, b (right) and c, e (left), a grandchild g under a, a boundary on a and a link b -> c. */
    static class Sample {
        /**
         * Field initialisers run in order before the constructor body, so root is already in the
         * diagram when boundary and link are inserted; putting the boundary at 1 and then the link
         * at 0 leaves the list starting link, root, boundary.
         */
        final MMDiagram diagram = F.createMMDiagram();
        final MMTopicShape root = F.createMMTopicShape();
        final MMTopicShape a = child(root, MMOrientationKind.RIGHT);
        final MMTopicShape b = child(root, MMOrientationKind.RIGHT);
        final MMTopicShape c = child(root, MMOrientationKind.LEFT);
        final MMTopicShape e = child(root, MMOrientationKind.LEFT);
        final MMTopicShape g = child(a, MMOrientationKind.RIGHT);
        final MMBoundaryShape boundary = F.createMMBoundaryShape();
        final MMLinkEdge link = F.createMMLinkEdge();

        Sample() {
            boundary.setTopic(a);
            link.setSource(b);
            link.setTarget(c);
            diagram.getElements().add(1, boundary);
            diagram.getElements().add(0, link);
        }

        MMTopicShape child(MMTopicShape parent, MMOrientationKind side) {
            // The root goes into the diagram on the first call only, since the other topics reach
            // the diagram through setParent; a parent other than root, like the hidden topic, has
            // to be in the diagram already.
            if (parent == root && parent.eContainer() == null) {
                diagram.getElements().add(parent);
            }
            MMTopicShape topic = F.createMMTopicShape();
            topic.setOrientation(side);
            topic.setParent(parent);
            return topic;
        }
    }

    /**
     * Collects the visited elements in visiting order by passing the list's add method as the
     * consumer.
     */
    static List<MMDiagramElement> walk(MMDiagramElement start) {
        List<MMDiagramElement> visited = new ArrayList<>();
        new MindMapElementIterator().walkElements(start, visited::add);
        return visited;
    }

    @Test
    void walksTheDiagramInPreOrder() {
        Sample s = new Sample();
        assertEquals(List.of(s.link, s.root, s.a.getParentEdge(), s.a, s.g.getParentEdge(), s.g, s.boundary,
                s.b.getParentEdge(), s.b, s.c.getParentEdge(), s.c, s.e.getParentEdge(), s.e), walk(s.diagram));
        // Started from a, the walk leaves a itself out and ends with the boundary attached to a.
        assertEquals(List.of(s.g.getParentEdge(), s.g, s.boundary), walk(s.a));
    }

    @Test
    void diagramLevelKeepsOnlySelectableTopicsAndLinks() {
        Sample s = new Sample();
        MMTopicShape hidden = F.createMMTopicShape();
        // Sets the selectable feature directly through its EMF literal, making this top-level
        // topic one the diagram-level walk skips along with its child.
        hidden.eSet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__SELECTABLE, false);
        s.diagram.getElements().add(hidden);
        s.child(hidden, MMOrientationKind.RIGHT);
        MMGraphicalShape note = F.createMMNoteShape();
        s.diagram.getElements().add(note);
        List<MMDiagramElement> visited = walk(s.diagram);
        // Thirteen is the size of the plain sample walk, so the hidden topic, its child and the
        // note add nothing, and e is still the last element visited.
        assertEquals(13, visited.size());
        assertEquals(s.e, visited.get(12));
    }
}
