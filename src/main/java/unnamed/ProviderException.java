package unnamed;

/**
 * No connection to the watch could be provided.
 */
public class ProviderException extends Exception {
    public ProviderException(String message) {
        super(message);
    }
}
