package net.dalvavo.golf.model;

/**
 * A model object that keeps its own style map and knows the default of each key.
 */
public interface IStyleMapOwner extends StyleModel {

    /**
     * For StyledModel and StyledUseCase this creates the "styles" annotation on the first write.
     */
    void setStyle(String key, String value);

    /**
     * For the styled UML elements this reads the preferences, so the result is the same for every
     * object.
     */
    String getDefaultStyle(String key);
}
