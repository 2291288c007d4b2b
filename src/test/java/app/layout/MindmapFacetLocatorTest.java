package app.layout;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;

import net.dalvavo.jmodel.ModelVersions;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MindmapFacetConstants;
import net.dalvavo.project.Facet;
import net.dalvavo.project.Project;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.junit.jupiter.api.Test;

class MindmapFacetLocatorTest {

    AdapterFactoryEditingDomain domain = new AdapterFactoryEditingDomain(
            new ComposedAdapterFactory(ComposedAdapterFactory.Descriptor.Registry.INSTANCE), new BasicCommandStack());

    Project project = new Project(URI.createURI("file:/projects/p"));

    MindmapFacetLocator locate() {
        MindmapFacetLocator locator = new MindmapFacetLocator(domain, MMNotationFactory.eINSTANCE.createMMModel(),
                MMNotationFactory.eINSTANCE.createMMDiagram());
        domain.getCommandStack().execute(locator);
        return locator;
    }

    @Test
    void createsMissingFacetThenFindsTheSameOne() {
        domain.getResourceSet().eAdapters().add(project);
        Facet created = locate().getLocatedFacet();
        assertEquals(MindmapFacetConstants.FACET_ID, created.getId());
        assertEquals(ProjectVersions.currentVersion(), created.getVersion());
        assertEquals(ModelVersions.layoutVersion(), created.getLayoutVersion());
        assertEquals(Collections.singletonList(created), project.getFacets());
        assertSame(created, locate().getLocatedFacet());
        assertEquals(1, project.getFacets().size());

        domain.getCommandStack().undo();
        domain.getCommandStack().undo();
        assertTrue(project.getFacets().isEmpty());
    }

    @Test
    void findsTheFacetsModelResource() {
        domain.getResourceSet().eAdapters().add(project);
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
