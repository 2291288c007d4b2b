package app.layout;

import net.dalvavo.jmodel.ModelVersions;
import net.dalvavo.notation.mindmap.MindmapFacetConstants;
import net.dalvavo.project.Facet;
import net.dalvavo.project.Project;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Creates project facets.
 */
public final class FacetFactory {

    private FacetFactory() {
    }

    /** A new facet at the given version, saved by the current layout version. */
    public static Facet newFacet(String id, int version) {
        // The facet keeps two versions: its own, given here, and the layout version it is saved
        // with.
        return new Facet(id, version, ModelVersions.layoutVersion());
    }

    /**
     * A command loading the facet into the project; a mind map facet gets its model resource,
     * model.mmnotation, in the editing domain's resource set.
     */
    public static Command buildLoadCommand(EditingDomain editingDomain, Project project, Facet facet) {
        return new AbstractCommand("Load facet") {

            // Made once with the command, so redo adds the same resource back; facets of other ids
            // get no resource.
            private final Resource model = MindmapFacetConstants.FACET_ID.equals(facet.getId())
                    ? new XMIResourceImpl(project.getResourceURI("model.mmnotation")) : null;

            @Override
            protected boolean prepare() {
                return true;
            }

            @Override
            public void execute() {
                if (model != null) {
                    // Resource set, then facet, then project; undo removes them in the reverse
                    // order.
                    editingDomain.getResourceSet().getResources().add(model);
                    facet.getResources().add(model);
                }
                project.getFacets().add(facet);
            }

            @Override
            public void undo() {
                // Reverse of execute: the project lets go of the facet before its resource leaves
                // the resource set.
                project.getFacets().remove(facet);
                facet.getResources().remove(model);
                editingDomain.getResourceSet().getResources().remove(model);
            }

            @Override
            public void redo() {
                // Redo repeats execute with the same facet and resource objects, not new ones.
                execute();
            }
        };
    }
}
