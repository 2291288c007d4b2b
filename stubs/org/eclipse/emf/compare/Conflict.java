// Stand-in for EMF Compare (org.eclipse.emf.compare): not the library's code, written for this project.
package org.eclipse.emf.compare;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/** Diffs of the two sides that clash; adding a diff sets its getConflict(). */
public class Conflict extends MinimalEObjectImpl.Container {
    /**
     * Unlike EMF Compare's Conflict, this one has no getKind().
     */
    private final EList<Diff> differences = new InverseList<>(d -> d.setConflict(this), d -> {
        if (d.getConflict() == this) {
            d.setConflict(null);
        }
    });

    public EList<Diff> getDifferences() {
        return differences;
    }
}
