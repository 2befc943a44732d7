/*
 * Reads the card details from the watch through the listener, merges them into the template,
 * stores the merged template locally and posts progress and then success or failure to the live
 * data. onCommand builds one chain: getCardInfo, then applyCardInfo, then updateLocalCardInfo. It
 * switches to the main thread before the subscriber reports. The template field is set in
 * onCommand and is read by applyCardInfo and by the failure path, so it must be set before the
 * chain runs.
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
 * Reads the balance, numbers and trade records of the template's card from the watch
 * (EXTRA_TRANSIT_CARD_INFO_TAG says which parts), stores them and reports the updated template.
 */
public class TransitCardInfoCommand extends TransitCardCallback {
    public static final String TAG = "TransitCardInfoCommand";
    public final MutableLiveData<BaseCardResponse> liveData;
    /**
     * This is replaced on each onCommand call and changed in place by applyCardInfo. The failure
     * path reports this same object.
     */
    public TransitCardTemplate template;

    public TransitCardInfoCommand(TransitCardService service, TransitCardManager2 listener, MutableLiveData<BaseCardResponse> liveData) {
        super(service, listener);
        this.liveData = liveData;
    }

    @Override
    public Disposable onCommand(Intent intent) {
        WpLogger.logVerbose(TAG, "onCommand");
        Bundle bundle = intent.getExtras();
        // A missing extras bundle is handled like a missing template.
        this.template = bundle == null ? null : (TransitCardTemplate) bundle.getSerializable("EXTRA_TRANSIT_CARD_TEMPLATE");
        if (this.template == null || this.template.getTransitCard() == null) {
            // Nothing is posted and the service is not stopped when the template is missing.
            WpLogger.logDebug(TAG, "onCommand, template is null");
            return null;
        }
        WpLogger.logVerbose(TAG, "" + this.template);
        // The tag defaults to 0 when the extra is absent and is passed to getCardInfo unchanged.
        int tag = bundle.getInt("EXTRA_TRANSIT_CARD_INFO_TAG", 0);
        // The order matters. The watch data is merged into the template before updateLocalCardInfo
        // stores it, so what is stored and reported is the merged template. PROGRESS is posted
        // when the chain is subscribed, before the watch is read. If storing fails, the failure
        // carries the template with the copied fields already in it.
        return this.listener.getCardInfo(this.template, tag)
                .map(this::applyCardInfo)
                .flatMap(this.listener::updateLocalCardInfo)
                .doOnSubscribe(d -> onResult(BaseService.OperationStage.PROGRESS, null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updated -> onResult(BaseService.OperationStage.SUCCESS, updated),
                        error -> onCompleted(BaseService.OperationStage.FAIL, this.template, error));
    }

    /**
     * Copies what the watch read into the template's card; a part the watch did not read (no
     * number, no records) keeps the stored value.
     */
    private TransitCardTemplate applyCardInfo(TransitCardInfo info) {
        WpLogger.logVerbose(TAG, "applyCardInfo: " + info);
        TransitCard card = this.template.getTransitCard();
        // The balance and the in-station flag are copied without any check, unlike the face number
        // and the records below.
        card.setBalance(info.getCardBalance());
        card.setInStation(info.isInStation());
        // An empty face number is skipped just like a null one, so a blank read does not wipe the
        // stored number.
        if (info.getFaceNumber() != null && !info.getFaceNumber().isEmpty()) {
            card.setCardNumber(info.getFaceNumber());
        }
        if (info.getRecords() != null) {
            this.template.setRecords(info.getRecords());
        }
        return this.template;
    }

    /**
     * PROGRESS only posts. SUCCESS and FAIL post the final result and then stop the service.
     */
    @Override
    public void onCompleted(BaseService.OperationStage stage, Object result, Throwable t) {
        WpLogger.logVerbose(TAG, "onUpdate " + stage.name());
        switch (stage) {
            case PROGRESS:
                this.liveData.postValue(BaseCardResponse.progress(EActionType.TRANSIT_CARD_GET_INFO, result));
                break;
            case SUCCESS:
                this.liveData.postValue(BaseCardResponse.success(EActionType.TRANSIT_CARD_GET_INFO, result));
                this.transitCardService.stopSelf();
                break;
            case FAIL:
                // A null throwable only skips the log line; it is still passed into the fail
                // response.
                if (t != null) {
                    WpLogger.logVerbose(TAG, "onUpdate Exception: " + t);
                }
                this.liveData.postValue(BaseCardResponse.fail(EActionType.TRANSIT_CARD_GET_INFO, result, t));
                this.transitCardService.stopSelf();
                break;
            default:
                break;
        }
    }
}
