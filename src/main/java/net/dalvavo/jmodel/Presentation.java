package net.dalvavo.jmodel;

import net.dalvavo.dd.di.Diagram;

/**
 * Something shown on a diagram, such as the view of a model element.
 */
public interface Presentation {

    /** The diagram it is shown on. */
    Diagram getDiagram();
}
