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
public class TransitCardBackupCommand extends TransitCardCallback {
    public static final String TAG = "TransitCardBackupCommand";
    public final MutableLiveData<BaseCardResponse> liveData;
    public TransitCardTemplate template;

    public TransitCardBackupCommand(TransitCardService service, TransitCardManager2 listener, MutableLiveData<BaseCardResponse> liveData) {
        super(service, listener);
        this.liveData = liveData;
    }

    private static final ETransitCardStatus EXPECTED = ETransitCardStatus.UNKNOWN;
    private static final ETransitCardStatus RUNNING = ETransitCardStatus.DELETING;
    private static final ETransitCardStatus FAILED = ETransitCardStatus.DELETE_FAILED;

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
        return this.listener.getLocalCard(this.template)
                .onErrorReturnItem(this.template.getTransitCard())
                .B(AndroidSchedulers.a())
                .J(this::handleCardStatus, this::handleException);
    }

    private void handleCardStatus(TransitCard stored) {
        ETransitCardStatus status = ETransitCardStatus.getEnum(stored.getCardStatus());
        TransitCard card = this.template.getTransitCard();
        if (ETransitCardStatus.UNKNOWN.equals(status) || ETransitCardStatus.DELETED.equals(status)) {
            // Nothing is left on the watch.
            onResult(BaseService.OperationStage.SUCCESS, stored);
        } else if (ETransitCardStatus.DELETING.equals(status) || ETransitCardStatus.DELETE_FAILED.equals(status)) {
            WpLogger.logVerbose(TAG, "retryBackUpCard");
            this.transitCardService.executeCommand(this.listener.retryBackUpCard(this.template)
                    .o(d -> onStarted(card))
                    .J(this::saveCard, this::handleException));
        } else {
            WpLogger.logVerbose(TAG, "backUpCard");
            this.transitCardService.executeCommand(this.listener.backUpCard(this.template)
                    .o(d -> onStarted(card))
                    .J(this::saveCard, this::handleException));
        }
    }

    /**
     * Keeps the card the order returned, stores it and tells the watch; the card is reported as a
     * success only when it ended in the expected status and the watch took the update.
     */
    public final void saveCard(TransitCard card) {
        WpLogger.logVerbose(TAG, "saveCard: " + card);
        this.template.setTransitCard(card);
        this.transitCardService.executeCommand(this.listener.updateLocalCard(this.template)
                .t(this.listener::updateCardInfoWearable)
                .B(AndroidSchedulers.a())
                .J(updated -> onWatchUpdated(card, updated), this::handleException));
    }

    private void onWatchUpdated(TransitCard card, Boolean updated) {
        if (updated && EXPECTED.getValue() == card.getCardStatus()) {
            onResult(BaseService.OperationStage.SUCCESS, card);
        } else {
            onCompleted(BaseService.OperationStage.FAIL, card, updated ? null : new ServerError());
        }
    }

    /**
     * A card left in a running state is stored with the failed state first, so the next start
     * retries it; then the failure is posted.
     */
    public final void handleException(Throwable error) {
        WpLogger.logDebug(TAG, "handleException: " + error);
        TransitCard card = this.template.getTransitCard();
        if (RUNNING.getValue() != card.getCardStatus()) {
            onCompleted(BaseService.OperationStage.FAIL, card, error);
            return;
        }
        card.setCardStatus(FAILED.getValue());
        this.transitCardService.executeCommand(this.listener.updateLocalCardStatus(this.template)
                .B(AndroidSchedulers.a())
                .J(saved -> onCompleted(BaseService.OperationStage.FAIL, card, error),
                        saveError -> onCompleted(BaseService.OperationStage.FAIL, card, saveError)));
    }

    private void onStarted(TransitCard card) {
        card.setCardStatus(RUNNING.getValue());
        onResult(BaseService.OperationStage.PROGRESS, card);
    }

    /**
     * PROGRESS only posts. SUCCESS and FAIL post the final result and then stop the service.
     */
    @Override
    public void onCompleted(BaseService.OperationStage stage, Object result, Throwable t) {
        WpLogger.logVerbose(TAG, "onUpdate " + stage.name());
        switch (stage) {
            case PROGRESS:
                this.liveData.postValue(BaseCardResponse.progress(EActionType.TRANSIT_CARD_BACK_UP, result));
                break;
            case SUCCESS:
                this.liveData.postValue(BaseCardResponse.success(EActionType.TRANSIT_CARD_BACK_UP, result));
                this.transitCardService.stopSelf();
                break;
            case FAIL:
                if (t != null) {
                    WpLogger.logVerbose(TAG, "onUpdate Exception: " + t);
                }
                this.liveData.postValue(BaseCardResponse.fail(EActionType.TRANSIT_CARD_BACK_UP, result, t));
                this.transitCardService.stopSelf();
                break;
            default:
                break;
        }
    }
}
