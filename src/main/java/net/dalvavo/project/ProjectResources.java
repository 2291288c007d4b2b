package net.dalvavo.project;

import net.dalvavo.model.extension.Preferences;

import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * The project data kept with a project's resource set: its preferences.
 */
public class ProjectResources extends AdapterImpl {

    private final Preferences preferences = new Preferences();

    /** The project resources of the resource set, attached on first use. */
    public static ProjectResources of(ResourceSet resourceSet) {
        // Created and attached on the first call, so later calls on the same resource set return
        // this instance and its preferences.
        ProjectResources resources = (ProjectResources) EcoreUtil.getExistingAdapter(resourceSet, ProjectResources.class);
        if (resources == null) {
            resources = new ProjectResources();
            resourceSet.eAdapters().add(resources);
        }
        return resources;
    }

    @Override
    public boolean isAdapterForType(Object type) {
        // Matches only the key that of uses for the lookup.
        return type == ProjectResources.class;
    }

    public Preferences getPreferences() {
        return preferences;
    }
}
