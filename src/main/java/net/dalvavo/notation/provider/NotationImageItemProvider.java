package net.dalvavo.notation.provider;

import org.eclipse.emf.common.notify.AdapterFactory;

/**
 * Item provider of a notation shape that shows an image.
 */
public class NotationImageItemProvider extends NotationShapeItemProvider {

    /**
     * Adds nothing to the shape provider: an image shape gets the shape's width, height and
     * bounds.
     */
    public NotationImageItemProvider(AdapterFactory adapterFactory) {
        super(adapterFactory);
    }
}
