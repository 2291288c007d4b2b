package app.layout;

import net.dalvavo.notation.mindmap.MindmapFacetConstants;
import net.dalvavo.project.Facet;
import net.dalvavo.project.Project;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Locates the mind map facet of a project, creating it if missing.
 *
 */
public class MindmapFacetLocator extends AbstractFacetLocator {

    /**
     * 
     * @param editingDomain
     *            the EditingDomain (to create command if needed).
     * @param leftRoot
     *            the left root object.
     * @param rightRoot
     *            the right root object.
     */
    public MindmapFacetLocator(EditingDomain editingDomain, EObject leftRoot, EObject rightRoot) {
        super(editingDomain, leftRoot, rightRoot);
    }

    protected Facet getFacet(Project project) {
        Facet facet = project.findFacet(MindmapFacetConstants.FACET_ID);
        // When the facet is missing, a new one is created and its load command is queued, so it
        // exists only after the commands run.
        return facet != null ? facet : createFacet(project);
    }

    protected Facet createFacet(Project project) {
        Facet facet = FacetFactory.newFacet(MindmapFacetConstants.FACET_ID, ProjectVersions.currentVersion());
        addCommand(FacetFactory.buildLoadCommand(editingDomain, project, facet));
        return facet;
    }

    protected Resource getModelResource(Project project) {
        return findResource(project, "model.mmnotation", "net.dalvavo.notation.mindmap");
    }
}
