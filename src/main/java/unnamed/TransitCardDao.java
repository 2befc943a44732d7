package unnamed;

import java.util.List;

/**
 * Data access for transit_card_table, keyed by the card's template id; TransitCardDaoImpl holds the
 * statements. Readers return a Single that runs the query when subscribed, writers run at once and
 * must be called off the main thread.
 */
public abstract class TransitCardDao {

    public TransitCardDao() {
    }

    public abstract Single<List<TransitCard2>> getAll();

    /** Fails with an empty-result error when no card has this template id. */
    public abstract Single<TransitCard2> getByTemplateId(String templateId);

    public abstract boolean exists(String templateId);

    public abstract void deleteAll();

    public abstract void insert(TransitCard2 card);

    public abstract void insertAll(List<TransitCard2> cardList);

    public abstract void update(TransitCard2 card);

    public abstract void updateRangeInfo(CardRangeInfo cri);

    public abstract void updateStatus(CardStatusUpdate2 csu);

    /**
     * Replaces the table's contents with the given cards. TransitCardDaoImpl runs this inside one
     * transaction, so a failure leaves the old cards in place.
     */
    public void replaceAll(List<TransitCard2> cardList) {
        deleteAll();
        insertAll(cardList);
    }
}
