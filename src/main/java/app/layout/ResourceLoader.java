/*
 * Loads a resource with no load options and rethrows any IOException as EMF's unchecked
 * WrappedException, keeping it as the cause, so callers need no throws clause.
 */
package app.layout;

import java.io.IOException;
import java.util.Collections;

import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Loads resources, reporting a failure as an unchecked exception.
 */
public final class ResourceLoader {

    private ResourceLoader() {
    }

    public static void load(Resource resource) {
        try {
            resource.load(Collections.emptyMap());
        } catch (IOException e) {
            throw new WrappedException(e);
        }
    }
}
