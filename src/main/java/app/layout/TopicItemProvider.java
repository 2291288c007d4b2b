package app.layout;

/**
 * Marker of the item providers for topics: MindMapItemProviderAdapterFactory lists it among its
 * supported types, so adapt(object, TopicItemProvider.class) answers with a provider implementing it.
 */
public interface TopicItemProvider {
}
