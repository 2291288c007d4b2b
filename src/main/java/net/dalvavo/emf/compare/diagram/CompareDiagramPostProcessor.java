package net.dalvavo.emf.compare.diagram;

import app.layout.ChangeExtension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.Monitor;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.internal.postprocessor.factories.IChangeFactory;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Post-processing of a comparison of diagrams: the subclass names its change factories, its
 * extensions and the matches of the compared diagrams; this base applies them.
 */
public abstract class CompareDiagramPostProcessor {

    protected abstract Map<Class<? extends Diff>, IChangeFactory> createChangeFactories(DiagramCompareContext scope);

    protected abstract Set<ChangeExtension> createExtensions(DiagramCompareContext scope);

    protected abstract Iterable<Match> getDiagramMatches(Comparison comparison);

    /**
     * Each diff a factory handles gets the factory's extension in its match; then every match of
     * an element of a compared diagram gets the diagram diffs of the extensions accepting it.
     */
    public void postComparison(Comparison comparison, Monitor monitor) {
        DiagramCompareContext scope = new DiagramCompareContext(comparison);
        // Only the map's values are used; the keys are never consulted.
        Collection<IChangeFactory> factories = createChangeFactories(scope).values();
        for (Diff diff : comparison.getDifferences()) {
            for (IChangeFactory factory : factories) {
                // Every factory that handles a diff adds its own change, so one diff can gain
                // several.
                if (factory.handles(diff)) {
                    // The new change goes into the match of the diff it was made from.
                    diff.getMatch().getDifferences().add(factory.create(diff));
                }
            }
        }
        Set<ChangeExtension> extensions = createExtensions(scope);
        // Runs after all the factories, so the extensions see the changes just added.
        for (Match diagramMatch : getDiagramMatches(comparison)) {
            // The diagram's own match is included, because isAncestor counts an object as its own
            // ancestor.
            for (Match match : elementMatches(comparison, diagramMatch)) {
                for (ChangeExtension extension : extensions) {
                    if (extension.accepts(match)) {
                        match.getDifferences().addAll(extension.createDiagramDiffs(match));
                    }
                }
            }
        }
    }

    /** Conflicts need no diagram work here; subclasses add theirs. */
    public void postConflicts(Comparison comparison, Monitor monitor) {
    }

    /** The matches of the diagram and of the elements it contains, on any side. */
    private static List<Match> elementMatches(Comparison comparison, Match diagramMatch) {
        List<Match> result = new ArrayList<>();
        for (Match match : comparison.getMatches()) {
            // A match counts when any of its sides lies under the same side of the diagram. A side
            // missing from the diagram match selects nothing.
            if (EcoreUtil.isAncestor(diagramMatch.getLeft(), match.getLeft())
                    || EcoreUtil.isAncestor(diagramMatch.getRight(), match.getRight())
                    || EcoreUtil.isAncestor(diagramMatch.getOrigin(), match.getOrigin())) {
                result.add(match);
            }
        }
        return result;
    }
}
