package net.dalvavo.notation.mindmap;

/**
 * The licensed features of the mind map notation.
 */
public interface MindmapFeatures {
    String STYLE_FEATURE = "mindmap.style";
    String LAYOUT_FEATURE = "mindmap.layout";
}
