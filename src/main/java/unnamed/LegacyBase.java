package unnamed;

/**
 * The older name of {@link ResponseException}, kept for callers that still catch it.
 */
public class LegacyBase extends ResponseException {

    public LegacyBase(Notification2<?> response) {
        super(response);
    }
}
