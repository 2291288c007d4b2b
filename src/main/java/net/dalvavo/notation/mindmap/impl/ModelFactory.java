/*
 * Builds each class's object through a creator function looked up by EClass and reads an enum's
 * literal strings as Java enum constants. ModelPackages.cls fills the creator table as it defines
 * each class.
 */
package net.dalvavo.notation.mindmap.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates the implementation object registered for each class of a notation package.
 */
public class ModelFactory extends EFactoryImpl {

    /**
     * Package-private so that ModelPackages.cls can fill it. A class with no entry, such as an
     * abstract one, goes to EFactoryImpl's own create.
     */
    final Map<EClass, Function<EClass, ? extends EObject>> creators = new HashMap<>();

    @Override
    public EObject create(EClass eClass) {
        Function<EClass, ? extends EObject> creator = creators.get(eClass);
        return creator != null ? creator.apply(eClass) : super.create(eClass);
    }

    /** Reads an enumeration's literal as its Java enum constant. */
    @Override
    public Object createFromString(EDataType type, String value) {
        // Covers only enums that have a Java enum as instance class, such as MMOrientationKind;
        // the constant comes from the literal's instance.
        if (type instanceof EEnum && type.getInstanceClass() != null && value != null) {
            return ((EEnum) type).getEEnumLiteralByLiteral(value).getInstance();
        }
        return super.createFromString(type, value);
    }
}
