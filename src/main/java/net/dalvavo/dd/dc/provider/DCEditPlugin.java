package net.dalvavo.dd.dc.provider;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.util.ResourceLocator;

/**
 * The resource locator of the edit support of the diagram common (dc) model: its strings are read from the
 * plugin.properties next to this class.
 */
public final class DCEditPlugin extends EMFPlugin {

    public static final DCEditPlugin INSTANCE = new DCEditPlugin();

    private DCEditPlugin() {
        // No delegate locators, so a key missing from this plug-in's own properties is not looked
        // up anywhere else.
        super(new ResourceLocator[] {  });
    }

    /**
     * Null outside a running platform, so strings come from this plug-in's own properties.
     */
    @Override
    public ResourceLocator getPluginResourceLocator() {
        return null;
    }
}
