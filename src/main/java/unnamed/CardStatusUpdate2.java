package unnamed;

/**
 * The partial row of transit_card_table that updateStatus writes: the template id, which also
 * selects the row, and the card's new status.
 */
public class CardStatusUpdate2 {

    public String templateId = "";

    public int cardStatus;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }
}
