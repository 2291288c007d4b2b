/*
 * Checks MindmapFacetLocator, a command run on the editing domain's command stack that finds the
 * project's mind map facet and its model resource or creates both. A first run creates the facet
 * at current versions, with model.mmnotation in the domain's resource set. A later run finds the
 * same facet without adding another, and undo removes what was created. When a facet lists several
 * resources, the model.mmnotation one is returned.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import net.dalvavo.jmodel.ModelVersions;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MindmapFacetConstants;
import net.dalvavo.notation.mindmap.provider.MindMapImageLoader;
import net.dalvavo.notation.mindmap.provider.MindMapItemProviderAdapterFactory;
import net.dalvavo.project.Facet;
import net.dalvavo.project.Project;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MindmapFacetLocatorTest {

    /**
     * Each test gets its own temporary folder as the project location.
     */
    @TempDir
    Path dir;

    TransactionalEditingDomain domain = TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain(
            new MindMapItemProviderAdapterFactory());

    Project project;

    /**
     * The project is attached as an adapter of the resource set before any locator runs, and the
     * layout command handler listens to the domain's changes.
     */
    @BeforeEach
    void setUp() {
        MindMapImageLoader.ensureInstance();
        domain.addResourceSetListener(new DiagramLayoutCommandHandler());
        project = new Project(URI.createFileURI(dir.toString()));
        domain.getResourceSet().eAdapters().add(project);
    }

    /**
     * Each call executes a new locator with a fresh mind map model and diagram and returns it so
     * its facet and result can be read.
     */
    MindmapFacetLocator locate() {
        MindmapFacetLocator locator = new MindmapFacetLocator(domain, MMNotationFactory.eINSTANCE.createMMModel(),
                MMNotationFactory.eINSTANCE.createMMDiagram());
        domain.getCommandStack().execute(locator);
        return locator;
    }

    @Test
    void createsMissingFacetWithItsModelResourceThenFindsThemAndUndoes() throws Exception {
        MindmapFacetLocator locator = locate();
        Facet created = locator.getLocatedFacet();
        assertEquals(MindmapFacetConstants.FACET_ID, created.getId());
        assertEquals(ProjectVersions.currentVersion(), created.getVersion());
        assertEquals(ModelVersions.layoutVersion(), created.getLayoutVersion());
        assertEquals(Collections.singletonList(created), project.getFacets());
        Resource model = (Resource) locator.getResult().iterator().next();
        assertEquals(project.getResourceURI("model.mmnotation"), model.getURI());
        assertEquals(Collections.singletonList(model), created.getResources());
        assertSame(domain.getResourceSet(), model.getResourceSet());
        // Adding a diagram through a command gives the resource content to save and puts a second
        // command on the stack.
        domain.getCommandStack().execute(new AddCommand(domain, model.getContents(),
                MMNotationFactory.eINSTANCE.createMMDiagram()));
        model.save(null);
        assertTrue(Files.exists(dir.resolve("model.mmnotation")));
        // The second run finds the saved facet and resource, so the facet count stays at one.
        locator = locate();
        assertSame(created, locator.getLocatedFacet());
        assertEquals(Collections.singletonList(model), locator.getResult());
        assertEquals(1, project.getFacets().size());

        // Three undos reverse, in turn, the second locator, the add command and the first locator,
        // which leaves no facet and no resource.
        domain.getCommandStack().undo();
        domain.getCommandStack().undo();
        domain.getCommandStack().undo();
        assertTrue(project.getFacets().isEmpty());
        assertTrue(domain.getResourceSet().getResources().isEmpty());
    }

    @Test
    void findsTheFacetsModelResource() {
        // The model resource is listed after other.mmnotation, so the locator picks it by its URI,
        // not by position.
        Facet facet = FacetFactory.newFacet(MindmapFacetConstants.FACET_ID, ProjectVersions.currentVersion());
        Resource model = new XMIResourceImpl(project.getResourceURI("model.mmnotation"));
        facet.getResources().add(new XMIResourceImpl(project.getResourceURI("other.mmnotation")));
        facet.getResources().add(model);
        project.getFacets().add(facet);
        MindmapFacetLocator locator = locate();
        assertSame(facet, locator.getLocatedFacet());
        assertEquals(Collections.singletonList(model), locator.getResult());
    }
}
