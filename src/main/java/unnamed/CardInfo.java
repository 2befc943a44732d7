package unnamed;

/**
 * A payment card as the transit (open loop) screens list it.
 */
public class CardInfo {
    public String enrollmentId;
    public String cardName;
    public String cardLastFour;
    public CardState cardState = CardState.CARD_STATE_UNKNOWN;

    public CardInfo() {
    }

    public CardState getState() {
        return cardState;
    }

    // The state whose name the list item shows
    public CardState getStateName() {
        return cardState;
    }

    @Override
    public String toString() {
        return "CardInfo{enrollmentId=" + enrollmentId + ", cardState=" + cardState + "}";
    }
}
