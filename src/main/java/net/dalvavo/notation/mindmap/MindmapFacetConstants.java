package net.dalvavo.notation.mindmap;

/**
 * Names the mind map facet of a project.
 */
public interface MindmapFacetConstants {
    String FACET_ID = "net.dalvavo.notation.mindmap";
}
