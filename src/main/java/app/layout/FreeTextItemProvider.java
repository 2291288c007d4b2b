package app.layout;

import app.ChildDescriptor;

import java.util.List;

import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Item provider of an element that offers free child descriptors to the editor.
 */
public interface FreeTextItemProvider {

    /**
     * Descriptors of the children the editor may offer to create for the context.
     */
    List<ChildDescriptor> getChildDescriptors(EditingDomain domain, Object context);
}
