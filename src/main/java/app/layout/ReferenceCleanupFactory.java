/*
 * Builds one compound command that, for each given reference shape, sets the feature holding it in
 * its container to null; nothing changes until the domain executes the command. An empty list
 * gives an empty compound command, which cannot execute.
 */
package app.layout;

import java.util.List;

import net.dalvavo.notation.mindmap.MMDiagramElement;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Commands removing stale reference shapes from the topics holding them.
 */
public final class ReferenceCleanupFactory {

    private ReferenceCleanupFactory() {
    }

    public static Command createCleanup(EditingDomain editingDomain, List<MMDiagramElement> refs) {
        CompoundCommand command = new CompoundCommand();
        for (MMDiagramElement ref : refs) {
            command.append(SetCommand.create(editingDomain, ref.eContainer(), ref.eContainmentFeature(), null));
        }
        return command;
    }
}
