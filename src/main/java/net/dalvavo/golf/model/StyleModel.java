package net.dalvavo.golf.model;

/**
 * A model object with style values by key.
 */
public interface StyleModel {

    /**
     * The styled UML elements and UML diagrams return null for a key that has no value.
     */
    String getStyle(String key);
}
