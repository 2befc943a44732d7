package unnamed;

import java.security.SecureRandom;

/**
 * Random numbers for values that must not be guessable, e.g. a generated security code.
 */
public class RandomUtil {
    private static final SecureRandom random = new SecureRandom();

    /**
     * A number from 0 up to, but not including, bound.
     */
    public static int nextInt(int bound) {
        return random.nextInt(bound);
    }
}
