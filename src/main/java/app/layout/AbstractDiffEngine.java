package app.layout;

import net.dalvavo.emf.compare.diagram.extensions.DiagramDiff;

import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.Match;

/** A change extension making diagram diffs of type T out of the diffs it finds for a match. */
public abstract class AbstractDiffEngine<T extends DiagramDiff> implements ChangeExtension {

    /** The diffs the diagram diffs of the match are made from. */
    protected abstract Iterable<? extends Diff> getDifferences(Match match);

    /** Gives a new diagram diff of the match its semantic diff and its view. */
    protected abstract void initDiagramDiff(Match match, T diff, Diff extendedDiff);
}
