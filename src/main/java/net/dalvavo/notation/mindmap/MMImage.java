/*
 * Reads an image shape's content, and reads or writes its source string, reflectively through
 * MMNotationPackage literals.
 */
package net.dalvavo.notation.mindmap;

import net.dalvavo.dd.dg.Image;
import net.dalvavo.notation.mindmap.impl.ModelObject;

import org.eclipse.emf.ecore.EClass;

/**
 * A shape showing an image.
 */
public interface MMImage extends MMShape {

    /**
     * There is no setter for content here; it changes only through eSet on MM_IMAGE__CONTENT.
     */
    default Image getContent() { return (Image) eGet(MMNotationPackage.Literals.MM_IMAGE__CONTENT); }

    default String getSource() { return (String) eGet(MMNotationPackage.Literals.MM_IMAGE__SOURCE); }

    default void setSource(String source) { eSet(MMNotationPackage.Literals.MM_IMAGE__SOURCE, source); }

    class Impl extends ModelObject implements MMImage {
        public Impl(EClass eClass) { super(eClass); }
    }
}
