package app.layout;

/**
 * Marker of the item providers for groups (branch edges): MindMapItemProviderAdapterFactory lists it among its
 * supported types, so adapt(object, GroupItemProvider.class) answers with a provider implementing it.
 */
public interface GroupItemProvider {
}
