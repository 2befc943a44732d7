package unnamed;

import android.nfc.Tag;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;
import com.samsung.android.samsungpay.gear.china.model.server.accesscard.AddDeleteServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.accesscard.AddDeleteServerResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * What the access card commands do with a card: the phone's store (AccessCardRepositoryImpl),
 * the server (status and info updates) and the watch, where the card is written to the secure
 * element. Every method returns a Single that does its work when subscribed.
 */
public class AccessCardRepository {

    public static final String TAG = "AccessCardRepository";

    public final AccessCardRepository2 local;
    public final CardMapper<AccessCard> mapper;

    public AccessCardRepository(AccessCardRepositoryImpl local, CardMapper<AccessCard> mapper) {
        this.local = local;
        this.mapper = mapper;
    }

    /** The cards stored on the phone, oldest first. */
    public Single<List<AccessCard>> getCards() {
        return Single.wrap(local.getAllCards()).map(ArrayList::new);
    }

    public Single<List<AccessCard>> getAllCards() {
        return getCards();
    }

    /**
     * The given card (with its new details) once the phone is found to store a card with its uid;
     * fails with NoSuchElementException when none.
     */
    public Single<AccessCard> loadCard(AccessCard card) {
        // Read off the caller's thread: the update command subscribes on the main thread.
        return Single.wrap(local.getCards(card.getUid())).subscribeOn(Schedulers.io()).flatMap(list -> list.isEmpty()
                ? Single.<AccessCard>error(new NoSuchElementException("card is not stored: " + card.getUid()))
                : Single.just(card));
    }

    /** The status the server keeps for the card. */
    public Single<Integer> fetchCardStatus(AccessCard card) {
        return Single.wrap(AccessCardStatusHandler.create().queryCardStatus(card));
    }

    /**
     * Sends the card's details to the server and, when it took them, stores them too; true when
     * the server took them. A server that cannot be reached leaves the stored card as it was.
     */
    public Single<Boolean> updateCard(AccessCard card) {
        return Single.wrap(AccessCardServerUpdater.create().updateAccessCard(card)).observeOn(Schedulers.io()).map(ok -> {
            if (ok) {
                card.setUpdateDateTime(System.currentTimeMillis());
                local.updateCard(card);
            }
            return ok;
        });
    }

    /** Stores the card's status and details on the phone only, and emits the card. */
    public Single<AccessCard> updateStoredCard(AccessCard card) {
        return Single.fromCallable(() -> {
            card.setUpdateDateTime(System.currentTimeMillis());
            local.updateCard(card);
            return card;
        });
    }

    /** Removes the card from the phone's store and emits it. */
    public Single<AccessCard> deleteCard(AccessCard card) {
        return Single.fromCallable(() -> {
            local.deleteCard(card.getUid());
            return card;
        });
    }

    /** Writes the card's details to the watch; true when the watch took them. */
    public Single<Boolean> saveCard(AccessCard card) {
        return Single.wrap(WearableAccessCardCommand.create().execute(card));
    }

    /** Reads a door card from an NFC tag. */
    public Single<AccessCard> readCard(Tag tag) {
        return Single.wrap(MifareAccessCardReader.create().readAccessCard(tag));
    }

    /**
     * Takes a card read from a tag for copying. A card that cannot be copied (no UID) is emitted as
     * it is. Otherwise it is marked CREATING, ready for the add step (which enrols it on the server,
     * writes it to the watch and stores it), and the copy ends without a value
     * (NoSuchElementException).
     */
    public Single<AccessCard> copyCard(AccessCard card) {
        if (TextUtils.isEmpty(card.getUid())) {
            return Single.just(card);
        }
        card.setCardStatus(EAccessCardStatus.CREATING.getValue());
        return Single.error(new NoSuchElementException("copy finished"));
    }
    // ---- the steps of adding a card (AccessCardAddHandler) ----

    /** The server's path that enrols a card; the same request body serves deletion. */
    public static final String ADD_CARD_URL = "payment/v1.0/pmt/doorkey/addvc";

    /** Stores the card on the phone as it is and emits it. */
    public Single<AccessCard> checkCard(AccessCard card) {
        return Single.fromCallable(() -> {
            card.setUpdateDateTime(System.currentTimeMillis());
            local.updateCard(card);
            return card;
        });
    }

    /**
     * Enrols the card on the server, which gives it its applet id (aid); the card is stored with
     * that id and emitted.
     */
    public Single<AccessCard> resolveCard(AccessCard card) {
        // The server's answer arrives on the main thread; the store is written off it.
        return RemoteTransitCardRepository.send(new AddDeleteServerRequest(card, ADD_CARD_URL))
                .observeOn(Schedulers.io()).map(body -> {
            AddDeleteServerResponse response = new AddDeleteServerResponse(body);
            if (!TextUtils.isEmpty(response.getAid())) {
                card.setAid(response.getAid());
            }
            if (card.getRegisterDateTime() == 0L) {
                card.setRegisterDateTime(System.currentTimeMillis());
            }
            local.updateCard(card);
            return card;
        });
    }

    /** Tells the server the card's status; true when the server took it. */
    public Single<Boolean> toSingle(AccessCard card) {
        return Single.wrap(AccessCardStatusUpdater.create().updateAccessCardStatus(card));
    }

    /** Sends the card's details (name, place, picture) to the server; true when it took them. */
    public Single<Boolean> wrapCard(AccessCard card) {
        return updateCard(card);
    }

    /**
     * Writes the card to the watch; when the watch took it the card is CREATED. True when the
     * watch took it.
     */
    public Single<Boolean> queryCard(AccessCard card) {
        return saveCard(card).map(written -> {
            if (written) {
                card.setCardStatus(EAccessCardStatus.CREATED.getValue());
            }
            return written;
        });
    }
}
