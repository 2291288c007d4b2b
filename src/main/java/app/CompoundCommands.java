package app;

import java.util.Collection;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.EMFEditPlugin;

/**
 * Compound commands of the editing support.
 */
public final class CompoundCommands {

    private CompoundCommands() {
    }

    /**
     * An empty compound for adding the collection: labelled as an add, its result is the merged
     * results of its commands and its affected objects are the added objects.
     */
    public static CompoundCommand create(EditingDomain domain, final Collection<?> collection) {
        // MERGE_COMMAND_ALL merges the results of all appended commands, while the affected
        // objects are always the added collection, whatever the commands report.
        return new CompoundCommand(CompoundCommand.MERGE_COMMAND_ALL,
                EMFEditPlugin.INSTANCE.getString("_UI_AddCommand_label"),
                EMFEditPlugin.INSTANCE.getString("_UI_AddCommand_description")) {
            @Override
            public Collection<?> getAffectedObjects() {
                return collection;
            }
        };
    }
}
