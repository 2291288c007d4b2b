package net.dalvavo.model.extension;

import org.eclipse.emf.ecore.EObject;

/**
 * Extra information kept for a model element, its owner.
 */
public interface ExtraInfo extends EObject {

    /**
     * The model element this extra information is kept for.
     */
    EObject getOwner();
}
