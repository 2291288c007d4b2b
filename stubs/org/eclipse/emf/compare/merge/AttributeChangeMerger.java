// Stand-in for EMF Compare (org.eclipse.emf.compare): not the library's code, written for this project.
package org.eclipse.emf.compare.merge;

import org.eclipse.emf.compare.AttributeChange;
import org.eclipse.emf.compare.Diff;

/** Merges attribute changes. */
public class AttributeChangeMerger extends AbstractMerger<AttributeChange> {
    public boolean isMergerFor(Diff target) {
        return target instanceof AttributeChange;
    }
}
