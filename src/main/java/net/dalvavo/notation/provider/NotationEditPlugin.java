package net.dalvavo.notation.provider;

import net.dalvavo.dd.dc.provider.DCEditPlugin;
import net.dalvavo.dd.di.provider.DIEditPlugin;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.util.ResourceLocator;

/**
 * The resource locator of the edit support of the notation model: its strings are read from the
 * plugin.properties next to this class.
 */
public final class NotationEditPlugin extends EMFPlugin {

    public static final NotationEditPlugin INSTANCE = new NotationEditPlugin();

    private NotationEditPlugin() {
        // Strings not found in this plug-in's properties are looked up in the DI edit plug-in,
        // then in the DC one.
        super(new ResourceLocator[] { DIEditPlugin.INSTANCE, DCEditPlugin.INSTANCE });
    }

    /**
     * Null outside a running platform, so strings come from this plug-in's own properties.
     */
    @Override
    public ResourceLocator getPluginResourceLocator() {
        return null;
    }
}
