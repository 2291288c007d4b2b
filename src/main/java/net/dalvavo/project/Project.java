package net.dalvavo.project;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * A project: a folder whose resources are named by paths under its location, and the facets that
 * own them. An open project is kept as an adapter of the resource set it is open in.
 */
public class Project extends AdapterImpl {

    private final URI location;

    private final List<Facet> facets = new ArrayList<>();

    public Project(URI location) {
        this.location = location;
    }

    /** The project open in the resource set, or null. */
    public static Project of(ResourceSet resourceSet) {
        // Looks the adapter up without attaching one, unlike ProjectResources.of, so a resource
        // set with no open project gives null.
        return (Project) EcoreUtil.getExistingAdapter(resourceSet, Project.class);
    }

    @Override
    public boolean isAdapterForType(Object type) {
        // Matches only the key Project.class, the key that of uses for the lookup.
        return type == Project.class;
    }

    public URI getLocation() {
        return location;
    }

    /** The URI of the project resource at the given path, relative to the project location. */
    public URI getResourceURI(String path) {
        // Each "/"-separated part becomes one segment, so "maps/a.mm" appends two segments; split
        // drops trailing empty parts.
        return location.appendSegments(path.split("/"));
    }

    public List<Facet> getFacets() {
        return facets;
    }

    public Facet findFacet(String id) {
        // The first facet with the id wins; null when none has it.
        for (Facet facet : facets) {
            if (facet.getId().equals(id)) {
                return facet;
            }
        }
        return null;
    }
}
