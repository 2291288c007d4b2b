/*
 * Checks how MindMapElementComparator orders mind map diagram elements, reusing the Sample fixture
 * from MindMapElementIteratorTest. Sorting the whole sample gives a tree order. The smaller tests
 * pin down which rule decides a single comparison: the top-level topic an element belongs to comes
 * first, kind rank next, and an element under no topic goes by its place in the diagram list.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import app.layout.MindMapElementIteratorTest.Sample;

import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMGraphicalShape;
import net.dalvavo.notation.mindmap.MMLabel;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.util.ECollections;
import org.junit.jupiter.api.Test;

class MindMapElementComparatorTest {

    static final MMNotationFactory F = MMNotationFactory.eINSTANCE;
    static final MindMapElementComparator C = MindMapElementComparator.INSTANCE;

    @Test
    void sortsTheDiagramIntoTreeOrder() {
        Sample s = new Sample();
        // branch edges go by their start topics in reverse, those of one topic in diagram order
        List<Object> expected = List.of(s.link, s.root, s.a, s.g, s.b, s.c, s.e, s.g.getParentEdge(),
                s.a.getParentEdge(), s.b.getParentEdge(), s.c.getParentEdge(), s.e.getParentEdge(), s.boundary);
        // ECollections.sort reorders the EList in place, so the assertion reads the diagram's own
        // element list after sorting.
        ECollections.sort(s.diagram.getElements(), C);
        assertEquals(expected, s.diagram.getElements());
    }

    @Test
    void differentTopLevelTopicsDecideWhateverTheKinds() {
        // Two top-level topics in diagram order, with a child parented under the first; setParent
        // alone is enough to give the child a parent edge.
        MMDiagram diagram = F.createMMDiagram();
        MMTopicShape first = F.createMMTopicShape();
        MMTopicShape second = F.createMMTopicShape();
        diagram.getElements().add(first);
        diagram.getElements().add(second);
        MMTopicShape child = F.createMMTopicShape();
        child.setParent(first);
        // a branch edge ranks after a topic, but its top-level topic comes first
        assertTrue(C.compare(child.getParentEdge(), second) < 0);
        // The same rule holds from the other side: the child belongs to first, so second compares
        // after it.
        assertTrue(C.compare(second, child) > 0);
    }

    @Test
    void elementUnderNoTopicGoesByDiagramPosition() {
        // The note is added after the root, and the child reaches the diagram only through
        // setParent.
        MMDiagram diagram = F.createMMDiagram();
        MMTopicShape root = F.createMMTopicShape();
        MMGraphicalShape note = F.createMMNoteShape();
        diagram.getElements().add(root);
        diagram.getElements().add(note);
        MMTopicShape child = F.createMMTopicShape();
        child.setParent(root);
        // the note ranks first among kinds, yet it lies after the root in the diagram
        assertTrue(C.compare(note, child.getParentEdge()) > 0);
        assertTrue(C.compare(root, note) < 0);
    }

    @Test
    void unrankedKindsFallBackToTheirTopics() {
        MMDiagram diagram = F.createMMDiagram();
        MMGraphicalShape note = F.createMMNoteShape();
        MMLinkEdge link = F.createMMLinkEdge();
        MMLabel label = F.createMMLabel();
        // Added in the order label, link, note; the asserts show that note ranks ahead of link
        // although it lies later in the list, while the label compares equal to both.
        diagram.getElements().add(label);
        diagram.getElements().add(link);
        diagram.getElements().add(note);
        assertTrue(C.compare(note, link) < 0);
        assertEquals(0, C.compare(label, note));
        assertEquals(0, C.compare(link, label));
    }
}
