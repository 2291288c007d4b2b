package app.layout;

/**
 * Marker of the item providers for relations (boundaries): MindMapItemProviderAdapterFactory lists it among its
 * supported types, so adapt(object, RelationItemProvider.class) answers with a provider implementing it.
 */
public interface RelationItemProvider {
}
