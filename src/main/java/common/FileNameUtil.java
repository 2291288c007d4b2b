package common;

/**
 * File name helpers.
 */
public final class FileNameUtil {

    private FileNameUtil() {
    }

    /**
     * The extension to append to the name: the given one when the name's last segment has none,
     * else the empty string. "topic" gives ".png", "topic.gif" and "a/b.png" give "".
     */
    public static String missingExtension(String name, String extension) {
        // Only '/' separates segments; a dot anywhere in the last one counts, so ".hidden" gives
        // "".
        String last = name.substring(name.lastIndexOf('/') + 1);
        return last.indexOf('.') < 0 ? extension : "";
    }
}
