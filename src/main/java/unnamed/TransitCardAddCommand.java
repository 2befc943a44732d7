/*
 * Reads the template from the start intent, looks up the stored card for it, and branches on that
 * card's status. A card already created reports success, an unfinished or failed issue is retried,
 * and any other status starts a new issue. The retry and issue streams go to the service's
 * executeCommand and end in saveCard or handleException.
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
 * Issues the card of the template in the start intent: the template's order has been paid, so
 * the card is created on the watch's secure element and stored. A card whose issue was
 * interrupted or failed is retried from its unfinished order; a card already created finishes at
 * once.
 */
public class TransitCardAddCommand extends TransitCardStatusCommand {
    public static final String TAG = "TransitCardAddCommand";

    public TransitCardAddCommand(TransitCardService service, TransitCardManager2 listener, MutableLiveData<BaseCardResponse> liveData) {
        super(service, listener, liveData, TAG, EActionType.TRANSIT_CARD_ADD,
                ETransitCardStatus.CREATED, ETransitCardStatus.CREATING, ETransitCardStatus.CREATE_FAILED);
    }

    @Override
    public Disposable onCommand(Intent intent) {
        WpLogger.logVerbose(TAG, "onCommand");
        Bundle bundle = intent.getExtras();
        // A missing extras bundle leaves template null, which the next check turns into an early
        // return.
        this.template = bundle == null ? null : (TransitCardTemplate) bundle.getSerializable("EXTRA_TRANSIT_CARD_TEMPLATE");
        if (this.template == null || this.template.getTransitCard() == null) {
            // Nothing is posted and the service is not stopped when the template is missing.
            WpLogger.logDebug(TAG, "onCommand, template is null");
            // Returns null instead of a Disposable here, so callers get nothing to dispose.
            return null;
        }
        WpLogger.logVerbose(TAG, "" + this.template);
        // If the local lookup fails, the template's own card is used instead, so its status
        // decides the branch; the result is observed on the main thread before handleCardStatus
        // runs.
        return this.listener.getLocalCard(this.template)
                .onErrorReturnItem(this.template.getTransitCard())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleCardStatus, this::handleException);
    }

    private void handleCardStatus(TransitCard stored) {
        // The status comes from the stored card; e.g. a stored CREATE_FAILED card goes to
        // retryIssueCard.
        ETransitCardStatus status = ETransitCardStatus.getEnum(stored.getCardStatus());
        // The template's card, not the stored one, is what onStarted reports during a retry.
        TransitCard card = this.template.getTransitCard();
        if (ETransitCardStatus.CREATED.equals(status)) {
            // Already created: success is reported with the stored card and nothing is sent.
            onResult(BaseService.OperationStage.SUCCESS, stored);
        } else if (ETransitCardStatus.CREATING.equals(status) || ETransitCardStatus.PENDING.equals(status)
                || ETransitCardStatus.ACTIVATING.equals(status) || ETransitCardStatus.CREATE_FAILED.equals(status)) {
            WpLogger.logVerbose(TAG, "retryIssueCard");
            this.transitCardService.executeCommand(this.listener.retryIssueCard(this.template)
                    .doOnSubscribe(d -> onStarted(card))
                    .subscribe(this::saveCard, this::handleException));
        } else {
            WpLogger.logVerbose(TAG, "issueCard");
            // Any other status, including one not named above, starts a fresh issue, and progress
            // is reported with a null card on subscription.
            this.transitCardService.executeCommand(this.listener.issueCard(this.template, false)
                    .doOnSubscribe(d -> onResult(BaseService.OperationStage.PROGRESS, null))
                    .subscribe(this::saveCard, this::handleException));
        }
    }
}
