package app.layout;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import net.dalvavo.project.Facet;
import net.dalvavo.project.Project;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * A command over two roots that locates a facet of the project open in the editing domain and
 * its model resource. The commands the subclass queues while locating run as part of it.
 */
public abstract class AbstractFacetLocator extends AbstractCommand {

    protected final EditingDomain editingDomain;

    protected final EObject leftRoot;

    protected final EObject rightRoot;

    /**
     * Commands queued by the subclass through addCommand; they run, undo and redo as one.
     */
    private final CompoundCommand commands = new CompoundCommand();

    private Facet facet;

    private Resource modelResource;

    protected AbstractFacetLocator(EditingDomain editingDomain, EObject leftRoot, EObject rightRoot) {
        this.editingDomain = editingDomain;
        this.leftRoot = leftRoot;
        this.rightRoot = rightRoot;
    }

    protected abstract Facet getFacet(Project project);

    protected abstract Resource getModelResource(Project project);

    protected void addCommand(Command command) {
        commands.append(command);
    }

    /** The resource at the path among the resources of the project's facet with the given id. */
    protected Resource findResource(Project project, String path, String facetId) {
        URI uri = project.getResourceURI(path);
        // Returns null when no resource of the facet has the project's URI for the path.
        for (Resource resource : project.findFacet(facetId).getResources()) {
            if (uri.equals(resource.getURI())) {
                return resource;
            }
        }
        return null;
    }

    @Override
    protected boolean prepare() {
        // Executable only while the resource set belongs to a project.
        return Project.of(editingDomain.getResourceSet()) != null;
    }

    @Override
    public void execute() {
        Project project = Project.of(editingDomain.getResourceSet());
        // getFacet runs before the queued commands, so commands it queues run right after it.
        facet = getFacet(project);
        commands.execute();
        // Looked up after the queued commands ran, so it sees what they created.
        modelResource = getModelResource(project);
    }

    @Override
    public void undo() {
        // Only the queued commands are undone; the located facet and model resource stay as found.
        commands.undo();
    }

    @Override
    public void redo() {
        commands.redo();
    }

    public Facet getLocatedFacet() {
        return facet;
    }

    /** The facet's model resource, if it has one. */
    @Override
    public Collection<?> getResult() {
        return modelResource == null ? Collections.emptyList() : Collections.singletonList(modelResource);
    }

    @Override
    public Collection<?> getAffectedObjects() {
        // The two roots, not the result, are the affected objects.
        return Arrays.asList(leftRoot, rightRoot);
    }
}
