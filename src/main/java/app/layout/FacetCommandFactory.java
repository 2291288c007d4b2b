/*
 * Builds a command that writes a facet's version number into the value of a string-to-string map
 * entry, going through the editing domain's SetCommand.
 */
package app.layout;

import java.util.Map;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Commands on a facet's properties.
 */
public final class FacetCommandFactory {

    private FacetCommandFactory() {
    }

    /** Sets a version property of a facet. */
    public static Command createCommand(EditingDomain editingDomain, Map.Entry<String, String> property, int version) {
        // The int is stored as decimal text, so version 3 sets the entry's value to "3".
        return SetCommand.create(editingDomain, property, EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY__VALUE,
                Integer.toString(version));
    }
}
