// Stand-in for EMF Compare (org.eclipse.emf.compare): not the library's code, written for this project.
package org.eclipse.emf.compare.merge;

import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.ReferenceChange;

/** Merges reference changes. */
public class ReferenceChangeMerger extends AbstractMerger<ReferenceChange> {
    public boolean isMergerFor(Diff target) {
        return target instanceof ReferenceChange;
    }
}
