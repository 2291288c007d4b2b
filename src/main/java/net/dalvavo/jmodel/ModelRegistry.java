package net.dalvavo.jmodel;

import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Holds the project's root UML model; the UML package creates styled models and use cases from
 * here on.
 */
public class ModelRegistry {

    private static Model rootModel;

    static {
        // Runs before the first root model is created, so the create(MODEL) call below goes
        // through StyledElements and returns a StyledModel.
        StyledElements.install();
    }

    public static Object getRootModel() {
        // Created on the first call and returned on every later one.
        if (rootModel == null) {
            // The cast holds because the installed factory returns a Model for MODEL.
            rootModel = (Model) UMLPackage.eINSTANCE.getEFactoryInstance().create(UMLPackage.Literals.MODEL);
            rootModel.setName("root");
        }
        return rootModel;
    }
}
