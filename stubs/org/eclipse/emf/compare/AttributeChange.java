// Stand-in for EMF Compare (org.eclipse.emf.compare): not the library's code, written for this project.
package org.eclipse.emf.compare;

import org.eclipse.emf.ecore.EAttribute;

/** A difference in the value (or one of the values) of an attribute. */
public class AttributeChange extends Diff {
    private EAttribute attribute;
    private Object value;

    public EAttribute getAttribute() {
        return attribute;
    }

    public void setAttribute(EAttribute attribute) {
        this.attribute = attribute;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
