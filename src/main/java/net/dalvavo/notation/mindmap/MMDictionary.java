package net.dalvavo.notation.mindmap;

/**
 * Dictionary keys of the mind map's element kinds.
 */
public interface MMDictionary {
    /**
     * The dictionary key for topic elements.
     */
    String TOPIC = "topic";
}
