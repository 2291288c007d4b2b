package app.layout;

/**
 * What the host editor has open; current stays null when no editor is open.
 */
public class EditorContext {

    /**
     * Static and mutable: readers must allow null while no editor is open.
     */
    public static EditorContext current;

    private final OpenProject currentProject;

    public EditorContext(OpenProject currentProject) {
        this.currentProject = currentProject;
    }

    public OpenProject getCurrentProject() {
        return currentProject;
    }

    /** An open project: its model is the object that owns the project's editing domain. */
    public static class OpenProject {

        /**
         * Typed Object; users cast it to the owner of the project's editing domain.
         */
        public final Object model;

        public OpenProject(Object model) {
            this.model = model;
        }
    }
}
