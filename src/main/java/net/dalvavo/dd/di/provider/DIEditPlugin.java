package net.dalvavo.dd.di.provider;

import net.dalvavo.dd.dc.provider.DCEditPlugin;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.util.ResourceLocator;

/**
 * The resource locator of the edit support of the diagram interchange (di) model: its strings are read from the
 * plugin.properties next to this class.
 */
public final class DIEditPlugin extends EMFPlugin {

    public static final DIEditPlugin INSTANCE = new DIEditPlugin();

    private DIEditPlugin() {
        // Keys missing from the di properties are looked up next in the dc plug-in's strings.
        super(new ResourceLocator[] { DCEditPlugin.INSTANCE });
    }

    /**
     * Null outside a running platform, so strings come from this plug-in's own properties.
     */
    @Override
    public ResourceLocator getPluginResourceLocator() {
        return null;
    }
}
