// Stand-in for EMF Compare (org.eclipse.emf.compare): not the library's code, written for this project.
package org.eclipse.emf.compare;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/** One object seen on the left, right and origin sides (a side is null where it is missing), with its differences. */
public class Match extends MinimalEObjectImpl.Container {
    /**
     * Unlike EMF Compare's Match, this one has no submatches: every match sits directly in its
     * comparison's list.
     */
    Comparison comparison;
    private EObject left;
    private EObject right;
    private EObject origin;
    private final EList<Diff> differences = new InverseList<>(d -> d.setMatch(this), d -> {
        if (d.getMatch() == this) {
            d.setMatch(null);
        }
    });

    /** The comparison whose matches hold this one. */
    public Comparison getComparison() {
        return comparison;
    }

    public EObject getLeft() {
        return left;
    }

    public void setLeft(EObject left) {
        this.left = left;
    }

    public EObject getRight() {
        return right;
    }

    public void setRight(EObject right) {
        this.right = right;
    }

    public EObject getOrigin() {
        return origin;
    }

    public void setOrigin(EObject origin) {
        this.origin = origin;
    }

    public EList<Diff> getDifferences() {
        return differences;
    }
}
