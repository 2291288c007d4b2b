/*
 * Checks MindmapProjectUpgrader, which brings an older mind map facet up to the current layout.
 * prepare puts the facet's resource into the domain's resource set and loads it only at layout 3
 * or older. buildCommand returns the change, or null when nothing needs doing, and
 * createVersionCommand stamps the current versions. From layout 1 the change also rewrites alpha
 * styles; from layout 3 it only moves shapes and drops the root's reference shape. Chained, the
 * two commands undo and redo as one step.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Collections;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.jmodel.ModelVersions;
import net.dalvavo.jmodel.StyleMap;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMGraphicalShape;
import net.dalvavo.notation.mindmap.MMModel;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.notation.mindmap.MindmapFacetConstants;
import net.dalvavo.notation.mindmap.impl.ModelPackages;
import net.dalvavo.notation.mindmap.provider.MindMapImageLoader;
import net.dalvavo.notation.mindmap.provider.MindMapItemProviderAdapterFactory;
import net.dalvavo.project.Facet;
import net.dalvavo.project.Project;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MindmapProjectUpgraderTest {

    @TempDir
    Path dir;

    /**
     * The domain and project are rebuilt before each test, with the project attached to the
     * domain's resource set.
     */
    TransactionalEditingDomain domain;
    Project project;
    MindmapProjectUpgrader upgrader = new MindmapProjectUpgrader();

    @BeforeEach
    void setUp() {
        MindMapImageLoader.ensureInstance();
        domain = TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain(new MindMapItemProviderAdapterFactory());
        domain.addResourceSetListener(new DiagramLayoutCommandHandler());
        project = new Project(URI.createFileURI(dir.toString()));
        domain.getResourceSet().eAdapters().add(project);
    }

    /** A mind map: alpha styles, a root centred at (250, 180) with a reference shape, a floating topic, a note. */
    static MMDiagram diagram() {
        MMNotationFactory f = MMNotationFactory.eINSTANCE;
        MMDiagram diagram = f.createMMDiagram();
        StyleMap style = (StyleMap) EcoreUtil.create(ModelPackages.classOf(ModelPackages.DI, "StyleMap"));
        // The version-1 upgrade turns 0.5 into 127 and leaves 200 as it is.
        style.getStyles().put("x.alpha", "0.5");
        style.getStyles().put("y.alpha", "200");
        diagram.setStyle(style);
        // Every shape is 100 by 40, so the root at (200, 160) has its centre at (250, 180).
        MMTopicShape root = shape(f.createMMTopicShape(), 200, 160);
        root.eSet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__REFERENCE_SHAPE, f.createMMShape());
        MMTopicShape floating = shape(f.createMMTopicShape(), 10, 10);
        floating.eSet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__FLOATING, true);
        diagram.getElements().add(root);
        diagram.getElements().add(floating);
        // The third element is a plain graphical shape that the tests read back as the note.
        diagram.getElements().add(shape(f.createMMGraphicalShape(), 500, 0));
        diagram.setRootTopic(root);
        return diagram;
    }

    /**
     * Places a shape and gives it the fixed 100 by 40 size that the expected positions are worked
     * from.
     */
    static <T extends net.dalvavo.notation.Shape> T shape(T shape, double x, double y) {
        shape.setLocation(DCFactory.eINSTANCE.createPoint(x, y));
        shape.setWidth(100);
        shape.setHeight(40);
        return shape;
    }

    /**
     * Registers on the project a facet at the current project version and the given layout
     * version, holding one resource.
     */
    Facet facet(int layoutVersion, Resource resource) {
        Facet facet = new Facet(MindmapFacetConstants.FACET_ID, ProjectVersions.currentVersion(), layoutVersion);
        facet.getResources().add(resource);
        project.getFacets().add(facet);
        return facet;
    }

    Facet inMemoryFacet(int layoutVersion, MMDiagram diagram) {
        Resource resource = new XMIResourceImpl(project.getResourceURI("model.mmnotation"));
        resource.getContents().add(diagram);
        return facet(layoutVersion, resource);
    }

    static MMDiagram diagramOf(Facet facet) {
        return (MMDiagram) facet.getContents().get(0);
    }

    /**
     * Formats a location as Java prints doubles, for example 150.0,180.0.
     */
    static String loc(Object shape) {
        Point p = ((net.dalvavo.notation.Shape) shape).getLocation();
        return p.getX() + "," + p.getY();
    }

    /**
     * Writes the sample diagram to model.mmnotation in the project folder, then gives the facet a
     * new, unloaded resource at the same URI, so the upgrader has to read the file.
     */
    Facet savedFacet(int layoutVersion) throws Exception {
        Resource saved = new XMIResourceImpl(project.getResourceURI("model.mmnotation"));
        saved.getContents().add(diagram());
        saved.save(Collections.emptyMap());
        return facet(layoutVersion, new XMIResourceImpl(saved.getURI()));
    }

    @Test
    void upgradesVersionOneFacetFromItsSavedResourceUndoesAndRedoes() throws Exception {
        Facet facet = savedFacet(1);
        // Setting the version to 0 lets the test see the version command raise it and undo put it
        // back.
        facet.getVersionProperty().setValue("0");

        upgrader.prepare(domain, project, facet);
        // At layout 1, prepare loads the resource.
        assertTrue(facet.getResources().get(0).isLoaded());
        MMDiagram diagram = diagramOf(facet);
        MMTopicShape root = diagram.getRootTopic();
        MMTopicShape floating = diagram.getFloatingTopics().get(0);
        MMGraphicalShape note = (MMGraphicalShape) diagram.getElements().get(2);
        StyleMap style = (StyleMap) diagram.getStyle();
        // The root is centred at (200, 200) by its saved size; the layout trigger then measures it.
        Runnable upgraded = () -> {
            // Each shape moves by the same offset of -50 and +20: root from (200, 160) to (150,
            // 180), floating from (10, 10) to (-40, 30), note from (500, 0) to (450, 20).
            assertEquals("127", style.getStyles().get("x.alpha"));
            assertEquals("200", style.getStyles().get("y.alpha"));
            assertEquals("150.0,180.0", loc(root));
            assertEquals("-40.0,30.0", loc(floating));
            assertEquals("450.0,20.0", loc(note));
            assertNull(root.getReferenceShape());
            assertEquals(ModelVersions.layoutVersion(), facet.getLayoutVersion());
            assertEquals(ProjectVersions.currentVersion(), facet.getVersion());
        };

        Command command = upgrader.buildCommand(domain, facet);
        // Chaining makes one compound command, so a single undo reverts both the layout change and
        // the version stamp.
        domain.getCommandStack().execute(command.chain(upgrader.createVersionCommand(domain, facet)));
        upgraded.run();

        // Undo restores the alpha, the positions, the root's width of 100, its reference shape and
        // both versions.
        domain.getCommandStack().undo();
        assertEquals("0.5", style.getStyles().get("x.alpha"));
        assertEquals("200.0,160.0", loc(root));
        assertEquals(100, root.getWidth());
        assertEquals("10.0,10.0", loc(floating));
        assertEquals("500.0,0.0", loc(note));
        assertNotNull(root.getReferenceShape());
        assertEquals(1, facet.getLayoutVersion());
        assertEquals(0, facet.getVersion());

        // Redo reapplies the same results.
        domain.getCommandStack().redo();
        upgraded.run();
    }

    @Test
    void versionThreeGetsOnlyThePositionPart() {
        Facet facet = inMemoryFacet(3, diagram());
        MMDiagram diagram = diagramOf(facet);
        // At layout 3 the alpha is kept, but the root is still moved and loses its reference
        // shape.
        domain.getCommandStack().execute(upgrader.buildCommand(domain, facet));
        assertEquals("0.5", ((StyleMap) diagram.getStyle()).getStyles().get("x.alpha"));
        assertEquals("150.0,180.0", loc(diagram.getRootTopic()));
        assertNull(diagram.getRootTopic().getReferenceShape());
    }

    @Test
    void currentFacetOrCentredRootNeedsNothing() {
        // At the current layout version there is nothing to build.
        assertNull(upgrader.buildCommand(domain, inMemoryFacet(ModelVersions.layoutVersion(), diagram())));
        MMDiagram centred = diagram();
        // At layout 3, a root already at (150, 180) with no reference shape needs no change
        // either, so buildCommand returns null.
        centred.getRootTopic().eUnset(MMNotationPackage.Literals.MM_TOPIC_SHAPE__REFERENCE_SHAPE);
        centred.getRootTopic().setLocation(DCFactory.eINSTANCE.createPoint(150, 180));
        assertNull(upgrader.buildCommand(domain, inMemoryFacet(3, centred)));
    }

    @Test
    void prepareLoadsTheSavedMapUpToVersionThree() throws Exception {
        Facet facet = savedFacet(ModelVersions.layoutVersion());
        upgrader.prepare(domain, project, facet);
        // At the current version prepare still places the resource in the domain's resource set
        // but does not load it; once the layout reads 3, a second prepare loads it and the upgrade
        // can run.
        assertSame(domain.getResourceSet(), facet.getResources().get(0).getResourceSet());
        assertFalse(facet.getResources().get(0).isLoaded());
        facet.getLayoutProperty().setValue("3");
        upgrader.prepare(domain, project, facet);
        domain.getCommandStack().execute(upgrader.buildCommand(domain, facet));
        assertEquals("150.0,180.0", loc(diagramOf(facet).getRootTopic()));
    }

    @Test
    void modelsAreTheMindMapRootsOfMindMapResources() {
        Facet facet = inMemoryFacet(1, diagram());
        MMModel model = MMNotationFactory.eINSTANCE.createMMModel();
        facet.getResources().get(0).getContents().add(model);
        Resource other = new XMIResourceImpl(URI.createURI("other.xmi"));
        other.getContents().add(EcoreUtil.create(org.eclipse.emf.ecore.EcorePackage.Literals.EANNOTATION));
        facet.getResources().add(other);
        // A resource counts as a model resource when it holds mind map content, and one holding
        // only an EAnnotation does not; getModels yields just the MMModel, not the diagram beside
        // it.
        assertTrue(upgrader.isModelResource(facet.getResources().get(0)));
        assertFalse(upgrader.isModelResource(other));
        java.util.Iterator<? extends MMModel> models = upgrader.getModels(facet);
        assertSame(model, models.next());
        assertFalse(models.hasNext());
    }
}
