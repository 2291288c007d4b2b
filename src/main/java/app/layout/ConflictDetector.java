package app.layout;

import java.util.Iterator;

import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.util.Monitor;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.conflict.IConflictDetector;
import org.eclipse.emf.compare.utils.MatchUtil;
import org.eclipse.emf.ecore.EReference;

/**
 * Does not create conflicts; it only extends those already on the topic reference. It adds the
 * matching branch edge diff and the next topic's diff to the same conflict.
 */
public class ConflictDetector implements IConflictDetector {
  public void detect(Comparison comparison, Monitor monitor) {
    markConflicts(comparison);
  }
  
  protected void markConflicts(Comparison comparison) {
    EReference topicReference = MMNotationPackage.MindMapEClasses.topicReference;
    
    for (Iterator diffIterator = comparison.getDifferences(topicReference).iterator(); diffIterator.hasNext();)
    {
      Diff tDiff = (Diff)diffIterator.next();
      
      Object referenced = MatchUtil.getValue(tDiff);
      // Only topic reference diffs already in a conflict start a chain.
      if (((referenced instanceof MMTopicShape)) && (
        (tDiff.getConflict() != null) && 
        (MatchUtil.getStructuralFeature(tDiff) == topicReference))) {
        MMTopicShape corresponding = (MMTopicShape)referenced;
        // follow the chain of topics through their branch edges, at most 10000 steps
        for (int i = 0; i < 10000; i++) {
          MMBranchEdge edge = corresponding.getBranchEdge();
          
          for (Iterator edgeIterator = comparison.getDifferences(edge).iterator(); edgeIterator.hasNext();) {
            Diff bDiff = (Diff)edgeIterator.next();
            // A diff joins only when it comes from the same side, has the same kind and has no
            // conflict yet, so it never moves between conflicts.
            if ((MatchUtil.getStructuralFeature(bDiff) == topicReference) && 
              (bDiff.getSource() == tDiff.getSource()) && 
              (bDiff.getKind() == tDiff.getKind()) && 
              (bDiff.getConflict() == null))
            {

              tDiff.getConflict().getDifferences().add(bDiff);
              MMTopicShape target = edge.getTargetShape();
              
              Diff ccDiff = null;
              for (Iterator targetIterator = comparison.getDifferences(target).iterator(); targetIterator.hasNext();) {
                Diff candidate = (Diff)targetIterator.next();
                if ((MatchUtil.getStructuralFeature(candidate) == topicReference) && 
                  (candidate.getSource() == tDiff.getSource()) && 
                  (candidate.getKind() == tDiff.getKind()) && 
                  (candidate.getConflict() == null))
                {
                  ccDiff = candidate;
                  break;
                }
              }
              // When the target has no matching diff, corresponding stays the same. Later steps
              // then find the edge diff already conflicted and add nothing.
              if (ccDiff != null) {
                tDiff.getConflict().getDifferences().add(ccDiff);
                corresponding = target;
              }
              // Only the first matching edge diff is taken per step.
              break;
            }
          }
        }
      }
    }
  }
}
