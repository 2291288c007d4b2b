// Stand-in for EMF Compare (org.eclipse.emf.compare): not the library's code, written for this project.
package org.eclipse.emf.compare.conflict;

import org.eclipse.emf.common.util.Monitor;
import org.eclipse.emf.compare.Comparison;

/** Finds the conflicts of a comparison and records them on it. */
public interface IConflictDetector {
    void detect(Comparison comparison, Monitor monitor);
}
