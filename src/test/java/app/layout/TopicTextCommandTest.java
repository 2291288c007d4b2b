/*
 * Tests that TopicTextCommand, run on the editing domain's command stack, replaces a topic's text.
 * When the topic max-width preference is on and the topic is not of fixed width, it also widens
 * the topic to the max width, turns an explicit line wrap off and keeps a left-side topic's right
 * edge in place. Undo must restore the text, width, position and wrap. Each test starts from a 100
 * by 30 topic at (300, 50) under a root, so its right edge is at 400. The preference lives in a
 * static store, so setUp turns it on and tearDown turns it off again.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.notation.mindmap.provider.MindMapImageLoader;
import net.dalvavo.notation.mindmap.provider.MindMapItemProviderAdapterFactory;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TopicTextCommandTest {

    /**
     * The text is long enough for its width to pass the maximum, so edits with it take the
     * resizing branch.
     */
    static final String LONG = "a long topic text that goes on and on well past any maximum width of a topic";

    /**
     * The fields are built anew for each test, before setUp runs.
     */
    TransactionalEditingDomain domain = TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain(
            new MindMapItemProviderAdapterFactory());
    MMDiagram diagram = MMNotationFactory.eINSTANCE.createMMDiagram();
    MMTopicShape root = MMNotationFactory.eINSTANCE.createMMTopicShape();
    MMTopicShape topic = MMNotationFactory.eINSTANCE.createMMTopicShape();

    @BeforeEach
    void setUp() {
        // Installs the loader that the edit plug-in uses for strings and icons before any item
        // provider asks for one.
        MindMapImageLoader.ensureInstance();
        // The diagram must be in a resource of the domain's resource set for the domain to manage
        // commands on it.
        Resource resource = new XMIResourceImpl(URI.createURI("test.mmnotation"));
        domain.getResourceSet().getResources().add(resource);
        resource.getContents().add(diagram);
        diagram.getElements().add(root);
        topic.setParent(root);
        topic.setOrientation(MMOrientationKind.LEFT);
        topic.setText("short");
        topic.setLocation(DCFactory.eINSTANCE.createPoint(300, 50));
        topic.setSize(100, 30);
        // Line wrap starts on so the tests can see the command turn it off.
        topic.eSet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__LINE_WRAP, true);
        Preferences.store.setValue("mindmap.max_width.topic.isUse", true);
    }

    @AfterEach
    void tearDown() {
        // Turns the static preference off again so that later tests do not inherit it.
        Preferences.store.setValue("mindmap.max_width.topic.isUse", false);
    }

    void edit(String text) {
        // The edit runs on the stack rather than directly, so each test can undo it.
        domain.getCommandStack().execute(new TopicTextCommand(domain, topic, text));
    }

    void assertUnchangedShape() {
        // These are the setUp values: width 100, left edge 300 and line wrap on.
        assertEquals(100, topic.getWidth());
        assertEquals(300, topic.getLeft());
        assertEquals(Boolean.TRUE, topic.getLineWrap());
    }

    @Test
    void longTextOnLeftTopicResizesKeepsRightEdgeAndUndoes() {
        edit(LONG);
        assertEquals(LONG, topic.getText());
        assertEquals(maxWidth(), topic.getWidth(), 1e-9);
        // The right edge stays at 300 + 100, so the left edge moves to 400 minus the new width: a
        // left-side topic grows towards the left.
        assertEquals(400, topic.getRight(), 1e-9);
        assertEquals(50, topic.getTop());
        assertEquals(Boolean.FALSE, topic.getLineWrap());
        domain.getCommandStack().undo();
        assertEquals("short", topic.getText());
        assertUnchangedShape();
    }

    double maxWidth() {
        // The expected width is the larger of 200 and the topic's layout minimum width, plus its
        // left and right padding; a minimum of 150 still gives 200 plus padding.
        return Math.max(200, LayoutVisitor.getMinimumWidth(topic)) + LayoutVisitor.getLeftPadding(topic)
                + LayoutVisitor.getRightPadding(topic);
    }

    @Test
    void layoutTriggerKeepsTheMaxWidth() {
        // With the layout handler listening, the edit also triggers a layout, and that layout must
        // leave the max width in place.
        domain.addResourceSetListener(new DiagramLayoutCommandHandler());
        edit(LONG);
        assertEquals(maxWidth(), topic.getWidth(), 1e-9);
        domain.getCommandStack().undo();
        assertUnchangedShape();
    }

    @Test
    void shortTextChangesOnlyTheTextAndUndoes() {
        // "tiny" needs no more room than "short", so only the text changes.
        edit("tiny");
        assertEquals("tiny", topic.getText());
        assertUnchangedShape();
        domain.getCommandStack().undo();
        assertEquals("short", topic.getText());
    }

    @Test
    void widthBranches() {
        // A right-side topic grows to the right: it is not moved.
        topic.setOrientation(MMOrientationKind.RIGHT);
        edit(LONG);
        assertEquals(300, topic.getLeft());
        assertEquals(Boolean.FALSE, topic.getLineWrap());
        // Each undo returns the topic to its setUp state before the next branch runs.
        domain.getCommandStack().undo();
        // Without a line wrap setting none is added.
        topic.eUnset(MMNotationPackage.Literals.MM_TOPIC_SHAPE__LINE_WRAP);
        edit(LONG);
        assertNull(topic.getLineWrap());
        domain.getCommandStack().undo();
        // Restores the line wrap so that the wrap check in assertUnchangedShape holds.
        topic.eSet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__LINE_WRAP, true);
        // A fixed-width topic, or the preference off, leaves the size alone.
        topic.eSet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__FIXED_WIDTH, true);
        edit(LONG);
        assertUnchangedShape();
        // The fixed-width edit was not undone, so the topic now holds LONG, and the next edit is
        // given a different text.
        topic.eSet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__FIXED_WIDTH, false);
        Preferences.store.setValue("mindmap.max_width.topic.isUse", false);
        edit(LONG + " again");
        assertUnchangedShape();
    }
}
