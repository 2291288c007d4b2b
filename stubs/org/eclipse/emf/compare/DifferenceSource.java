// Stand-in for EMF Compare (org.eclipse.emf.compare): not the library's code, written for this project.
package org.eclipse.emf.compare;

public enum DifferenceSource {
    LEFT, RIGHT
}
