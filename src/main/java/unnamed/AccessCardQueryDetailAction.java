/*
 * Reads the cards stored on the phone, with no server call, and posts them twice from one
 * emission. INITIALIZE goes out when the io-subscribed chain is subscribed. onCardsLoaded then
 * posts a copy of the full list as PROGRESS and the same list minus inactive cards as SUCCESS. A
 * read failure posts FAIL with no result; SUCCESS and FAIL stop the service.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the phone's access cards for the detail screen: INITIALIZE when the query starts, the
 * stored list (PROGRESS, which the screen's model takes as its list), then the active cards
 * (SUCCESS).
 */
public class AccessCardQueryDetailAction extends AccessCardResultHandler {
    public static final String TAG = "AccessCardQueryDetailAction";
    public final MutableLiveData<BaseCardResponse> resultLiveData;

    public AccessCardQueryDetailAction(AccessCardService service, int requestCode, AccessCardRepository repository,
            MutableLiveData<BaseCardResponse> resultLiveData) {
        super(service, requestCode, repository);
        this.resultLiveData = resultLiveData;
    }

    @Override
    public Disposable onCommand(Intent intent) {
        WpLogger.logVerbose(TAG, "onCommand");
        return this.callback.getCards()
                .doOnSubscribe(d -> onResult(BaseService.OperationStage.INITIALIZE, null))
                .subscribeOn(Schedulers.io())
                .subscribe(this::onCardsLoaded,
                        error -> onResultWithError(BaseService.OperationStage.FAIL, null, error));
    }

    private void onCardsLoaded(List<AccessCard> cards) {
        // The copy is needed because removeIf below edits cards in place, and postValue hands the
        // value to the main thread to be read later. Without the copy, PROGRESS would lose the
        // inactive cards too. With three stored cards, one of them inactive, PROGRESS carries
        // three and SUCCESS two.
        onResult(BaseService.OperationStage.PROGRESS, new ArrayList<>(cards));
        // getCards builds an ArrayList, so the list can be edited here.
        cards.removeIf(AccessCardQueryCommand::isInactiveCard);
        onResult(BaseService.OperationStage.SUCCESS, cards);
    }

    /**
     * PROGRESS only posts. SUCCESS and FAIL post the final result and then stop the service.
     */
    @Override
    public void onResultWithError(BaseService.OperationStage stage, Object result, Throwable e) {
        WpLogger.logVerbose(TAG, "onUpdate " + stage.name());
        switch (stage) {
            case INITIALIZE:
                // Sent by onCommand at subscription, before any card is read, with no payload.
                this.resultLiveData.postValue(BaseCardResponse.init(EActionType.ACCESS_CARD_QUERY_DETAIL, result));
                break;
            case PROGRESS:
                this.resultLiveData.postValue(BaseCardResponse.progress(EActionType.ACCESS_CARD_QUERY_DETAIL, result));
                break;
            case SUCCESS:
                this.resultLiveData.postValue(BaseCardResponse.success(EActionType.ACCESS_CARD_QUERY_DETAIL, result));
                // Stops the service even when other start requests are pending, since no start id
                // is passed.
                this.service.stopSelf();
                break;
            case FAIL:
                if (e != null) {
                    WpLogger.logVerbose(TAG, "onUpdate Exception: " + e);
                }
                this.resultLiveData.postValue(BaseCardResponse.fail(EActionType.ACCESS_CARD_QUERY_DETAIL, result, e));
                this.service.stopSelf();
                break;
            default:
                break;
        }
    }
}
