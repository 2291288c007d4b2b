package net.dalvavo.jomt.jutil;

import java.awt.Font;
import java.awt.font.FontRenderContext;

/**
 * Text widths measured with the font's own metrics (anti-aliased, fractional), which need no
 * screen.
 */
public final class TextMetrics {

    /**
     * A null transform means identity, so the widths depend on no screen or graphics device.
     */
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);

    private TextMetrics() {
    }

    /** The advance width of the text. */
    public static double measure(Font font, String text) {
        return font.getStringBounds(text, CONTEXT).getWidth();
    }

    /** The width of one character, given as text. */
    public static double measureChar(Font font, String character) {
        return measure(font, character);
    }

    /**
     * The width of the widest line once the text is broken at its line breaks and wrapped at
     * spaces to the given width; the first line starts at the indent. A word wider than the width
     * keeps a line of its own.
     */
    public static double measureWrapped(Font font, String text, double width, double indent) {
        double widest = 0.0D;
        double start = indent;
        // The -1 limit keeps trailing empty paragraphs, so "a\n" counts as two lines; null text
        // measures as one empty line.
        for (String paragraph : (text == null ? "" : text).split("\n", -1)) {
            String line = "";
            // Splitting on single spaces with the -1 limit turns runs of spaces into empty words,
            // and each still adds a space's width.
            for (String word : paragraph.split(" ", -1)) {
                String longer = line.isEmpty() ? word : line + " " + word;
                // A break never comes before a line's first word, so an over-wide word keeps a
                // line of its own. For example, with a width of 100, an indent of 20, each word 50
                // wide and "aa bb" 110 wide, 20 + 110 > 100 breaks the line, giving 70 for the
                // first line and 50 for the second.
                if (!line.isEmpty() && start + measure(font, longer) > width) {
                    // The finished line counts from its start, which is the indent for the very
                    // first line and 0 after that.
                    widest = Math.max(widest, start + measure(font, line));
                    // Only the first line of the whole text is indented; every later line and
                    // paragraph starts at 0.
                    start = 0.0D;
                    line = word;
                } else {
                    line = longer;
                }
            }
            // The last line of each paragraph is counted even when it is empty.
            widest = Math.max(widest, start + measure(font, line));
            start = 0.0D;
        }
        return widest;
    }
}
