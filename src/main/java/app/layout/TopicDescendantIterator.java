/*
 * Walks a topic's subtree depth first through one child reference. AbstractTreeIterator drives the
 * walk and asks getChildren for each node's children. includeRoot decides whether the start topic
 * itself is returned first.
 */
package app.layout;

import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.AbstractTreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/** Walks a topic's subtree through its child reference, each topic before its children. */
public class TopicDescendantIterator extends AbstractTreeIterator<EObject> {
    private static final long serialVersionUID = 1L;
    private final transient EReference childReference;
    private final boolean resolve;

    public TopicDescendantIterator(EObject topic, EReference childReference, boolean includeRoot, boolean resolve) {
        super(topic, includeRoot);
        this.childReference = childReference;
        this.resolve = resolve;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Iterator<? extends EObject> getChildren(Object object) {
        // The reference's value is cast to a List, so it must be many-valued; resolve is passed to
        // eGet, so with false any proxies among the children come back unresolved.
        return ((List<? extends EObject>) ((EObject) object).eGet(childReference, resolve)).iterator();
    }
}
