/*
 * Extends ProjectItemProvider so that add and remove requests first pass through
 * ParameterResolver. The resolver may put its own commands into the compound and returns either
 * the parameter for the inherited command or null. The class also keeps a lazily created list of
 * child descriptors.
 */
package net.dalvavo.notation.mindmap.provider;

import app.ChildDescriptor;
import app.CompoundCommands;
import app.ParameterResolver;
import app.layout.FreeTextItemProvider;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.project.provider.ProjectItemProvider;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;

public class MindMapItemProvider
        extends ProjectItemProvider
        implements FreeTextItemProvider,
        IEditingDomainItemProvider,
        IStructuredItemContentProvider,
        ITreeItemContentProvider {

    /**
     * This list is null until the first getChildDescriptors call and is then shared by every
     * caller.
     */
    protected List<ChildDescriptor> childDescriptors;

    public MindMapItemProvider(AdapterFactory adapterFactory) {
        super(adapterFactory);
    }

    @Override
    protected Command factorAddCommand(EditingDomain domain, CommandParameter commandParameter) {
        // The compound is built from the collection being added, and the resolver may append its
        // own commands to it. The inherited add command is appended only when a parameter comes
        // back, so a null result leaves just what the resolver added.
        CompoundCommand compound = CompoundCommands.create(domain, commandParameter.getCollection());
        CommandParameter resolved = ParameterResolver.resolveAdd(domain, commandParameter, compound);
        if (resolved != null) {
            compound.append(super.factorAddCommand(domain, resolved));
        }
        return compound;
    }

    @Override
    protected Command factorRemoveCommand(EditingDomain domain, CommandParameter commandParameter) {
        // Follows the same pattern as add but starts from an empty compound. When exactly one
        // command was appended, unwrap returns that command directly.
        CompoundCommand compound = new CompoundCommand();
        CommandParameter resolved = ParameterResolver.resolveRemove(domain, commandParameter, compound);
        if (resolved != null) {
            compound.append(super.factorRemoveCommand(domain, resolved));
        }
        return compound.unwrap();
    }

    /**
     * Returns the list of child descriptors, creating an empty one on first use.
     */
    public List<ChildDescriptor> getChildDescriptors(EditingDomain domain, Object context) {
        // domain and context are not used. Every call returns the same list, so entries a caller
        // adds remain for all later calls.
        if (this.childDescriptors == null) {
            this.childDescriptors = new ArrayList<ChildDescriptor>();
        }
        return this.childDescriptors;
    }
}
