package unnamed;

import java.util.List;

/**
 * Data access for access_card_table; AccessCardDaoImpl holds the statements. Readers return a
 * Single that runs the query when subscribed, writers run at once on the calling thread.
 */
public abstract class AccessCardDao {

    public AccessCardDao() {
    }

    /** All stored cards, oldest registration first. */
    public abstract Single<List<AccessCard2>> getAll();

    /** The card with this uid, as a list of at most one. */
    public abstract Single<List<AccessCard2>> getByUid(String uid);

    public abstract boolean exists(String uid);

    public abstract int deleteByUid(String uid);

    public abstract void deleteAll();

    public abstract void insert(AccessCard2 card);

    public abstract void insertAll(List<AccessCard2> cards);

    public abstract void update(AccessCard2 card);

    public abstract void updateCardStatus(CardStatusUpdate update);

    /**
     * Replaces the table's contents with the given cards. AccessCardDaoImpl runs this inside one
     * transaction, so a failure leaves the old cards in place.
     */
    public void updateAll(List<AccessCard2> cards) {
        deleteAll();
        insertAll(cards);
    }
}
