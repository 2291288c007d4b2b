/*
 * Extends the diagram comparison for mind maps. It supplies one change factory and one change
 * extension, and selects the matches whose compared object is an MMDiagram. After the base
 * comparison it links edge changes to the shape changes of topics whose orientation moved away
 * from AUTO. After the base conflict pass it runs a ConflictDetector over the same comparison.
 */
package net.dalvavo.notation.mindmap.compare;

import app.layout.ConflictDetector;
import app.layout.DiagramDiffEngine;
import app.layout.MindmapDiffFilter;
import app.layout.MatchAccess;
import app.layout.ChangeExtension;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.dalvavo.emf.compare.diagram.CompareDiagramPostProcessor;
import net.dalvavo.emf.compare.diagram.DiagramCompareContext;
import net.dalvavo.emf.compare.diagram.extensions.EdgeChange;
import net.dalvavo.emf.compare.diagram.extensions.ShapeChange;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.util.Monitor;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.internal.postprocessor.factories.IChangeFactory;
import org.eclipse.emf.compare.internal.utils.ComparisonUtil;
import org.eclipse.emf.compare.utils.MatchUtil;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;

public class MMDiagramPostProcessor extends CompareDiagramPostProcessor {

	/**
	 * Keys each factory by its extension kind, so a later factory with the same kind would replace
	 * an earlier one; the returned map cannot be modified.
	 */
	protected Map<Class<? extends Diff>, IChangeFactory> createChangeFactories(DiagramCompareContext scope) {
		List<IChangeFactory> factories = new ArrayList<IChangeFactory>();
		factories.add(new MindmapDiffFilter());
		
		//convert List to Map
		Map<Class<? extends Diff>, IChangeFactory> map = new HashMap<Class<? extends Diff>, IChangeFactory>();
		for (IChangeFactory factory: factories) {
			map.put(factory.getExtensionKind(), factory);
		}
		
		return Collections.unmodifiableMap(map);
	}

	protected Set<ChangeExtension> createExtensions(DiagramCompareContext scope) {
		// Identity-based set, so extensions are kept by reference even if they override equals.
		Set<ChangeExtension> extensions = Collections.newSetFromMap(new IdentityHashMap<ChangeExtension, Boolean>());
		extensions.add(new DiagramDiffEngine());
		return extensions;
	}
	
	protected Iterable<Match> getDiagramMatches(Comparison comparison) {
		// Guava returns a lazy view: the predicate runs again on every iteration, so the result
		// follows the comparison's current matches.
		Iterable<Match> filtered = Iterables.filter(comparison.getMatches(), new Predicate<Match>() {
			@Override
			public boolean apply(Match match) {
				Object c = MatchAccess.getComparedObject(match);
				return c instanceof MMDiagram;
			}
		});
		return filtered;
	}
	
	@Override
	public void postComparison(Comparison comparison, Monitor monitor) {
		super.postComparison(comparison, monitor);
		// Edge refinements are added only after the base post-processing has finished.
		addRefinedEdgeChanges(comparison);
	}
	
	/**
	 * For each collected change on a topic shape, an edge change on that topic's parent edge
	 * becomes one of its refinements when it comes from the same source side and is an add or set
	 * diff.
	 */
	private void addRefinedEdgeChanges(Comparison comparison) {
		for (ShapeChange shapeChange: collectOrientationChanges(comparison)) {
			if (shapeChange.getShape() instanceof MMTopicShape) {
                MMTopicShape shape = (MMTopicShape)shapeChange.getShape();
                for (EdgeChange edgeChange: Iterables.filter(comparison.getDifferences(shape.getParentEdge()), EdgeChange.class)) {
                    if (shapeChange.getSource() == edgeChange.getSource() && ComparisonUtil.isAddOrSetDiff(edgeChange)) {
                        shapeChange.getRefinedBy().add(edgeChange);
                    }
                }
			}
		}
	}
	
	private List<ShapeChange> collectOrientationChanges(Comparison comparison) {
		List<ShapeChange> changes = new ArrayList<ShapeChange>();
		EAttribute attr = MMNotationPackage.Literals.MM_TOPIC_SHAPE__ORIENTATION;
		for (Diff diff: comparison.getDifferences(attr)) {
			// Keeps only diffs whose own feature is the orientation attribute; container is the
			// changed-side topic and originContainer the origin-side one.
			if (MatchUtil.getStructuralFeature(diff) == attr) {
				EObject container = MatchUtil.getContainer(comparison, diff);
				EObject originContainer = MatchUtil.getOriginContainer(comparison, diff);
				if (container instanceof MMTopicShape && originContainer instanceof MMTopicShape) {
					MMOrientationKind orientation = ((MMTopicShape)container).getOrientation();
					MMOrientationKind originOrientation = ((MMTopicShape)originContainer).getOrientation();
					
					// Only a change from AUTO to another orientation qualifies: AUTO to LEFT
					// collects the ShapeChanges that this diff refines, while LEFT to RIGHT
					// collects nothing.
					if (originOrientation == MMOrientationKind.AUTO && orientation != originOrientation){
						Iterables.addAll(changes, Iterables.filter(diff.getRefines(), ShapeChange.class));
					}
				}
			}
		}
		return changes;
	}

	@Override
	public void postConflicts(Comparison comparison, Monitor monitor) {
		super.postConflicts(comparison, monitor);
		// A new detector is created on each call and runs after the base conflict detection has
		// finished.
		ConflictDetector detector = new ConflictDetector();
		detector.detect(comparison, monitor);
	}

}
