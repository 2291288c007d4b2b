// Stand-in for EMF Compare (org.eclipse.emf.compare): not the library's code, written for this project.
package org.eclipse.emf.compare;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * A difference found on one side of a match. Its match, its conflict and its refinements are kept
 * in step with the opposite lists (Match.getDifferences, Conflict.getDifferences, getRefines).
 */
public class Diff extends MinimalEObjectImpl.Container {
    /**
     * Unlike EMF Compare's Diff, this one has no getState() or getRequires(), so nothing records
     * whether a diff was merged.
     */
    private Match match;
    private Conflict conflict;
    private DifferenceKind kind = DifferenceKind.ADD;
    private DifferenceSource source = DifferenceSource.LEFT;
    private final EList<Diff> refinedBy = new InverseList<>(d -> d.getRefines().add(this), d -> d.getRefines().remove(this));
    private final EList<Diff> refines = new InverseList<>(d -> d.getRefinedBy().add(this), d -> d.getRefinedBy().remove(this));

    public Match getMatch() {
        return match;
    }

    public void setMatch(Match newMatch) {
        Match oldMatch = match;
        if (oldMatch != newMatch) {
            match = newMatch;
            if (oldMatch != null) {
                oldMatch.getDifferences().remove(this);
            }
            if (newMatch != null) {
                newMatch.getDifferences().add(this);
            }
        }
    }

    public Conflict getConflict() {
        return conflict;
    }

    public void setConflict(Conflict newConflict) {
        Conflict oldConflict = conflict;
        if (oldConflict != newConflict) {
            conflict = newConflict;
            if (oldConflict != null) {
                oldConflict.getDifferences().remove(this);
            }
            if (newConflict != null) {
                newConflict.getDifferences().add(this);
            }
        }
    }

    public DifferenceKind getKind() {
        return kind;
    }

    public void setKind(DifferenceKind kind) {
        this.kind = kind;
    }

    public DifferenceSource getSource() {
        return source;
    }

    public void setSource(DifferenceSource source) {
        this.source = source;
    }

    /** The diffs that refine this one; each lists this one in its getRefines(). */
    public EList<Diff> getRefinedBy() {
        return refinedBy;
    }

    public EList<Diff> getRefines() {
        return refines;
    }
}
