package unnamed;

/**
 * Setup stages the home screen and the notice dialog compare the stored stage with (see
 * {@link StatusCodes}).
 */
public final class StageConstants {
    /** Setup is complete: the home screen may show the card list. */
    public static final int SETUP_DONE = StatusCodes.STATUS_DONE;
    /** Notices are shown once the service is active for the user. */
    public static final int NOTICE_STAGE = StatusCodes.STATUS_ACTIVE;

    private StageConstants() {
    }
}
