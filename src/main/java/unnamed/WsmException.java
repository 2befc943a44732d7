package unnamed;

/**
 * A failure of the secure messaging with the watch (a bad packet, a missing or wrong key).
 */
public class WsmException extends Exception {
    public WsmException(String message) {
        super(message);
    }
}
