// Stand-in for EMF Compare (org.eclipse.emf.compare): not the library's code, written for this project.
package org.eclipse.emf.compare.internal.postprocessor.factories;

import org.eclipse.emf.compare.Diff;

/** Makes extension diffs (of one kind) out of the diffs it handles. */
public interface IChangeFactory {
    Class<? extends Diff> getExtensionKind();

    boolean handles(Diff input);

    Diff create(Diff input);
}
