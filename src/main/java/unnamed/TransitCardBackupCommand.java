/*
 * Chooses how to back up the template's card from the status of its locally stored copy: a card
 * already gone is reported done at once, a card stuck deleting or failed to delete is retried, and
 * any other card starts a new back-up. Results and errors then pass through the shared saveCard
 * and handleException.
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
 * Backs up and removes the card of the template in the start intent: its balance is shifted out
 * to the server, where it can be restored later, and the card is deleted from the watch. A
 * back-up that was interrupted or failed is retried from its unfinished order.
 */
public class TransitCardBackupCommand extends TransitCardStatusCommand {
    public static final String TAG = "TransitCardBackupCommand";

    public TransitCardBackupCommand(TransitCardService service, TransitCardManager2 listener, MutableLiveData<BaseCardResponse> liveData) {
        // Expected UNKNOWN means saveCard reports success only when the returned card's status
        // equals UNKNOWN's value; a failure while the card is DELETING stores it as DELETE_FAILED,
        // which the next run of this command sends to retryBackUpCard.
        super(service, listener, liveData, TAG, EActionType.TRANSIT_CARD_BACK_UP,
                ETransitCardStatus.UNKNOWN, ETransitCardStatus.DELETING, ETransitCardStatus.DELETE_FAILED);
    }

    @Override
    public Disposable onCommand(Intent intent) {
        WpLogger.logVerbose(TAG, "onCommand");
        Bundle bundle = intent.getExtras();
        this.template = bundle == null ? null : (TransitCardTemplate) bundle.getSerializable("EXTRA_TRANSIT_CARD_TEMPLATE");
        // Without a template or its card there is nothing to back up; null is returned and no
        // result is posted.
        if (this.template == null || this.template.getTransitCard() == null) {
            WpLogger.logDebug(TAG, "onCommand, template is null");
            return null;
        }
        WpLogger.logVerbose(TAG, "" + this.template);
        // If reading the stored card fails, the template's own card is used instead, so its status
        // still decides the branch; the returned subscription lets the caller dispose it.
        return this.listener.getLocalCard(this.template)
                .onErrorReturnItem(this.template.getTransitCard())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleCardStatus, this::handleException);
    }

    private void handleCardStatus(TransitCard stored) {
        ETransitCardStatus status = ETransitCardStatus.getEnum(stored.getCardStatus());
        // card is the template's object, which onStarted marks DELETING and handleException later
        // reads, while stored only chooses the branch or becomes the success result.
        TransitCard card = this.template.getTransitCard();
        if (ETransitCardStatus.UNKNOWN.equals(status) || ETransitCardStatus.DELETED.equals(status)) {
            // Nothing is left on the watch.
            onResult(BaseService.OperationStage.SUCCESS, stored);
        } else if (ETransitCardStatus.DELETING.equals(status) || ETransitCardStatus.DELETE_FAILED.equals(status)) {
            WpLogger.logVerbose(TAG, "retryBackUpCard");
            this.transitCardService.executeCommand(this.listener.retryBackUpCard(this.template)
                    .doOnSubscribe(d -> onStarted(card))
                    .subscribe(this::saveCard, this::handleException));
        } else {
            WpLogger.logVerbose(TAG, "backUpCard");
            this.transitCardService.executeCommand(this.listener.backUpCard(this.template)
                    .doOnSubscribe(d -> onStarted(card))
                    .subscribe(this::saveCard, this::handleException));
        }
    }
}
