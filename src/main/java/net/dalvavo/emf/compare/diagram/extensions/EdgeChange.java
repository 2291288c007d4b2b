package net.dalvavo.emf.compare.diagram.extensions;

/** A change of an edge of a diagram. */
public class EdgeChange extends DiagramDiff {
}
