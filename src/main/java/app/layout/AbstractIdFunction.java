package app.layout;

import com.google.common.base.Function;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLResource;

/** A function giving the ID by which an object is matched across the compared versions. */
public abstract class AbstractIdFunction implements Function<Object, Object> {

    /** The object's "id" value, else its ID in its XML resource; null when it has neither. */
    protected String getID(EObject o) {
        EStructuralFeature idFeature = o.eClass().getEStructuralFeature("id");
        // An "id" feature must hold a String, or the cast fails.
        String id = idFeature != null ? (String) o.eGet(idFeature) : null;
        Resource resource = o.eResource();
        // The XML ID is only looked at when there is no "id" value; outside an XML resource the
        // result stays null.
        if (id == null && resource instanceof XMLResource) {
            id = ((XMLResource) resource).getID(o);
        }
        return id;
    }
}
