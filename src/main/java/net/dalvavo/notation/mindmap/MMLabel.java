/*
 * Reads and writes a label's text, and reads its auto-size flag, each reflectively through
 * MMNotationPackage literals.
 */
package net.dalvavo.notation.mindmap;

import net.dalvavo.notation.mindmap.impl.ModelObject;

import org.eclipse.emf.ecore.EClass;

/**
 * A shape showing a text.
 */
public interface MMLabel extends MMShape {

    default String getText() { return (String) eGet(MMNotationPackage.Literals.MM_LABEL__TEXT); }

    default void setText(String text) { eSet(MMNotationPackage.Literals.MM_LABEL__TEXT, text); }

    /**
     * Throws NullPointerException if the flag's value is null. There is no setter, so it changes
     * only through eSet.
     */
    default boolean isAutoSize() { return (Boolean) eGet(MMNotationPackage.Literals.MM_LABEL__AUTO_SIZE); }

    class Impl extends ModelObject implements MMLabel {
        public Impl(EClass eClass) { super(eClass); }
    }
}
