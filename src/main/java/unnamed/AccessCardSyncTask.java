/*
 * Loads the stored access cards, checks each card marked deleted against a status fetched from the
 * repository, and reports the outcome to a LiveData. onCommand chains getCards, then mapCardList,
 * which runs mapAccessCard on each card in turn; mapAccessCard hands deleted cards to checkStatus.
 * The final list goes to onSuccess, and any error goes to onException. onResultWithError turns
 * each stage into a BaseCardResponse posted to result, and stops the service once the sync
 * succeeds or fails.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import android.content.Intent;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.service.BaseService;
import com.samsung.android.samsungpay.gear.china.service.accesscard.AccessCardService;

import java.util.List;

public class AccessCardSyncTask extends AccessCardResultHandler {
    public static final String TAG = "";
    /**
     * Receives one response per stage; postValue is used because the calls can arrive from a
     * background thread.
     */
    public final MutableLiveData<BaseCardResponse> result;

    public AccessCardSyncTask(AccessCardService accessCardService, int i, AccessCardRepository accessCardRepository, MutableLiveData<BaseCardResponse> mutableLiveData) {
        super(accessCardService, i, accessCardRepository);
        this.result = mutableLiveData;
    }

    private void onProgress(Disposable unused) {
        onResult(BaseService.OperationStage.PROGRESS, null);
    }

    private void onSuccess(List<AccessCard> list) {
        onResult(BaseService.OperationStage.SUCCESS, list);
    }

    // Reconciles a card that is locally marked deleted with the status reported for it
    private ObservableSource checkStatus(AccessCard accessCard, Integer currentStatus) {
        // A card the repository also reports as DELETED is removed from local storage, and the
        // stream emits whatever deleteCard emits instead of the card.
        if (EAccessCardStatus.DELETED.getValue()==currentStatus.intValue()) {
            return repository.deleteCard(accessCard).toObservable();
        }
        // A differing status is resolved before storing: reported CREATING becomes CREATE_FAILED
        // and reported DELETING becomes DELETE_FAILED. For any other differing value the card is
        // stored with its status unchanged.
        if (currentStatus.intValue()!=accessCard.getCardStatus()) {
            if (EAccessCardStatus.CREATING.getValue()==currentStatus.intValue()) {
                accessCard.setCardStatus(EAccessCardStatus.CREATE_FAILED.getValue());
            } else if (EAccessCardStatus.DELETING.getValue()==currentStatus.intValue()) {
                accessCard.setCardStatus(EAccessCardStatus.DELETE_FAILED.getValue());
            }
            return repository.updateStoredCard(accessCard).toObservable();
        }
        // Matching statuses need no write, so the card passes through as it is.
        return Observable3.just(accessCard);
    }

    private ObservableSource mapAccessCard(AccessCard accessCard) {
        // Only cards whose status maps to DELETED cost a repository round trip; every other card
        // is emitted directly.
        EAccessCardStatus enumErrorFromValue = EAccessCardStatus.getEnum(accessCard.getCardStatus());
        if (EAccessCardStatus.DELETED.equals(enumErrorFromValue)) {
            return repository.fetchCardStatus(accessCard).toObservable().flatMap(currentStatus -> checkStatus(accessCard, currentStatus));
        }
        return Observable3.just(accessCard);
    }

    private SingleSource<List<AccessCard>> mapCardList(List<AccessCard> list) {
        // concatMap handles one card at a time in list order, so the resulting list keeps the
        // input order. An empty input yields an empty list, which still reaches onSuccess.
        return Observable3.fromIterable(list).concatMap(accessCard -> mapAccessCard(accessCard)).toList();
    }

    @Override
    public Disposable onCommand(Intent intent) {
        WpLogger.logVerbose(TAG, "onCommand");
        // Repository work runs on the io scheduler, PROGRESS is reported at subscription before
        // any work starts, and results are delivered on the main thread. The returned Disposable
        // lets the caller cancel the sync.
        return repository.getCards().flatMap(list -> mapCardList(list)).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> onProgress(disposable))
                .observeOn(Schedulers.mainThread())
                .subscribe(list -> onSuccess(list), throwable -> onException(throwable));
    }

    public final void onException(Throwable th) {
        // With no throwable, FAIL is reported without an error object.
        if (th==null) {
            onResult(BaseService.OperationStage.FAIL, null);
            return;
        }
        WpLogger.logVerbose(TAG, "handleException: " + th);
        onResultWithError(BaseService.OperationStage.FAIL, null, th);
    }

    @Override
    public void onResultWithError(BaseService.OperationStage operationStage, Object data, Throwable th) {
        WpLogger.logVerbose(TAG, "onUpdate " + operationStage.name());
        // PROGRESS leaves the service running, while SUCCESS and FAIL both stop it after posting.
        // Any other stage posts nothing.
        if (operationStage==BaseService.OperationStage.PROGRESS) {
            this.result.postValue(BaseCardResponse.progress(EActionType.ACCESS_CARD_SYNC, data));
        } else if (operationStage==BaseService.OperationStage.SUCCESS) {
            this.result.postValue(BaseCardResponse.success(EActionType.ACCESS_CARD_SYNC, data));
            this.service.stopSelf();
        } else if (operationStage==BaseService.OperationStage.FAIL) {
            if (th!=null) {
                WpLogger.logVerbose(TAG, "onUpdate Exception: " + th);
            }
            // Failure responses always carry null data, whatever data was passed in.
            this.result.postValue(BaseCardResponse.fail(EActionType.ACCESS_CARD_SYNC, null, th));
            this.service.stopSelf();
        }
    }
}
