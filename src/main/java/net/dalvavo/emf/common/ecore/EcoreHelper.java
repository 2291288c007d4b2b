package net.dalvavo.emf.common.ecore;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Helpers on EMF objects.
 */
public final class EcoreHelper {

    private EcoreHelper() {
    }

    /** Whether the data type is a plain (structured) data type: neither a primitive type nor an enumeration. */
    public static boolean isStructured(DataType dataType) {
        // Exact class test. PrimitiveType and Enumeration have EClasses of their own, so they give
        // false.
        return dataType.eClass() == UMLPackage.Literals.DATA_TYPE;
    }

    /** Sets the target's attributes to the values the source has for them. */
    public static void copyValues(EObject target, EObject source) {
        // Iterates the source's attributes, so the target's class must have each of them.
        for (EAttribute attribute : source.eClass().getEAllAttributes()) {
            // Read-only and derived attributes are skipped, since they cannot be set.
            if (attribute.isChangeable() && !attribute.isDerived()) {
                target.eSet(attribute, source.eGet(attribute));
            }
        }
    }
}
