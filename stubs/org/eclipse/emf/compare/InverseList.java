// Stand-in for EMF Compare (org.eclipse.emf.compare): not the library's code, written for this project.
package org.eclipse.emf.compare;

import java.util.function.Consumer;

import org.eclipse.emf.common.util.UniqueEList;

/** A list that keeps the opposite end of a relation in step with its adds and removes. */
class InverseList<E> extends UniqueEList<E> {
    private final Consumer<E> added;
    private final Consumer<E> removed;

    InverseList(Consumer<E> added, Consumer<E> removed) {
        this.added = added;
        this.removed = removed;
    }

    @Override
    protected void didAdd(int index, E object) {
        added.accept(object);
    }

    @Override
    protected void didRemove(int index, E object) {
        removed.accept(object);
    }

    @Override
    protected void didSet(int index, E newObject, E oldObject) {
        removed.accept(oldObject);
        added.accept(newObject);
    }
}
