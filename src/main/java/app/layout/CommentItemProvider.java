package app.layout;

/**
 * Marker of the item providers for comments (images): MindMapItemProviderAdapterFactory lists it among its
 * supported types, so adapt(object, CommentItemProvider.class) answers with a provider implementing it.
 */
public interface CommentItemProvider {
}
