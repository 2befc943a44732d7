/*
 * Reads a Mifare tag into an AccessCard as an RxJava Single. openOperation checks the tag and
 * defers the blocking readCard call until subscription, buildAccessCardResult maps its integer
 * result to an error or a card, and readAccessCard wraps that chain with the repository's
 * subscribe, success and error hooks.
 */
package unnamed;

import android.nfc.Tag;
import android.nfc.TagLostException;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;
import com.samsung.android.samsungpay.gear.china.model.accesscard.MifareCard;

public class MifareAccessCardReader extends BaseRepository {
    public static final String TAG;

    static {
        TAG = "s70";
    }

    public MifareAccessCardReader() {
        super(TAG);
    }

    public static MifareAccessCardReader create() {
        return new MifareAccessCardReader();
    }

    public Single<AccessCard> readAccessCard(Tag tag) {
        return openOperation(tag)
                .doOnSubscribe(this::onCardEvent)
                .doOnSuccess(this::onOperationSuccess)
                .onErrorResumeNext(this::onOperationError);
    }

    public final Single<AccessCard> openOperation(Tag tag) {
        WpLogger.logVerbose(TAG, "handleOperation");

        MifareReader mifareReader;
        try {
            // A reader that cannot be built is reported as a lost tag, returned as an error Single
            // rather than thrown, so callers see it only on subscribe.
            mifareReader = new MifareReader(tag);
        } catch (Exception e) {
            return Single.error(new TagLostException());
        }
        if (!mifareReader.isSupported()) {
            return Single.error(new UnsupportedOperationException());
        }

        // fromCallable runs readCard on whichever thread subscribes, once per subscription.
        return Single.fromCallable(mifareReader::readCard)
                .flatMap(processResult -> buildAccessCardResult(mifareReader, processResult));
    }

    private void onCardEvent(Disposable disposable) {
        stop();
    }

    public static SingleSource<AccessCard> buildAccessCardResult(MifareReader mifareReader, Integer processResult) {
        // -1: the tag was lost while reading
        if (-1 == processResult.intValue()) {
            return Single.error(new TagLostException());
        }
        // Any result other than -1 yields a card; for results other than -2 the status is left as
        // the AccessCard default.
        MifareCard originalCard = mifareReader.getCard();
        AccessCard accessCard = new AccessCard();
        accessCard.setUid(originalCard.getUid());
        accessCard.setSak(originalCard.getSak());
        accessCard.setAtqa(originalCard.getAtqa());
        // -2: the card is reported with status INITIALIZED
        if (-2 == processResult.intValue()) {
            accessCard.setCardStatus(EAccessCardStatus.INITIALIZED.getValue());
        }
        return Single.just(accessCard);
    }
}
