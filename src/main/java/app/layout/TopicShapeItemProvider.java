package app.layout;

/**
 * Supported type of MindMapItemProviderAdapterFactory, so adapt(object, TopicShapeItemProvider.class) answers with
 * the object's item provider. NotationItemProvider implements it, and with it the providers of the diagram,
 * its shapes, edges and images; it marks no one kind of element.
 */
public interface TopicShapeItemProvider {
}
