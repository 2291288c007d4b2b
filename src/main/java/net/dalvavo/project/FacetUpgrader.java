package net.dalvavo.project;

import java.util.Iterator;

import app.layout.FacetCommandFactory;
import app.layout.ProjectVersions;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Base of the upgraders of a facet saved by an older version.
 */
public class FacetUpgrader {

    /** Puts the facet's resources in the editing domain's resource set. */
    public void prepare(EditingDomain editingDomain, Project proj, Facet facet) {
        ResourceSet resourceSet = editingDomain.getResourceSet();
        for (Resource resource : facet.getResources()) {
            // Resources already in the domain's set are skipped; one held by another set is moved
            // out of that set.
            if (resource.getResourceSet() != resourceSet) {
                resourceSet.getResources().add(resource);
            }
        }
    }

    /** Records the current facet version. */
    public Command createVersionCommand(EditingDomain editingDomain, Facet facet) {
        // Only builds the command and does not run it; the layout version property is left as it
        // is.
        return FacetCommandFactory.createCommand(editingDomain, facet.getVersionProperty(),
                ProjectVersions.currentVersion());
    }

    /** The root objects of the facet's model resources. */
    public Iterator<? extends EObject> getModels(Facet facet) {
        // A lazy iterator: resources and contents are read as it advances, not when it is made.
        return facet.getResources().stream().filter(this::isModelResource)
                .flatMap(resource -> resource.getContents().stream()).iterator();
    }

    /**
     * Every resource counts as a model resource here; subclasses can narrow this.
     */
    protected boolean isModelResource(Resource resource) {
        return true;
    }
}
