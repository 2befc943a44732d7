package unnamed;

/**
 * A change of a card that the payment operation reports to the screens and notifications: the
 * card, its new state and whether the change was applied.
 */
public class PushEvent {
    public String enrollmentId;
    public String cardName;
    private int cardState;
    private String cardType;
    private String productType;
    /** The change was applied (false: the update failed). */
    private boolean updated;
    /** No notification is shown for the change. */
    private boolean silent;

    public void setEnrollmentId(String enrollmentId) {
        this.enrollmentId = enrollmentId;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public int getCardState() {
        return cardState;
    }

    public void setCardState(int cardState) {
        this.cardState = cardState;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** The card's new state; 0 is active. */
    public int getStatus() {
        return cardState;
    }
}
