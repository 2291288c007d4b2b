package app.layout;

import java.util.Collection;

import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.Match;

/** Makes diagram diffs for the matches it accepts. */
public interface ChangeExtension {

    boolean accepts(Match match);

    Collection<Diff> createDiagramDiffs(Match match);
}
