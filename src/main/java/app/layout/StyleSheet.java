package app.layout;

/**
 * A style sheet shared by the style resolver.
 */
public class StyleSheet {
}
