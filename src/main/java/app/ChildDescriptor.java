package app;

/**
 * A child the editor may create under an element (see FreeTextItemProvider.getChildDescriptors).
 */
public class ChildDescriptor {
}
