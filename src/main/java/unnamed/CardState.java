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

    /** State of a China card on the watch (CardInfo2.getState()): added, or a blank card written. */
    public enum CnCardState {
        CREATED(1),
        WRITTEN(2);

        private final int value;

        CnCardState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static final CnCardState CREATED = CnCardState.CREATED;
    public static final CnCardState WRITTEN = CnCardState.WRITTEN;

    /** Tap-and-go state of the watch, kept by the payment framework. */
    public static final TapNGoState tapNGo = new TapNGoState();
}
