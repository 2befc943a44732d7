package unnamed;

/**
 * State of a payment card on the watch, as the transit screens show it.
 */
public enum CardState {
    CARD_STATE_ACTIVE,
    CARD_STATE_SUSPENDED,
    CARD_STATE_ACTIVATION_PENDING,
    CARD_STATE_UNVERIFIED,
    CARD_STATE_DELETED,
    CARD_STATE_UNKNOWN;

    /** Tap-and-go state of the watch, kept by the payment framework. */
    public static final TapNGoState tapNGo = new TapNGoState();
}
