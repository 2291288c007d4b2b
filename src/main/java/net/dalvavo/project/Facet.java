package net.dalvavo.project;

import java.util.Map;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * A facet of a project: an id, the resources it owns, and its version properties (the facet
 * format version and the layout version it was saved with), each a string map entry so that
 * commands can set them.
 */
public class Facet {

    private final String id;

    private final Map.Entry<String, String> versionProperty;

    private final Map.Entry<String, String> layoutProperty;

    private final EList<Resource> resources = new BasicEList<>();

    /**
     * Versions are held as decimal strings, so 3 is stored as "3".
     */
    public Facet(String id, int version, int layoutVersion) {
        this.id = id;
        this.versionProperty = property("version", version);
        this.layoutProperty = property("layoutVersion", layoutVersion);
    }

    @SuppressWarnings("unchecked")
    private static Map.Entry<String, String> property(String key, int value) {
        // The entry is a model object, so a SetCommand can change its value and undo the change.
        EObject entry = EcoreUtil.create(EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY);
        entry.eSet(EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY__KEY, key);
        entry.eSet(EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY__VALUE, Integer.toString(value));
        return (Map.Entry<String, String>) entry;
    }

    public String getId() {
        return id;
    }

    public Map.Entry<String, String> getVersionProperty() {
        return versionProperty;
    }

    public Map.Entry<String, String> getLayoutProperty() {
        return layoutProperty;
    }

    public int getVersion() {
        // Throws NumberFormatException if the value has been set to anything other than an
        // integer.
        return Integer.parseInt(versionProperty.getValue());
    }

    public int getLayoutVersion() {
        return Integer.parseInt(layoutProperty.getValue());
    }

    /**
     * The live list: adding here changes which resources the facet owns.
     */
    public EList<Resource> getResources() {
        return resources;
    }

    /** The root objects of the facet's resources. */
    public EList<EObject> getContents() {
        // A new list on each call, root objects in resource order; changing it leaves the
        // resources as they are.
        EList<EObject> contents = new BasicEList<>();
        for (Resource resource : resources) {
            contents.addAll(resource.getContents());
        }
        return contents;
    }
}
