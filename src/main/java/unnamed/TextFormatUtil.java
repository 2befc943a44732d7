package unnamed;

/**
 * Text formatting for list items bound by the data bindings.
 */
public final class TextFormatUtil {

    private TextFormatUtil() {
    }

    /**
     * The text on one line: line breaks and runs of white space become a single space and the ends
     * are trimmed. A null text stays null.
     */
    public static String format(String text) {
        if (text == null) {
            return null;
        }
        return text.trim().replaceAll("\\s+", " ");
    }
}
