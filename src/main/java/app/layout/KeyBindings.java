package app.layout;

import java.awt.event.InputEvent;
import java.util.Properties;

import javax.swing.KeyStroke;

/**
 * Reads key strokes from a key map whose values are written as KeyStroke text, such as
 * "ctrl INSERT".
 */
public final class KeyBindings {

    /** The modifier bits in the form KeyEvent.getModifiers() gives them. */
    @SuppressWarnings("deprecation")
    private static final int MODIFIERS = InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK | InputEvent.META_MASK
            | InputEvent.ALT_MASK | InputEvent.ALT_GRAPH_MASK;

    private KeyBindings() {
    }

    public static int getKeyCode(Properties keyMap, String key) {
        // The key must exist and its text must parse, or getKeyStroke answers null and this
        // dereference throws.
        return stroke(keyMap, key).getKeyCode();
    }

    public static int getModifiers(Properties keyMap, String key) {
        // The mask keeps only the old-style modifier bits and drops the extended _DOWN_MASK bits
        // that getModifiers also carries.
        return stroke(keyMap, key).getModifiers() & MODIFIERS;
    }

    private static KeyStroke stroke(Properties keyMap, String key) {
        return KeyStroke.getKeyStroke(keyMap.getProperty(key));
    }
}
