// Stand-in for EMF Compare (org.eclipse.emf.compare): not the library's code, written for this project.
package org.eclipse.emf.compare;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/** A difference in the object (or one of the objects) a reference holds. */
public class ReferenceChange extends Diff {
    private EReference reference;
    private EObject value;

    public EReference getReference() {
        return reference;
    }

    public void setReference(EReference reference) {
        this.reference = reference;
    }

    public EObject getValue() {
        return value;
    }

    public void setValue(EObject value) {
        this.value = value;
    }
}
