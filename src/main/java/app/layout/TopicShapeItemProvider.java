package app.layout;

/**
 * Marker of the item providers for topic shapes: MindMapItemProviderAdapterFactory lists it among its
 * supported types, so adapt(object, TopicShapeItemProvider.class) answers with a provider implementing it.
 */
public interface TopicShapeItemProvider {
}
