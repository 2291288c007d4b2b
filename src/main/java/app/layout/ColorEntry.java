package app.layout;

/**
 * A colour entry that carries its alpha (0-255).
 */
public interface ColorEntry {

    int getAlpha();
}
