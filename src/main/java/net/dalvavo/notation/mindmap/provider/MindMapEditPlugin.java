package net.dalvavo.notation.mindmap.provider;

import net.dalvavo.dd.dc.provider.DCEditPlugin;
import net.dalvavo.dd.dg.provider.DGEditPlugin;
import net.dalvavo.dd.di.provider.DIEditPlugin;
import net.dalvavo.notation.provider.NotationEditPlugin;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.ecore.provider.EcoreEditPlugin;

/**
 * This is the central singleton for the MindMap edit plugin.
 */
public final class MindMapEditPlugin extends EMFPlugin {
  
    /**
     * Keep track of the singleton.
     */
    public static final MindMapEditPlugin INSTANCE = new MindMapEditPlugin();

    /**
     * Keep track of the singleton.
     */
    private static MindMapEditPluginImpl implementation = null;

    /**
     * Create the instance.
     */
    public MindMapEditPlugin() {
        // The delegate locators are searched after this plugin's own resources when a string or
        // image key is missing here.
        super(new ResourceLocator[] { DCEditPlugin.INSTANCE, DIEditPlugin.INSTANCE,
                EcoreEditPlugin.INSTANCE, NotationEditPlugin.INSTANCE,
                DGEditPlugin.INSTANCE });
    }

    /**
     * Returns the singleton instance of the Eclipse plugin.
     * 
     * @return the singleton instance.
     */
    public ResourceLocator getPluginResourceLocator() {
        // Stays null until the Eclipse runtime constructs MindMapEditPluginImpl, so outside a
        // running platform this returns null.
        return implementation;
    }

    /**
     * Returns the singleton instance of the Eclipse plugin.
     * 
     * @return the singleton instance.
     */
    public static MindMapEditPluginImpl getImplementation() {
        // Null until the Eclipse runtime has created the plugin instance.
        return implementation;
    }

    /**
     * The actual implementation of the Eclipse <b>Plugin</b>.
     */
    public static class MindMapEditPluginImpl extends EclipsePlugin {
        /**
         * Creates an instance.
         */
        public MindMapEditPluginImpl() {
            // Runs when the platform activates the bundle; the static field is set only after the
            // superclass is initialised.
            super();

            // Remember the static instance.
            MindMapEditPlugin.implementation = this;
        }
    }

    /**
     * The implementation registered outside a running platform (see MindMapImageLoader), whose
     * helper reads the strings and icons next to this class.
     */
    public static class Implementation extends MindMapEditPluginImpl {
    }

}
