/*
 * Loads the server's card list once per command and, inside the same io-subscribed chain, replaces
 * the phone's stored cards with it before reporting. PROGRESS is posted with no payload at
 * subscription, SUCCESS carries the server's list, and a failure of either the load or the store
 * ends in FAIL with no result. Both final stages stop the service.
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

import java.util.List;

/**
 * Brings the phone's access cards in line with the server's list: the server's cards replace the
 * stored ones, and the list is reported.
 */
public class AccessCardInitAction extends AccessCardResultHandler {
    public static final String TAG = "AccessCardInitAction";
    public final MutableLiveData<BaseCardResponse> resultLiveData;

    public AccessCardInitAction(AccessCardService service, int requestCode, AccessCardRepository repository,
            MutableLiveData<BaseCardResponse> resultLiveData) {
        super(service, requestCode, repository);
        this.resultLiveData = resultLiveData;
    }

    @Override
    public Disposable onCommand(Intent intent) {
        WpLogger.logVerbose(TAG, "onCommand");
        // The store step sits in map, so it runs only after a successful load; a failed load
        // leaves the stored cards as they were and goes straight to FAIL.
        return Single.wrap(AccessCardListRepository.create().loadAccessCards())
                .map(this::storeCards)
                .doOnSubscribe(d -> onResult(BaseService.OperationStage.PROGRESS, null))
                .subscribeOn(Schedulers.io())
                .subscribe(cards -> onResult(BaseService.OperationStage.SUCCESS, cards),
                        error -> onResultWithError(BaseService.OperationStage.FAIL, null, error));
    }

    /**
     * Returns the same list it stored, so SUCCESS reports exactly what the store was given; an
     * exception thrown here turns into FAIL.
     */
    private List<AccessCard> storeCards(List<AccessCard> cards) {
        WpLogger.logVerbose(TAG, "server cards: " + cards.size());
        this.callback.local.replaceAll(cards);
        return cards;
    }

    /**
     * PROGRESS only posts. SUCCESS and FAIL post the final result and then stop the service.
     */
    @Override
    public void onResultWithError(BaseService.OperationStage stage, Object result, Throwable e) {
        WpLogger.logVerbose(TAG, "onUpdate " + stage.name());
        switch (stage) {
            case INITIALIZE:
                this.resultLiveData.postValue(BaseCardResponse.init(EActionType.ACCESS_CARD_INIT, result));
                break;
            case PROGRESS:
                this.resultLiveData.postValue(BaseCardResponse.progress(EActionType.ACCESS_CARD_INIT, result));
                break;
            case SUCCESS:
                this.resultLiveData.postValue(BaseCardResponse.success(EActionType.ACCESS_CARD_INIT, result));
                // stopSelf() with no start id stops the service regardless of other pending start
                // requests.
                this.service.stopSelf();
                break;
            case FAIL:
                if (e != null) {
                    WpLogger.logVerbose(TAG, "onUpdate Exception: " + e);
                }
                // onCommand passes null as the result on failure, so only the error tells what
                // went wrong.
                this.resultLiveData.postValue(BaseCardResponse.fail(EActionType.ACCESS_CARD_INIT, result, e));
                this.service.stopSelf();
                break;
            default:
                break;
        }
    }
}
