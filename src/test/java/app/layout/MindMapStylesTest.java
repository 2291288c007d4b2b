/*
 * Checks how mind map styles resolve. For a topic, MindMapStyleSupport reads its own style first,
 * then a diagram-level key built as topic.<name>.<level>, then the theme default. When inheritance
 * is switched on for the diagram, line colour may instead come from the nearest ancestor. The
 * tests also cover alpha stored as two hex digits, fonts and arrow counts, and copying styles
 * between topics with collectStyles and applyStyles. They also cover StyleResolver, which puts
 * project preferences between diagram and theme and gives defaults for UML models, use cases and
 * diagrams.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.util.Map;

import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.golf.widget.ColorFactory;
import net.dalvavo.jmodel.ModelRegistry;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLDiagrams;
import net.dalvavo.jomt.jutil.FontSpec;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.notation.mindmap.provider.MindMapItemProviderAdapterFactory;
import net.dalvavo.project.ProjectResources;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.UseCase;
import org.junit.jupiter.api.Test;

class MindMapStylesTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets a fresh diagram with
     * root, child and grandChild at levels 0, 1 and 2; diagram is declared first because the topic
     * calls below add to it.
     */
    private final MMDiagram diagram = MMNotationFactory.eINSTANCE.createMMDiagram();
    private final MMTopicShape root = topic(null, 0);
    private final MMTopicShape child = topic(root, 1);
    private final MMTopicShape grandChild = topic(child, 2);

    /**
     * The level is set by hand rather than derived from depth; a topic without a parent becomes a
     * top-level diagram element, and any other is attached through setParent.
     */
    private MMTopicShape topic(MMTopicShape parent, int level) {
        MMTopicShape t = MMNotationFactory.eINSTANCE.createMMTopicShape();
        t.setLevel(level);
        if (parent == null) {
            diagram.getElements().add(t);
        } else {
            t.setParent(parent);
        }
        return t;
    }

    /**
     * Turns a widget colour into the hex string the asserts compare, such as #112233.
     */
    private static String hex(net.dalvavo.golf.widget.WidgetColor c) {
        return ColorStrings.toHexString(c.toColor());
    }

    @Test
    void ownColourWinsOverDiagramLevelKeyWhichWinsOverTheme() {
        // With nothing set, the level-1 theme fill applies.
        assertEquals("#EEF3FB", hex(MindMapStyleSupport.getFillColor(child)));
        MindMapStyles.setStyle(diagram, "topic.fill.color.1", "#112233");
        assertEquals("#112233", hex(MindMapStyleSupport.getFillColor(child)));
        // A fill set on the topic itself now beats the diagram key set just above.
        MindMapStyleSupport.setFillColor(child, ColorFactory.getInstance().create(new Color(0x445566)));
        assertEquals("#445566", hex(MindMapStyleSupport.getFillColor(child)));
        // The parent edge reads its control-point ratio from the theme, here 20.0.
        assertEquals(20.0, MindMapStyleSupport.getControlPoint1Ratio(child.getParentEdge()));
    }

    @Test
    void levelDeeperThanMaxUsesMaxLevelKey() {
        // deep sits at level 5 under a level-3 topic; levels past 3 share the level-3 key, so
        // buildKey gives topic.fill.color.3 and a diagram value under that key reaches deep.
        MMTopicShape deep = topic(topic(grandChild, 3), 5);
        assertEquals("topic.fill.color.3", MindMapStyles.buildKey(deep, "fill.color"));
        MindMapStyles.setStyle(diagram, "topic.fill.color.3", "#0A0B0C");
        assertEquals("#0A0B0C", hex(MindMapStyleSupport.getFillColor(deep)));
    }

    @Test
    void childWithoutOwnLineColourTakesNearestAncestorsWhenInherited() {
        // Red is set on child only; without inheritance grandChild keeps its level default
        // #5A7AAA.
        MindMapStyleSupport.setLineColor(child, ColorFactory.getInstance().create(Color.RED));
        assertEquals("#5A7AAA", hex(MindMapStyleSupport.getLineColor(grandChild)));
        MindMapStyleSupport.setLineColorInheritance(diagram, "true");
        // With inheritance on, grandChild and its parent edge take child's red, while root keeps
        // its own default #3C5A8C since it has no ancestor.
        assertEquals("#FF0000", hex(MindMapStyleSupport.getLineColor(grandChild)));
        assertEquals("#FF0000", hex(MindMapStyleSupport.getLineColor(grandChild.getParentEdge())));
        assertEquals("#3C5A8C", hex(MindMapStyleSupport.getLineColor(root)));
    }

    @Test
    void topicWithoutParentTakesLineColourAsRootDoes() {
        MindMapStyleSupport.setLineColorInheritance(diagram, "true");
        // A second parentless topic resolves line colour as root does, and its child inherits that
        // colour because inheritance is on.
        MMTopicShape floating = topic(null, 0);
        assertEquals("#3C5A8C", MindMapStyles.collectStyles(floating).get("line.color"));
        assertEquals("#3C5A8C", MindMapStyles.collectStyles(topic(floating, 1)).get("line.color"));
    }

    @Test
    void alphaIsStoredAsHex() {
        // Alpha 128 is stored as the hex string 80 and read back as 128/255; root has no alpha
        // style and reads as fully opaque, 1.0.
        MindMapStyleSupport.setFillColor(child, ColorFactory.getInstance().create(new Color(1, 2, 3, 128)));
        assertEquals("80", MindMapStyles.getStyle(child, "fill.color.alpha"));
        assertEquals(128 / 255f, MindMapStyleSupport.getFillAlpha(child), 1e-6);
        assertEquals(1.0f, MindMapStyleSupport.getFillAlpha(root));
    }

    @Test
    void fontsAndArrows() {
        // Root's theme font is Dialog, bold, 18.
        FontSpec spec = MindMapStyleSupport.getFontSpec(root);
        assertEquals("Dialog/BOLD/18", spec.getName() + "/" + spec.getStyle() + "/" + spec.getSize());
        MMLinkEdge link = MMNotationFactory.eINSTANCE.createMMLinkEdge();
        diagram.getElements().add(link);
        // A fresh link has no end arrow; the single style botharrow gives one arrow at each end.
        assertEquals(0, MindMapStyleSupport.getEndArrowCount(link));
        MindMapStyleSupport.putStyle(link, "line.arrow.type", "botharrow");
        assertEquals(1, MindMapStyleSupport.getStartArrowCount(link));
        assertEquals(1, MindMapStyleSupport.getEndArrowCount(link));
    }

    @Test
    void collectAndApplyRoundTripAndDropShapeRootMayNotTake() {
        MindMapStyleSupport.putStyle(child, "line.width", "4");
        MindMapStyleSupport.setFillColor(child, ColorFactory.getInstance().create(Color.BLUE));
        // collectStyles gathers what child now carries, including its own line width and fill, and
        // applying that map to a sibling yields an equal map.
        Map<String, String> styles = MindMapStyles.collectStyles(child);
        MMTopicShape other = topic(root, 1);
        MindMapStyles.applyStyles(other, styles);
        assertEquals(styles, MindMapStyles.collectStyles(other));
        assertEquals("4", styles.get("line.width"));
        // The root does not take the shape line, so nothing is stored, whereas rounded_rectangle
        // is stored as given.
        MindMapStyles.applyStyles(root, Map.of("shape", "line"));
        assertNull(MindMapStyleSupport.readStyle(root, "shape"));
        MindMapStyles.applyStyles(root, Map.of("shape", "rounded_rectangle"));
        assertEquals("rounded_rectangle", MindMapStyleSupport.readStyle(root, "shape"));
    }

    @Test
    void findStyleValueGivesElementDiagramPreferenceThemeInOrder() {
        // StyleResolver needs an open project here: the registry's root model is put in a resource
        // of the editing domain's resource set and published through the static
        // EditorContext.current.
        Model model = (Model) ModelRegistry.getRootModel();
        TransactionalEditingDomain domain = TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain(new MindMapItemProviderAdapterFactory());
        Resource resource = new ResourceImpl(URI.createURI("mem:/project.uml"));
        domain.getResourceSet().getResources().add(resource);
        resource.getContents().add(model);
        EditorContext.current = new EditorContext(new EditorContext.OpenProject(model));
        try {
            // Each step adds a higher source: theme 30, project preference 33, diagram level-1 key
            // 35, and the element's own style 37.
            assertEquals("30", StyleResolver.findStyleValue(child, "gap.horizontal"));
            ProjectResources.of(domain.getResourceSet()).getPreferences().setProperty("gap.horizontal", "33");
            assertEquals("33", StyleResolver.findStyleValue(child, "gap.horizontal"));
            MindMapStyles.setStyle(diagram, "topic.gap.horizontal.1", "35");
            assertEquals("35", StyleResolver.findStyleValue(child, "gap.horizontal"));
            MindMapStyles.setStyle(child, "gap.horizontal", "37");
            assertEquals("37", StyleResolver.findStyleValue(child, "gap.horizontal"));
        } finally {
            // Resets the static context and empties the resource so the root model is free for
            // later tests.
            EditorContext.current = null;
            resource.getContents().clear();
        }
    }

    @Test
    void modelUseCaseAndDiagramStylesOfObjectsTheProjectCreates() {
        Model model = (Model) ModelRegistry.getRootModel();
        UseCase useCase = (UseCase) model.createOwnedType("Login", UMLPackage.Literals.USE_CASE);
        ((IStyleMapOwner) model).setStyle("fill.color", "#ABCDEF");
        // Styles set straight on the model or the use case win; unset keys fall back to defaults,
        // such as black line colour for the model and white fill for a use case.
        assertEquals("#ABCDEF", StyleResolver.findModelStyle(model, "fill.color"));
        assertEquals("#000000", StyleResolver.findModelStyle(model, "line.color"));
        ((IStyleMapOwner) useCase).setStyle("line.width", "3");
        assertEquals("3", StyleResolver.findUseCaseStyle(useCase, "line.width"));
        assertEquals("#FFFFFF", StyleResolver.findUseCaseStyle(useCase, "fill.color"));
        UMLDiagram usecases = UMLDiagrams.create(UMLDiagrams.USE_CASE, "Use cases");
        // A use case diagram is styled through the same MindMapStyles.setStyle, with a line width
        // of 1 as its default.
        MindMapStyles.setStyle(usecases, "font.color", "#102030");
        assertEquals("#102030", StyleResolver.findDiagramStyle(usecases, "font.color"));
        assertEquals("1", StyleResolver.findDiagramStyle(usecases, "line.width"));
        // The mind map diagram sits in no resource, yet its grandchild topic still resolves to the
        // registry's root model.
        assertSame(model, StyleResolver.findOwningModel(grandChild));
    }

    @Test
    void modelAndUseCaseLoadedFromAUmlFileAreStyled() throws Exception {
        // A model loaded from an in-memory XMI string, holding one use case, gets the same
        // defaults as one the project creates.
        TransactionalEditingDomain domain = TransactionalEditingDomain.Factory.INSTANCE
                .createEditingDomain(new MindMapItemProviderAdapterFactory());
        Resource uml = new XMIResourceImpl(URI.createURI("mem:/model.uml"));
        domain.getResourceSet().getResources().add(uml);
        uml.load(new ByteArrayInputStream(("<uml:Model xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:uml=\"" + UMLPackage.eINSTANCE.getNsURI()
                + "\"><packagedElement xmi:type=\"uml:UseCase\" name=\"Login\"/></uml:Model>").getBytes()), null);
        Model model = (Model) uml.getContents().get(0);
        assertEquals("#000000", StyleResolver.findModelStyle(model, "line.color"));
        assertEquals("#FFFFFF", StyleResolver.findUseCaseStyle((UseCase) model.getPackagedElements().get(0), "fill.color"));
    }
}
