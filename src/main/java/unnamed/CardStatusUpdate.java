package unnamed;

/**
 * The partial row of access_card_table that updateCardStatus writes: the card's uid, which also
 * selects the row, and its new status.
 */
public class CardStatusUpdate {

    public String uid = "";

    public int cardStatus;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }
}
