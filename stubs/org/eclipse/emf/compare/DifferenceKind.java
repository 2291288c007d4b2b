// Stand-in for EMF Compare (org.eclipse.emf.compare): not the library's code, written for this project.
package org.eclipse.emf.compare;

public enum DifferenceKind {
    ADD, DELETE, CHANGE, MOVE
}
