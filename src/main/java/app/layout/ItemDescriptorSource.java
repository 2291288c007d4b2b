package app.layout;

import java.util.List;

import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;

/**
 * Where the property descriptors of an object come from: the item provider a descriptor is
 * decorated for.
 */
public interface ItemDescriptorSource {

    /**
     * The descriptors the source's item provider gives for the object.
     */
    List<IItemPropertyDescriptor> getPropertyDescriptors(Object object);
}
