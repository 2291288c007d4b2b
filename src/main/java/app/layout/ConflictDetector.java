/*
 * Pulls more diffs into conflicts that EMF Compare has already found between mind map topics.
 * detect hands off to markConflicts, which starts from each conflicted diff on the topic reference
 * whose value is a topic shape. From that topic it follows branch edges, one per step. At each
 * step it adds the edge's diff to the starting diff's conflict, and then the target topic's diff
 * when there is one. A diff is joined only if it is not yet in a conflict and has the same source
 * side and kind as the starting diff. The walk stops after 10000 steps.
 */
package app.layout;

import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.util.Monitor;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.conflict.IConflictDetector;
import org.eclipse.emf.compare.utils.MatchUtil;
import org.eclipse.emf.ecore.EReference;

public class ConflictDetector implements IConflictDetector {
  public void detect(Comparison comparison, Monitor monitor) {
    markConflicts(comparison);
  }
  
  protected void markConflicts(Comparison comparison) {
    EReference topicReference = MMNotationPackage.MindMapEClasses.topicReference;
    
    for (Diff topicDiff : comparison.getDifferences(topicReference))
    {
      Object referenced = MatchUtil.getValue(topicDiff);
      if (referenced instanceof MMTopicShape && 
        topicDiff.getConflict() != null && 
        MatchUtil.getStructuralFeature(topicDiff) == topicReference) {
        MMTopicShape topic = (MMTopicShape)referenced;
        // follow the chain of topics through their branch edges, at most 10000 steps
        for (int i = 0; i < 10000; i++) {
          MMBranchEdge edge = topic.getBranchEdge();
          
          for (Diff edgeDiff : comparison.getDifferences(edge)) {
            // The conflict test keeps each diff in at most one conflict and stops the walk from
            // adding the same edge diff again.
            if (MatchUtil.getStructuralFeature(edgeDiff) == topicReference && 
              edgeDiff.getSource() == topicDiff.getSource() && 
              edgeDiff.getKind() == topicDiff.getKind() && 
              edgeDiff.getConflict() == null)
            {

              // The edge diff is now in a conflict, so it fails the test above on any later step.
              topicDiff.getConflict().getDifferences().add(edgeDiff);
              MMTopicShape target = edge.getTargetShape();
              
              Diff targetDiff = null;
              // The first unconflicted diff on the target topic that matches feature, side and
              // kind becomes the next link in the chain.
              for (Diff candidate : comparison.getDifferences(target)) {
                if (MatchUtil.getStructuralFeature(candidate) == topicReference && 
                  candidate.getSource() == topicDiff.getSource() && 
                  candidate.getKind() == topicDiff.getKind() && 
                  candidate.getConflict() == null)
                {
                  targetDiff = candidate;
                  break;
                }
              }
              // When the target has no matching diff, topic stays the same. Later steps then find
              // the edge diff already conflicted and add nothing.
              if (targetDiff != null) {
                topicDiff.getConflict().getDifferences().add(targetDiff);
                topic = target;
              }
              // Only the first matching edge diff is used on each step.
              break;
            }
          }
        }
      }
    }
  }
}
