package app.layout;

/**
 * Hex text of numbers.
 */
public class HexStrings {

    /** Two upper-case hex digits: 128 gives "80". */
    public static String toHex(int value) {
        // The width is a minimum: 300 gives "12C", and a negative value gives eight digits, -1
        // giving "FFFFFFFF".
        return String.format("%02X", value);
    }
}
