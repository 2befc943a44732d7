/*
 * Copies an NFC access card read from a tag in an incoming intent and posts the outcome as
 * BaseCardResponse values to a LiveData. onCommand reads the card through the repository, stores
 * it in currentCard, then asks the repository to copy it on an io thread and observes the result
 * on the main thread. Progress is reported when the chain is subscribed. A NoSuchElementException
 * is read as the end of the copy, not as an error, and the stored card's status picks success or
 * failure. Each SUCCESS or FAIL posts its response and then stops the service.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.Tag;
import android.os.Bundle;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.service.BaseService;
import com.samsung.android.samsungpay.gear.china.service.accesscard.AccessCardService;

import java.util.NoSuchElementException;

public class AccessCardCopyCommand extends AccessCardResultHandler {
    public static final String TAG = "x70";

    public final MutableLiveData<BaseCardResponse> resultData;
    /**
     * Set by prepareCopy after the read and before the copy, so handleException can report the
     * card being copied; it stays null if the read itself fails.
     */
    public AccessCard currentCard;

    public AccessCardCopyCommand(AccessCardService service, int id, AccessCardRepository repository, MutableLiveData<BaseCardResponse> resultData) {
        super(service, id, repository);
        this.resultData = resultData;
    }

    @Override
    public BaseDisposable onCommand(Intent intent) {
        Logger2.logVerbose(TAG, "onCommand");

        Bundle bundle = intent.getExtras();
        // The command returns null without starting any work when the intent has no extras or no
        // tag.
        if (bundle == null) {
            Logger2.logDebug(TAG, "onCommand, bundle is null");
            return null;
        }

        Tag tag = bundle.getParcelable("EXTRA_ACCESS_CARD_TAG");
        if (tag == null) {
            Logger2.logDebug(TAG, "onCommand, tag is null");
            return null;
        }

        Logger2.logVerbose(TAG, tag + "");

        // A value reaching onCardInvalid means the copy single emitted normally, and this command
        // reports that as a FAIL with a FormatException; SUCCESS is only posted from
        // handleException.
        return repository
                .readCard(tag)
                .flatMap(this::prepareCopy)
                .doOnSubscribe(this::onProgress)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCardInvalid, this::handleException);
    }

    @Override
    public void onResultWithError(BaseService.OperationStage stage, Object data, Throwable exception) {
        Logger2.logVerbose(TAG, "onUpdate " + stage.name());

        switch (stage) {
            case PROGRESS:
                resultData.postValue(BaseCardResponse.progress(EActionType.ACCESS_CARD_COPY, data));
                break;

            case SUCCESS:
                resultData.postValue(BaseCardResponse.success(EActionType.ACCESS_CARD_COPY, data));
                // Terminal stages post first and then stop the service; PROGRESS leaves it
                // running.
                service.stopSelf();
                break;

            case FAIL:
                if (exception != null) {
                    Logger2.logVerbose(TAG, "onUpdate Exception: " + exception);
                }

                resultData.postValue(BaseCardResponse.fail(EActionType.ACCESS_CARD_COPY, data, exception));
                service.stopSelf();
                break;
        }
    }

    private SingleSource<AccessCard> prepareCopy(AccessCard accessCard) {
        currentCard = accessCard;
        return repository.copyCard(accessCard);
    }

    private void onProgress(BaseDisposable d) {
        onResult(BaseService.OperationStage.PROGRESS, null);
    }

    private void onCardInvalid(AccessCard card) {
        onResultWithError(BaseService.OperationStage.FAIL, card, new FormatException());
    }

    public final void handleException(Throwable exception) {
        if (exception != null) {
            Logger2.logVerbose(TAG, "handleException: " + exception);
        }

        if (exception instanceof NoSuchElementException) {
            // Example: the copy ends with NoSuchElementException and the stored card's status
            // equals the value of INITIALIZED, so FAIL with a SecurityException is posted; any
            // other status is posted as SUCCESS with the card.
            if (EAccessCardStatus.INITIALIZED.getValue() == currentCard.getCardStatus()) {
                onResultWithError(BaseService.OperationStage.FAIL, currentCard, new SecurityException());
            } else {
                onResult(BaseService.OperationStage.SUCCESS, currentCard);
            }

        } else {
            // Any other error is passed through as the FAIL cause, with currentCard as data, which
            // is null if the read failed.
            onResultWithError(BaseService.OperationStage.FAIL, currentCard, exception);
        }
    }
}
