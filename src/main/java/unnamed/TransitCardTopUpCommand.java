/*
 * Reads the card template from the start intent's extras, looks up the locally stored copy of that
 * card, and picks a fresh top-up or a retry of the unfinished order from the stored status. If the
 * lookup fails, the template's own card is used in its place, so the decision then rests on the
 * status the template carries. Both paths call onStarted when subscribed and end in saveCard or
 * handleException, which come from the superclass. The template field must be set in onCommand
 * before handleCardStatus reads it.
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
 * Tops up the card of the template in the start intent once its top-up order has been paid: the
 * amount is loaded onto the watch's card and the new balance stored. A top-up that was
 * interrupted or failed is retried from its unfinished order.
 */
public class TransitCardTopUpCommand extends TransitCardStatusCommand {
    public static final String TAG = "TransitCardTopUpCommand";

    public TransitCardTopUpCommand(TransitCardService service, TransitCardManager2 listener, MutableLiveData<BaseCardResponse> liveData) {
        super(service, listener, liveData, TAG, EActionType.TRANSIT_CARD_TOP_UP,
                ETransitCardStatus.CREATED, ETransitCardStatus.RECHARGING, ETransitCardStatus.RECHARGE_FAILED);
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
        // The returned disposable covers only the local lookup. The top-up itself is subscribed in
        // handleCardStatus and handed to the service through executeCommand. Results are handled
        // on the main thread.
        return this.listener.getLocalCard(this.template)
                .onErrorReturnItem(this.template.getTransitCard())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleCardStatus, this::handleException);
    }

    private void handleCardStatus(TransitCard stored) {
        ETransitCardStatus status = ETransitCardStatus.getEnum(stored.getCardStatus());
        TransitCard card = this.template.getTransitCard();
        // RECHARGING or RECHARGE_FAILED means an earlier top-up did not finish, so its order is
        // retried instead of opening a new one. Any other status value takes the fresh top-up
        // path.
        if (ETransitCardStatus.RECHARGING.equals(status) || ETransitCardStatus.RECHARGE_FAILED.equals(status)) {
            WpLogger.logVerbose(TAG, "retryTopUpCard");
            this.transitCardService.executeCommand(this.listener.retryTopUpCard(this.template)
                    .doOnSubscribe(d -> onStarted(card))
                    .subscribe(this::saveCard, this::handleException));
        } else {
            WpLogger.logVerbose(TAG, "topUpCard");
            this.transitCardService.executeCommand(this.listener.topUpCard(this.template, false)
                    .doOnSubscribe(d -> onStarted(card))
                    .subscribe(this::saveCard, this::handleException));
        }
    }
}
