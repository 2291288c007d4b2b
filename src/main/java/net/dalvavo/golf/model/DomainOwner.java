package net.dalvavo.golf.model;

import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * A model object that knows the editing domain it is edited in.
 */
public interface DomainOwner {

    /**
     * StyledModel looks the domain up on each call, and the result is null when no domain is
     * found.
     */
    EditingDomain getDomain();
}
