/*
 * Keeps stored features in EMF's dynamic storage and answers derived features by reflection on the
 * object's public Java methods. Each of eGet, eSet, eIsSet and eUnset first checks the feature's
 * derived flag and turns a derived feature into an isX, getX or setX call found by invoke. A
 * derived accessor must therefore compute its value without reading the same feature through eGet.
 */
package net.dalvavo.notation.mindmap.impl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * Base of the notation model's implementation classes. Stored features are kept by EMF itself;
 * a derived feature is answered by the Java accessor of the same name that the model interface
 * declares, so reflective callers and typed callers see one value.
 */
public class ModelObject extends DynamicEObjectImpl {

    public ModelObject(EClass eClass) {
        super(eClass);
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        // For example, the derived EBoolean top has instance class boolean, so isTop answers it,
        // while the reference nextSibling goes to getNextSibling.
        EStructuralFeature feature = eClass().getEStructuralFeature(featureID);
        if (feature.isDerived()) {
            String name = feature.getName();
            String prefix = feature.getEType().getInstanceClass() == boolean.class ? "is" : "get";
            return invoke(prefix + Character.toUpperCase(name.charAt(0)) + name.substring(1), null, null);
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        EStructuralFeature feature = eClass().getEStructuralFeature(featureID);
        if (feature.isDerived()) {
            String name = feature.getName();
            // invoke matches only the name and the parameter count, so the instance class just
            // signals that one argument is passed; for a topic's parent this calls setParent.
            invoke("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1),
                    feature.getEType().getInstanceClass(), newValue);
        } else {
            super.eSet(featureID, newValue);
        }
    }

    @Override
    public boolean eIsSet(int featureID) {
        EStructuralFeature feature = eClass().getEStructuralFeature(featureID);
        if (feature.isDerived()) {
            // A derived value counts as set unless it is null, false or an empty collection, so a
            // topic without children reports children as unset.
            Object value = eGet(featureID, false, true);
            return value != null && !Boolean.FALSE.equals(value)
                    && !(value instanceof Collection<?> && ((Collection<?>) value).isEmpty());
        }
        return super.eIsSet(featureID);
    }

    @Override
    public void eUnset(int featureID) {
        if (eClass().getEStructuralFeature(featureID).isDerived()) {
            // The null goes through the setter, so unsetting parent detaches the topic as
            // setParent(null) does.
            eSet(featureID, null);
        } else {
            super.eUnset(featureID);
        }
    }

    private Object invoke(String name, Class<?> type, Object value) {
        try {
            // getMethods includes the public default methods inherited from the model interfaces;
            // the first method whose name and parameter count match is called.
            for (Method m : getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == (type == null ? 0 : 1)) {
                    return type == null ? m.invoke(this) : m.invoke(this, value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // Unchecked exceptions from the accessor reach the caller as thrown; checked
            // exceptions and errors come wrapped.
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                    : new IllegalStateException(e.getCause());
        }
        throw new UnsupportedOperationException(name);
    }
}
