/*
 * Checks the static helpers of MindMapTopics: which key events count as topic shortcuts and under
 * which modifier rules, and the type key given to UML elements, diagrams and topics. It also
 * covers the order of topic presentations, size and text metrics, and width adjustment of topics.
 * It checks that font refreshes touch a topic only on a real change. Each test builds topics on a
 * per-instance diagram through the topic helper.
 */
package app.layout;

import static java.awt.event.InputEvent.ALT_DOWN_MASK;
import static java.awt.event.InputEvent.CTRL_DOWN_MASK;
import static java.awt.event.InputEvent.SHIFT_DOWN_MASK;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.List;

import javax.swing.JPanel;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.UMLDiagrams;
import net.dalvavo.jomt.jutil.TextMetrics;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.UMLFactory;
import org.junit.jupiter.api.Test;

class MindMapTopicsTest {

    static final UMLFactory UML = UMLFactory.eINSTANCE;
    final MMDiagram diagram = MMNotationFactory.eINSTANCE.createMMDiagram();

    /**
     * Same helper as in MindMapStylesTest: the level is given by hand, a parentless topic joins
     * the diagram and any other goes under its parent.
     */
    MMTopicShape topic(MMTopicShape parent, int level) {
        MMTopicShape t = MMNotationFactory.eINSTANCE.createMMTopicShape();
        t.setLevel(level);
        if (parent == null) diagram.getElements().add(t); else t.setParent(parent);
        return t;
    }

