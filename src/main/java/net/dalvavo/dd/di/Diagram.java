package net.dalvavo.dd.di;

/**
 * A diagram: the root of a tree of diagram elements.
 */
public interface Diagram extends DiagramElement {

    /**
     * Works only on objects whose EClass has the Diagram name feature.
     */
    default String getName() { return (String) eGet(DIPackage.Literals.DIAGRAM__NAME); }

    default void setName(String name) { eSet(DIPackage.Literals.DIAGRAM__NAME, name); }
}
