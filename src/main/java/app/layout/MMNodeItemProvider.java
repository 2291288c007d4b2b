package app.layout;

/**
 * Marker of the item providers for mind map nodes (diagrams): MindMapItemProviderAdapterFactory lists it among its
 * supported types, so adapt(object, MMNodeItemProvider.class) answers with a provider implementing it.
 */
public interface MMNodeItemProvider {
}
