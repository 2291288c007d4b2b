package net.dalvavo.emf.compare.diagram.extensions;

/** Creates the diagram diffs that have no class of their own elsewhere. */
public class ExtensionsFactory {
    /**
     * Shared instance; the factory keeps no state, so every call returns a new diff.
     */
    public static final ExtensionsFactory eINSTANCE = new ExtensionsFactory();

    /** A diff showing that a topic or branch is hidden by a fold. */
    public static class FoldDiff extends DiagramDiff {
    }

    /** A diff showing that a topic or branch is shown again by an unfold. */
    public static class UnfoldDiff extends DiagramDiff {
    }

    /**
     * The semantic diff and view of the new diff are left null for the caller to set.
     */
    public FoldDiff createFoldDiff() {
        return new FoldDiff();
    }

    public UnfoldDiff createUnfoldDiff() {
        return new UnfoldDiff();
    }
}
