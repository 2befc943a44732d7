package unnamed;

/**
 * A payment card as the transit (open loop) screens list it.
 */
public class CardInfo {
    public String enrollmentId;
    public String cardName;
    public String cardLastFour;
    public String cardType;
    // The card art URL from the card database
    public String cardImage;
    public CardState cardState = CardState.CARD_STATE_UNKNOWN;
    // The second line and the label the card list item shows under the card name
    public String subtitle;
    public String label;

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
