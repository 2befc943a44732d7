/*
 * Reads and writes access cards through the DAO of the given AccessCardDatabase, converting
 * between AccessCard objects and the database's own row types. Reads return a Single from the DAO
 * and convert each row to an AccessCard with AccessCardEntityConverter. Writes convert the card
 * first, blocking the calling thread with blockingGet, and then call the DAO, so they must not run
 * on a thread that cannot block.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.repository.accesscard.local.roomdb.AccessCardDatabase;

import java.util.List;

/**
 *  Implements the {@link AccessCardRepository2} contract and provides
 *  Access card related data from local dbs.
 */
public class AccessCardRepositoryImpl implements AccessCardRepository2 {

    /**
     * Tag passed to every verbose log call in this class.
     */
    public static final String TAG = "m5";

    public final AccessCardDatabase database;

    public AccessCardRepositoryImpl(AccessCardDatabase database) {

        this.database = database;

    }

    /**
     * Turns a list of rows into a Single list of AccessCard by streaming it and mapping each
     * element through a new AccessCardEntityConverter; an empty list gives an empty list.
     */
    public static SingleSource mapToCards(List source) {

        return Observable3.fromIterable(source)

                .map(new AccessCardEntityConverter())

                .toList();

    }

    public static SingleSource mapToCardList(List source) {

        return Observable3.fromIterable(source)

                .map(new AccessCardEntityConverter())

                .toList();

    }

    @Override
    public boolean containsCard(String uid) {

        WpLogger.logVerbose(TAG, "isCardAdded");

        return database.accessCardDao().exists(uid);

    }

    @Override
    public void insertCard(AccessCard card) {

        WpLogger.logVerbose(TAG, "updateCardStatus");

        // Only a status update descriptor is built here, and it goes to updateCardStatus, so the
        // card's existing row is changed rather than a new one added.
        CardStatusUpdate descriptor =
                Single.just(card)
                        .map(new AccessCardStatusConverter())
                        .blockingGet();

        database.accessCardDao().updateCardStatus(descriptor);

    }

    @Override
    public Single<List<AccessCard>> getAllCards() {

        WpLogger.logVerbose(TAG, "getAllCards");

        return database.accessCardDao().getAll()

                .flatMap(AccessCardRepositoryImpl::mapToCards);

    }

    @Override
    public Single<List<AccessCard>> getCards(String uid) {

        WpLogger.logVerbose(TAG, "getCard");

        return database.accessCardDao().getByUid(uid)

                .flatMap(AccessCardRepositoryImpl::mapToCardList);

    }

    @Override
    public void updateCard(AccessCard card) {

        WpLogger.logVerbose(TAG, "addCard");

        // The converted AccessCard2 is handed to the DAO's insert.
        AccessCard2 descriptor =
                Single.just(card)
                        .map(new AccessCardConverter())
                        .blockingGet();

        database.accessCardDao().insert(descriptor);

    }

    @Override
    public void replaceAll(List<AccessCard> cards) {

        WpLogger.logVerbose(TAG, "updateCard");

        // Each card is converted in order and the whole list is sent to updateAll in one call; an
        // empty input sends an empty list.
        List<AccessCard2> descriptors =
                (List) Observable3.fromIterable(cards)
                        .map(new AccessCardConverter())
                        .toList()
                        .blockingGet();

        database.accessCardDao().updateAll(descriptors);

    }

    @Override
    public void deleteCard(AccessCard card) {

        WpLogger.logVerbose(TAG, "deleteCard");

        // The full conversion runs only to read the uid of the result.
        AccessCard2 descriptor =
                Single.just(card)
                        .map(new AccessCardConverter())
                        .blockingGet();

        database.accessCardDao().deleteByUid(descriptor.uid);

    }

    @Override
    public int deleteCard(String uid) {

        WpLogger.logVerbose(TAG, "deleteCard");

        // Returns whatever int the DAO's deleteByUid gives for this uid.
        return database.accessCardDao().deleteByUid(uid);

    }

}
