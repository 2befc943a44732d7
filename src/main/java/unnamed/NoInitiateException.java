package unnamed;

/**
 * No wearable provider could be set up (started) for the active watch plugin.
 */
public class NoInitiateException extends ProviderException {
    public NoInitiateException(String message) {
        super(message);
    }
}
