package app.layout;

/**
 * Marker of the item providers for mind map topics: MindMapItemProviderAdapterFactory lists it among its
 * supported types, so adapt(object, MMTopicItemProvider.class) answers with a provider implementing it.
 */
public interface MMTopicItemProvider {
}
