package app.layout;

import net.dalvavo.jmodel.ModelVersions;
import net.dalvavo.project.Facet;
import net.dalvavo.project.Project;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Creates project facets.
 */
public final class FacetFactory {

    private FacetFactory() {
    }

    /** A new facet at the given version, saved by the current layout version. */
    public static Facet newFacet(String id, int version) {
        return new Facet(id, version, ModelVersions.layoutVersion());
    }

    /** A command loading the facet into the project. */
    public static Command buildLoadCommand(EditingDomain editingDomain, Project project, Facet facet) {
        return new AbstractCommand("Load facet") {

            @Override
            protected boolean prepare() {
                return true;
            }

            @Override
            public void execute() {
                project.getFacets().add(facet);
            }

            @Override
            public void undo() {
                project.getFacets().remove(facet);
            }

            @Override
            public void redo() {
                execute();
            }
        };
    }
}
