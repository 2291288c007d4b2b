package net.dalvavo.emf.compare.diagram;

import org.eclipse.emf.compare.Comparison;

/** What the diagram post-processing of one comparison works on. */
public class DiagramCompareContext {
    /**
     * Holds the comparison as given; a null one is stored and returned unchanged.
     */
    private final Comparison comparison;

    public DiagramCompareContext(Comparison comparison) {
        this.comparison = comparison;
    }

    public Comparison getComparison() {
        return comparison;
    }
}
