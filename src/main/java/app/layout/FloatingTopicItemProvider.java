package app.layout;

/**
 * Marker of the item providers for floating topics: MindMapItemProviderAdapterFactory lists it among its
 * supported types, so adapt(object, FloatingTopicItemProvider.class) answers with a provider implementing it.
 */
public interface FloatingTopicItemProvider {
}
