package app.layout;

import org.eclipse.uml2.uml.InstanceSpecification;

/**
 * Instance specification helpers.
 */
public final class InstanceSpecs {

    private InstanceSpecs() {
    }

    /** An instance specification that no namespace owns. */
    public static boolean isDetached(InstanceSpecification spec) {
        // True only while no element at all owns the specification.
        return spec.getOwner() == null;
    }
}
