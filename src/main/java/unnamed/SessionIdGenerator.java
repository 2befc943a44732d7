package unnamed;

import java.security.SecureRandom;

/**
 * Ids of the secure messaging sessions with the watch: random, positive and never 0, which marks
 * "no session".
 */
public class SessionIdGenerator {
    private static final SecureRandom random = new SecureRandom();

    public static long generate() {
        long id;
        do {
            id = random.nextLong() & Long.MAX_VALUE;
        } while (id == 0);
        return id;
    }
}
