/*
 * Reads the card template from the start intent's extras, writes it to local storage, then sends
 * the stored result to the watch, and reports each stage on the shared live data. A PROGRESS stage
 * is raised when the chain is subscribed, before either step runs. A true answer from the watch
 * gives SUCCESS with the template. A false answer, or an error in either step, gives FAIL through
 * onCompleted, which posts the failure and stops the service.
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
 * Stores the template in the start intent (its card's name, balance, default state ...) and sends
 * the card's details to the watch; the template is reported as the success.
 */
public class TransitCardUpdateCommand extends TransitCardCallback {
    public static final String TAG = "TransitCardUpdateCommand";
    /**
     * Every stage is posted with postValue, so it can be called from any thread, and observers see
     * the value on the main thread.
     */
    public final MutableLiveData<BaseCardResponse> liveData;
    /**
     * Set by each onCommand and read later by onWatchUpdated and the error handler. A second
     * command on the same instance therefore replaces the template those callbacks report.
     */
    public TransitCardTemplate template;

    public TransitCardUpdateCommand(TransitCardService service, TransitCardManager2 listener, MutableLiveData<BaseCardResponse> liveData) {
        super(service, listener);
        this.liveData = liveData;
    }

    @Override
    public Disposable onCommand(Intent intent) {
        WpLogger.logVerbose(TAG, "onCommand");
        Bundle bundle = intent.getExtras();
        this.template = bundle == null ? null : (TransitCardTemplate) bundle.getSerializable("EXTRA_TRANSIT_CARD_TEMPLATE");
        if (this.template == null || this.template.getTransitCard() == null) {
            // Nothing is posted and the service is not stopped when the template is missing.
            WpLogger.logDebug(TAG, "onCommand, template is null");
            return null;
        }
        WpLogger.logVerbose(TAG, "" + this.template);
        return this.listener.updateLocalCard(this.template)
                .flatMap(this.listener::updateCardInfoWearable)
                .doOnSubscribe(d -> onResult(BaseService.OperationStage.PROGRESS, null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWatchUpdated,
                        error -> onCompleted(BaseService.OperationStage.FAIL, this.template, error));
    }

    private void onWatchUpdated(Boolean updated) {
        if (updated) {
            onResult(BaseService.OperationStage.SUCCESS, this.template);
        } else {
            // A false answer from the watch carries no exception of its own, so a ServerError is
            // created to describe the failure.
            onCompleted(BaseService.OperationStage.FAIL, this.template, new ServerError());
        }
    }

    /**
     * PROGRESS only posts. SUCCESS and FAIL post the final result and then stop the service.
     */
    @Override
    public void onCompleted(BaseService.OperationStage stage, Object result, Throwable t) {
        WpLogger.logVerbose(TAG, "onUpdate " + stage.name());
        switch (stage) {
            case PROGRESS:
                this.liveData.postValue(BaseCardResponse.progress(EActionType.TRANSIT_CARD_UPDATE, result));
                break;
            case SUCCESS:
                this.liveData.postValue(BaseCardResponse.success(EActionType.TRANSIT_CARD_UPDATE, result));
                // The service is stopped only after the final response has been posted, so
                // observers receive it.
                this.transitCardService.stopSelf();
                break;
            case FAIL:
                if (t != null) {
                    WpLogger.logVerbose(TAG, "onUpdate Exception: " + t);
                }
                this.liveData.postValue(BaseCardResponse.fail(EActionType.TRANSIT_CARD_UPDATE, result, t));
                this.transitCardService.stopSelf();
                break;
            // Any other stage is ignored: nothing is posted and the service keeps running.
            default:
                break;
        }
    }
}
