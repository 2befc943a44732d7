/*
 * Updates one access card passed in an intent and reports each stage to a shared LiveData.
 * onCommand checks the card from the extras, then chains loadCard and updateCard on the repository
 * callback. On the main thread, handleResult saves the same card object and reports SUCCESS. Every
 * response is tagged ACCESS_CARD_UPDATE and posted to responseLiveData, and a final SUCCESS or
 * FAIL also stops the owning service. The card is kept in a field because the stage after the
 * update saves that instance rather than anything the update emits.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.service.BaseService;
import com.samsung.android.samsungpay.gear.china.service.accesscard.AccessCardService;

import java.util.NoSuchElementException;

public class AccessCardUpdateCommand extends AccessCardResultHandler {

    public static final String TAG = "j75";
    /**
     * Set by onCommand and read later by onAccessChecked, which passes this same instance to
     * handleResult for saving.
     */
    public AccessCard accessCard;
    public final MutableLiveData<BaseCardResponse> responseLiveData;

    public AccessCardUpdateCommand(AccessCardService service,
                                   int startId,
                                   AccessCardRepository callback,
                                   MutableLiveData<BaseCardResponse> responseLiveData) {
        super(service, startId, callback);
        this.responseLiveData = responseLiveData;
    }

    @Override
    public Disposable onCommand(Intent i) {
        WpLogger.logVerbose(TAG, "onCommand");

        final Bundle data = i.getExtras();

        accessCard = data.getParcelable("EXTRA_ACCESS_CARD");
        // A missing card fails at once with NoSuchElementException and a null result, and no
        // subscription is made, so the returned Disposable is null.
        if (accessCard == null) {
            WpLogger.logDebug(TAG, "onCommand, card is null");
            onResultWithError(BaseService.OperationStage.FAIL, null, new NoSuchElementException());
            return null;
        }
        // Only CREATED or WRITTEN cards go on; any other status fails with IllegalStateException
        // before the repository is touched.
        EAccessCardStatus status = EAccessCardStatus.getEnum(accessCard.getCardStatus());
        if (!EAccessCardStatus.CREATED.equals(status) &&
                !EAccessCardStatus.WRITTEN.equals(status)) {
            WpLogger.logDebug(TAG, "onCommand, card status:" + status.name());
            onResultWithError(BaseService.OperationStage.FAIL, accessCard, new IllegalStateException());
            return null;
        }
        WpLogger.logVerbose(TAG, "" + accessCard);

        // flatMap feeds the loaded value into updateCard, doOnSubscribe posts PROGRESS before any
        // work runs, and observeOn moves the Boolean result to onAccessChecked and any error to
        // handleException on the main thread.
        return callback.loadCard(accessCard)
                .flatMap(callback::updateCard)
                .doOnSubscribe(this::onProgress)
                .observeOn(Schedulers.mainThread())
                .subscribe(this::onAccessChecked, this::handleException);
    }

    @Override
    public void onResultWithError(BaseService.OperationStage stage, Object result, Throwable exception) {
        WpLogger.logVerbose(TAG, "onUpdate " + stage.name());
        switch (stage) {
            case PROGRESS:
                responseLiveData.postValue(BaseCardResponse.progress(EActionType.ACCESS_CARD_UPDATE, result));
                return;
            case SUCCESS:
                responseLiveData.postValue(BaseCardResponse.success(EActionType.ACCESS_CARD_UPDATE, result));
                service.stopSelf();
                break;
            case FAIL:
                if (exception != null) {
                    WpLogger.logVerbose(TAG, "onUpdate Exception: " + exception);
                }
                responseLiveData.postValue(BaseCardResponse.fail(EActionType.ACCESS_CARD_UPDATE, null, exception));
                service.stopSelf();
                break;
        }
    }

    /**
     * The Disposable is ignored; subscribing only triggers the PROGRESS report.
     */
    private void onProgress(Disposable disposable) {
        onResult(BaseService.OperationStage.PROGRESS, null);
    }

    private void onAccessChecked(Boolean res) {
        if (!res) {
            handleException(new ServerError());
        }

        handleResult(accessCard);
    }

    public final void handleException(Throwable exception) {
        // A null throwable still ends in FAIL, reported through onResult with no exception
        // attached.
        if(exception == null){
            onResult(BaseService.OperationStage.FAIL, null);
            return;
        }
        WpLogger.logVerbose(TAG, "handleException: " + exception);
        onResultWithError(BaseService.OperationStage.FAIL, null, exception);
    }


    public final void handleResult(AccessCard result) {
        WpLogger.logVerbose(TAG, "handleResult");

        // The save result comes back on the main thread, and its Disposable is passed to the
        // service's executeCommand.
        Disposable disposable = callback.saveCard(result)
                .observeOn(Schedulers.mainThread())
                .subscribe(res -> onResultSuccess(result, res), this::handleException);
        service.executeCommand(disposable);
    }

    /**
     * The Boolean from saveCard is not checked; SUCCESS always carries the card that was saved.
     */
    private void onResultSuccess(AccessCard result, Boolean res) {
        onResult(BaseService.OperationStage.SUCCESS, result);
    }
}
