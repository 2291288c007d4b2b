package app.layout;

import java.util.Collection;

import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.Monitor;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Diff;

/**
 * An adapter attached to a comparison by the mergers; once diffs are merged, the merging code
 * hands them to it to realign the orientations on the side merged into.
 */
public abstract class AbstractOrientationMerger extends AdapterImpl {

    /** After merging left to right. */
    public abstract void applyRight(Comparison comparison, Collection<? extends Diff> allDiffs, Monitor monitor);

    /** After merging right to left. */
    public abstract void applyLeft(Comparison comparison, Collection<? extends Diff> allDiffs, Monitor monitor);
}
