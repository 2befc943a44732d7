// Stands in for the MRZ check digit verifier of the identity scan SDK, which no registry serves:
// checks a field of a machine-readable zone against its check digit (ICAO Doc 9303, weights 7-3-1).
package unnamed;

public class CheckDigitVerifier {

    private static final int[] WEIGHTS = {7, 3, 1};

    /** True when checkDigit is the check digit of content. */
    public boolean verify(String content, String checkDigit) {
        if (content == null || checkDigit == null || checkDigit.length() != 1) {
            return false;
        }
        int expected = valueOf(checkDigit.charAt(0));
        if (expected < 0 || expected > 9) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < content.length(); i++) {
            int value = valueOf(content.charAt(i));
            if (value < 0) {
                return false;
            }
            sum += value * WEIGHTS[i % WEIGHTS.length];
        }
        return sum % 10 == expected;
    }

    /** Digits count as themselves, A..Z as 10..35 and the filler '<' as 0; -1 for anything else. */
    private static int valueOf(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        } else if (c >= 'A' && c <= 'Z') {
            return c - 'A' + 10;
        } else if (c == '<') {
            return 0;
        }
        return -1;
    }
}
