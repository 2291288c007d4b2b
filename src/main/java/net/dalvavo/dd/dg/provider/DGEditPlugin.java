package net.dalvavo.dd.dg.provider;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.util.ResourceLocator;

/**
 * The resource locator of the edit support of the diagram graphics (dg) model: its strings are read from the
 * plugin.properties next to this class.
 */
public final class DGEditPlugin extends EMFPlugin {

    public static final DGEditPlugin INSTANCE = new DGEditPlugin();

    private DGEditPlugin() {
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
