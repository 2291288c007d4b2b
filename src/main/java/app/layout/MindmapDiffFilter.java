/*
 * Restricts diff handling to diffs on features declared by a class of the mind map notation
 * package, and passes only those on to the inherited feature filter.
 */
package app.layout;

import net.dalvavo.notation.mindmap.MMNotationPackage;

import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.utils.MatchUtil;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * A filter which only handles diffs on features of the mind map notation package.
 *
 */
public class MindmapDiffFilter extends AbstractFeatureFilter {

    @Override
    public boolean handles(Diff diff) {
        // A missing link in the chain (no feature, no containing class, or a package from another
        // model) rejects the diff without consulting the superclass.
        EStructuralFeature feature = MatchUtil.getStructuralFeature(diff);
        if (feature != null) {
            EClass containerClass = feature.getEContainingClass();
            if (containerClass != null) {
                EPackage containerPackage = containerClass.getEPackage();
                if (containerPackage instanceof MMNotationPackage) {
                    return super.handles(diff);
                }
            }
        }
        return false;
    }

}
