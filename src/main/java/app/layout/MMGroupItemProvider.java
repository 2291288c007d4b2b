package app.layout;

/**
 * Marker of the item providers for mind map groups (branch edges): MindMapItemProviderAdapterFactory lists it among its
 * supported types, so adapt(object, MMGroupItemProvider.class) answers with a provider implementing it.
 */
public interface MMGroupItemProvider {
}
