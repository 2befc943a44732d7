package unnamed;

import java.util.Locale;

/**
 * The card holder name as cards print it: upper-case letters, single spaces between words and no
 * leading or trailing space. Letters of any script and the marks . ' - are kept; anything else is
 * dropped.
 */
public final class CardHolderNameUtil {

    private CardHolderNameUtil() {
    }

    /**
     * True when the name is empty or already in the printed form, e.g. "JOHN A. SMITH".
     */
    public static boolean isValid(String name) {
        if (name == null || name.isEmpty()) {
            return true;
        }
        return name.equals(format(name));
    }

    /**
     * The printed form of the name, e.g. " john  o'neil-smith! " gives "JOHN O'NEIL-SMITH". Null
     * gives "".
     */
    public static String format(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(name.length());
        boolean pendingSpace = false;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isWhitespace(c)) {
                pendingSpace = sb.length() > 0;
            } else if (Character.isLetter(c) || c == '.' || c == '\'' || c == '-') {
                if (pendingSpace) {
                    sb.append(' ');
                    pendingSpace = false;
                }
                sb.append(c);
            }
        }
        return sb.toString().toUpperCase(Locale.ROOT);
    }
}