    /**
     * Builds a pressed-key event on a throwaway panel, carrying just a key code and a modifier
     * mask with no key character.
     */
    static KeyEvent key(int code, int modifiers) {
        return new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0L, modifiers, code, KeyEvent.CHAR_UNDEFINED);
    }

    @Test
    void boundShortcutsAreRecognisedAndOthersNot() {
        // Bindings: Ctrl+Insert for a child, Shift+Insert for a parent, Ctrl+Slash to toggle,
        // Ctrl+Enter for the next brother and Shift+Enter for the previous one; Alt with any arrow
        // also counts as a topic shortcut.
        assertTrue(MindMapTopics.isChildTopicKey(key(KeyEvent.VK_INSERT, CTRL_DOWN_MASK)));
        assertTrue(MindMapTopics.isParentTopicKey(key(KeyEvent.VK_INSERT, SHIFT_DOWN_MASK)));
        assertTrue(MindMapTopics.isToggleTopicKey(key(KeyEvent.VK_SLASH, CTRL_DOWN_MASK)));
        assertTrue(MindMapTopics.isBrotherTopicKey(key(KeyEvent.VK_ENTER, CTRL_DOWN_MASK)));
        assertTrue(MindMapTopics.isPreviousBrotherTopicKey(key(KeyEvent.VK_ENTER, SHIFT_DOWN_MASK)));
        for (int code : new int[] {KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT}) {
            assertTrue(MindMapTopics.isTopicShortcut(key(code, ALT_DOWN_MASK)));
        }
        assertTrue(MindMapTopics.isTopicShortcut(key(KeyEvent.VK_INSERT, CTRL_DOWN_MASK)));
        // The toggle key is no topic shortcut; neither are unbound keys.
        assertFalse(MindMapTopics.isTopicShortcut(key(KeyEvent.VK_SLASH, CTRL_DOWN_MASK)));
        assertFalse(MindMapTopics.isTopicShortcut(key(KeyEvent.VK_A, CTRL_DOWN_MASK)));
        // The toggle needs its modifier; a bare slash does not match.
        assertFalse(MindMapTopics.isToggleTopicKey(key(KeyEvent.VK_SLASH, 0)));
    }

    @Test
    void shortcutModifierRules() {
        // Child (ctrl): exact, or a shared bit with Shift up.
        assertTrue(MindMapTopics.isChildTopicKey(key(KeyEvent.VK_INSERT, CTRL_DOWN_MASK | ALT_DOWN_MASK)));
        // Ctrl together with Shift fails for a child, and a plain Insert fails too.
        assertFalse(MindMapTopics.isChildTopicKey(key(KeyEvent.VK_INSERT, CTRL_DOWN_MASK | SHIFT_DOWN_MASK)));
        assertFalse(MindMapTopics.isChildTopicKey(key(KeyEvent.VK_INSERT, 0)));
        // Parent (shift): a shared bit is needed; none at all does not match.
        assertFalse(MindMapTopics.isParentTopicKey(key(KeyEvent.VK_INSERT, CTRL_DOWN_MASK)));
        // The same holds for the previous brother: a bare Enter shares no bit with Shift and is
        // rejected.
        assertFalse(MindMapTopics.isPreviousBrotherTopicKey(key(KeyEvent.VK_ENTER, 0)));
    }

    @Test
    void umlTypeKeys() throws Exception {
        // Keys pair a diagram family with the element kind, as in uml_usecase_usecase or
        // uml_activity_inputpin; a mind map diagram and a topic have keys of their own.
        assertEquals("uml_usecase_usecase", MindMapTopics.getUmlTypeKey(UML.createUseCase()));
        assertEquals("uml_composite_structure_port", MindMapTopics.getUmlTypeKey(UML.createPort()));
        assertEquals("uml_activity_inputpin", MindMapTopics.getUmlTypeKey(UML.createInputPin()));
        assertEquals("uml_class_enumerationliteral", MindMapTopics.getUmlTypeKey(UML.createEnumerationLiteral()));
        assertEquals("uml_mindmap_dgm", MindMapTopics.getUmlTypeKey(diagram));
        assertEquals("uml_mindmap_topic", MindMapTopics.getUmlTypeKey(topic(null, 0)));
        assertEquals("uml_dgm_usecase", MindMapTopics.getUmlTypeKey(UMLDiagrams.create(UMLDiagrams.USE_CASE, "uc")));
        // A lifeline shown on a mind map, found through its presentation.
        Lifeline lifeline = UML.createLifeline();
        // A topic presents the lifeline, and both sit in one resource of a resource set; found
        // that way, the lifeline gets the object key, while a lifeline with no presentation gets
        // null.
        topic(null, 0).setModelElement(lifeline);
        Resource resource = new XMIResourceImpl();
        new ResourceSetImpl().getResources().add(resource);
        resource.getContents().add(lifeline);
        resource.getContents().add(diagram);
        assertEquals("uml_class_object", MindMapTopics.getUmlTypeKey(lifeline));
        assertEquals(null, MindMapTopics.getUmlTypeKey(UML.createLifeline()));
        // Elements without a key of their own fall back to the extension URL.
        Comment comment = UML.createComment();
        assertEquals(null, MindMapTopics.getUmlTypeKey(comment));
        // Once a URL is registered for Comment under the extension URL key, its string becomes the
        // comment's type key.
        Extensions.register(Comment.class, ExtensionKeys.URL_KEY, new URL("http://example.org/comment"));
        assertEquals("http://example.org/comment", MindMapTopics.getUmlTypeKey(comment));
    }

    @Test
    void orderPresentationsPutsTopTopicsFirst() {
        // root has children a and b; floating is a second top-level topic.
        MMTopicShape root = topic(null, 0);
        MMTopicShape a = topic(root, 1);
        MMTopicShape b = topic(root, 1);
        MMTopicShape floating = topic(null, 0);
        DiagramElement[] elements = {b, a, floating, root};
        // With root in the input, the top topics floating and root come first in the order given,
        // and the children follow as given, b then a.
        assertArrayEquals(new Object[] {floating, root, b, a}, MindMapTopics.orderPresentations(elements));
        // without their parent, the children are top topics in tree order
        assertArrayEquals(new Object[] {a, b, floating}, MindMapTopics.orderPresentations(new DiagramElement[] {b, a, floating}));
    }

    @Test
    void metricsAndLookups() {
        // deep is at level 5, three generations below child.
        MMTopicShape root = topic(null, 0);
        MMTopicShape child = topic(root, 1);
        MMTopicShape deep = topic(topic(topic(child, 2), 3), 5);
        // Level 5 is clamped to a template size of 3.
        assertEquals(3, MindMapTopics.getTemplateSize(deep));
        // Each lookup returns the topics whose level matches the key's trailing number: child for
        // font size 1, root for icon padding 0.
        assertEquals(List.of(child), MindMapTopics.findTopicsWithFont(diagram, "topic.font.size.1"));
        assertEquals(List.of(root), MindMapTopics.findTopicsWithIconPadding(diagram, "topic.icon.padding.0"));
        // m is the width of one m in child's font; the minimum margin is the larger of 30 and
        // three such widths.
        double m = TextMetrics.measure(MindMapStyleSupport.getFont(child), "m");
        assertEquals(Math.max(30, 3 * m), MindMapTopics.getMinimumMarginWidth(child), 1e-9);
        child.setText("0123456789");
        child.eSet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__FIXED_WIDTH, true);
        // With fixed width on, ten characters measure as ten m-widths, plus 4 on each side.
        assertEquals(4 + 10 * m + 4, MindMapTopics.getTextWidth(child), 1e-9);
        // colorOf takes both colour names and #RRGGBB hex.
        assertEquals(Color.RED, MindMapTopics.colorOf("red"));
        assertEquals(new Color(0x123456), MindMapTopics.colorOf("#123456"));
        MMTopicShape pictured = topic(child, 2); // one line of 12-pt text beside a 40-high image
        pictured.setText("Mindmapping");
        pictured.getSideImages().add(MMNotationFactory.eINSTANCE.createMMImage());
        pictured.getSideImage().setHeight(40);
        // The 40-high side image, not the single text line, governs the height of 48.
        assertEquals(48, MindMapTopics.getTopicHeight(pictured), 1e-9);
        MindMapStyles.setStyle(diagram, "layout.edge.template.size", "1");
        // A diagram style layout.edge.template.size overrides the template size for a branch edge,
        // here to 1.
        assertEquals(1, MindMapTopics.getTemplateSize(pictured.getParentEdge()));
    }

    @Test
    void adjustWidthsAndRefreshFonts() {
        // A left-side level-1 topic with an icon, placed at x 50 with width 100 and marked as
        // moved.
        MMTopicShape left = topic(topic(null, 0), 1);
        left.setOrientation(MMOrientationKind.LEFT);
        left.getIcons().add("star");
        left.setLocation(DCFactory.eINSTANCE.createPoint(50, 10));
        left.setSize(100, 20);
        left.eSet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__MOVED, true);
        MindMapTopics.adjustTopicWidths(List.of(left), 2, 5);
        // Widening by 3 to 103 moves the left edge from 50 to 47, so the right edge stays at 150;
        // the moved flag is cleared.
        assertEquals(103, left.getWidth());
        assertEquals(47, left.getLeft());
        assertFalse(left.isMoved());
        // Counts every EMF notification the topic sends from here on.
        int[] touches = {0};
        left.eAdapters().add(new AdapterImpl() {
            @Override
            public void notifyChanged(org.eclipse.emf.common.notify.Notification n) {
                touches[0]++;
            }
        });
        // Only the first call changes anything: the old size 10 differs from the new 12 under the
        // topic's level key. Equal values and the unrelated key topic.font leave the topic
        // untouched, giving one notification in all.
        MindMapTopics.updateTopicFonts(List.of(left), "topic.font.size.1", "10", "12");
        MindMapTopics.updateTopicFonts(List.of(left), "topic.font.size.1", "12", "12");
        MindMapTopics.updateTopicFonts(List.of(left), "topic.font", null, "12");
        assertEquals(1, touches[0]);
    }
}
