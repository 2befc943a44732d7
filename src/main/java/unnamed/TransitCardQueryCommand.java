/*
 * Loads the transit cards stored on the phone through the listener's getLocalCards and posts
 * progress, then the list or a failure, under the query action. PROGRESS is posted when the chain
 * is subscribed. The result is switched to the main thread, and onCardsLoaded hands the list to
 * onResult as SUCCESS. Any error goes straight to onCompleted as FAIL with no result. The intent
 * is never read, so every start runs the same query.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardInfo;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.service.BaseService;
import com.samsung.android.samsungpay.gear.china.service.transitcard.TransitCardService;

import java.util.List;

/**
 * Reports the transit cards stored on the phone, as a list of templates.
 */
public class TransitCardQueryCommand extends TransitCardCallback {
    public static final String TAG = "TransitCardQueryCommand";
    public final MutableLiveData<BaseCardResponse> liveData;

    public TransitCardQueryCommand(TransitCardService service, TransitCardManager2 listener, MutableLiveData<BaseCardResponse> liveData) {
        super(service, listener);
        this.liveData = liveData;
    }

    @Override
    public Disposable onCommand(Intent intent) {
        WpLogger.logVerbose(TAG, "onCommand");
        // No template is needed here, so, unlike the card commands, nothing can end the command
        // before the query starts.
        return this.listener.getLocalCards()
                .doOnSubscribe(d -> onResult(BaseService.OperationStage.PROGRESS, null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCardsLoaded,
                        error -> onCompleted(BaseService.OperationStage.FAIL, null, error));
    }

    private void onCardsLoaded(List<TransitCardTemplate> templates) {
        // An empty list is logged as 0 and is still reported as SUCCESS.
        WpLogger.logVerbose(TAG, "cards: " + templates.size());
        onResult(BaseService.OperationStage.SUCCESS, templates);
    }

    /**
     * PROGRESS only posts. SUCCESS and FAIL post the final result and then stop the service.
     */
    @Override
    public void onCompleted(BaseService.OperationStage stage, Object result, Throwable t) {
        WpLogger.logVerbose(TAG, "onUpdate " + stage.name());
        switch (stage) {
            case PROGRESS:
                this.liveData.postValue(BaseCardResponse.progress(EActionType.TRANSIT_CARD_QUERY, result));
                break;
            case SUCCESS:
                this.liveData.postValue(BaseCardResponse.success(EActionType.TRANSIT_CARD_QUERY, result));
                this.transitCardService.stopSelf();
                break;
            case FAIL:
                if (t != null) {
                    WpLogger.logVerbose(TAG, "onUpdate Exception: " + t);
                }
                // On the error path from onCommand, result is null, because onCommand passes null
                // for it.
                this.liveData.postValue(BaseCardResponse.fail(EActionType.TRANSIT_CARD_QUERY, result, t));
                this.transitCardService.stopSelf();
                break;
            default:
                break;
        }
    }
}
