/*
 * Deletes the transit card described by an Intent's template and posts progress, success or
 * failure to the result LiveData. onCommand reads the template, looks it up among the local cards
 * and copies over the stored status, then loads the local card. onCardQueried then chooses between
 * reporting the card as gone, retrying an earlier delete, or starting a new one. Either delete
 * call hands its card to updateCard, which clears a gone card's data, stores it, pushes it to the
 * wearable and checks the final status in handleResult. Failures go through handleException, which
 * first saves an in-progress card as DELETE_FAILED.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.service.BaseService;
import com.samsung.android.samsungpay.gear.china.service.transitcard.TransitCardService;

import java.util.List;

public class TransitCardDeleteCommand extends TransitCardCallback {
    public static final String TAG = "rf0";
    /**
     * Filled with postValue, so when several stages are posted before the main thread runs,
     * observers see only the latest.
     */
    public final MutableLiveData<BaseCardResponse> result;
    /**
     * Set by onCommand and read by the later steps, which expect it to be non-null.
     */
    public TransitCardTemplate template;

    public TransitCardDeleteCommand(TransitCardService transitCardService, TransitCardManager2 transitCardManager, MutableLiveData<BaseCardResponse> result2) {
        super(transitCardService, transitCardManager);
        this.result = result2;
    }

    /**
     * Runs once the DELETE_FAILED status has been saved; the saved template is not used.
     */
    private void onFailedStatusSaved(TransitCard card, Throwable throwable, TransitCardTemplate transitCardTemplate) {
        onCompleted(BaseService.OperationStage.FAIL, card, throwable);
    }

    private void onFailedStatusSaveError(TransitCard card, Throwable error) {
        onCompleted(BaseService.OperationStage.FAIL, card, error);
    }

    /**
     * Runs when a fresh delete is subscribed; unlike markDeleting, it leaves the card status
     * unchanged.
     */
    private void onDeleteStarted(Disposable disposable) {
        onResult(BaseService.OperationStage.PROGRESS, null);
    }

    @Override
    public Disposable onCommand(Intent intent) {
        WpLogger.logVerbose(TAG, "onCommand");
        Bundle bundle = intent.getExtras();
        this.template = (TransitCardTemplate) bundle.getSerializable("EXTRA_TRANSIT_CARD_TEMPLATE");
        if (this.template == null) {
            WpLogger.logDebug(TAG, "onCommand, template is null");
            // A missing template ends the command with no subscription and no posted result.
            return null;
        }
        WpLogger.logVerbose(TAG, this.template.toString());
        String account = bundle.getString("EXTRA_TRANSIT_ALIPAY_ACCOUNT");
        String token = bundle.getString("EXTRA_TRANSIT_ALIPAY_REAL_NAME");
        TransitCard transitCard = this.template.getTransitCard();

        // Reads all local templates, resolves this one and possibly saves it, loads its local
        // card, then decides on the main thread. A failure anywhere in the chain goes to
        // handleException.
        return this.listener.getLocalCards()
                 .flatMap(transitCardTemplates -> resolveTemplate(transitCard, transitCardTemplates))
                   .flatMap(this.listener::getLocalCard)
                     .observeOn(Schedulers.mainThread()).subscribe(card -> onCardQueried(transitCard, account, token, card),
                throwable -> {
                    handleException(throwable);
                });
    }

    @Override
    public void onCompleted(BaseService.OperationStage operationStage, Object entity, Throwable throwable) {
        WpLogger.logVerbose(TAG, "onUpdate " + operationStage.name());
        // PROGRESS only posts its value; SUCCESS and FAIL also stop the service.
        switch (operationStage) {
            case PROGRESS:
                this.result.postValue(BaseCardResponse.progress(EActionType.TRANSIT_CARD_DELETE, entity));
                break;
            case SUCCESS:
                this.result.postValue(BaseCardResponse.success(EActionType.TRANSIT_CARD_DELETE, entity));
                this.transitCardService.stopSelf();
                break;
            case FAIL:
                if (throwable != null) {
                    WpLogger.logVerbose(TAG, "onUpdate Exception: " + throwable);
                }
                this.result.postValue(BaseCardResponse.fail(EActionType.TRANSIT_CARD_DELETE, entity, throwable));
                this.transitCardService.stopSelf();
                break;
            default:
                break;
        }
    }

    private SingleSource<TransitCardTemplate> resolveTemplate(TransitCard card, List list) {
        // Takes over the stored status when the card is already known locally
        for (TransitCardTemplate item : (List<TransitCardTemplate>) list) {
            // Templates match by instance id. The first match is saved through updateLocalCard;
            // with no match the incoming template is passed on unsaved.
            if (TextUtils.equals(this.template.getInstanceId(), item.getInstanceId())) {
                card.setCardStatus(item.getTransitCard().getCardStatus());
                return this.listener.updateLocalCard(this.template);
            }
        }
        return Single.just(this.template);
    }

    private void onCardQueried(TransitCard card, String account, String token, TransitCard value) {
        // For TSM id 303 the local card must carry a card id, which is copied onto the template's
        // card; without one the delete fails at once.
        if ("303".equals(this.template.getTsmId())) {
            if (TextUtils.isEmpty(value.getCardId())) {
                onResult(BaseService.OperationStage.FAIL, value);
                return;
            }
            card.setCardId(value.getCardId());
        }
        ETransitCardStatus status = ETransitCardStatus.getEnum(value.getCardStatus());
        // An UNKNOWN status is reported as success, except for TSM id 906, which retries the
        // delete.
        if (ETransitCardStatus.UNKNOWN.equals(status)) {
            if ("906".equals(this.template.getTsmId())) {
                retryDelete();
            } else {
                onResult(BaseService.OperationStage.SUCCESS, value);
            }
        } else if (ETransitCardStatus.DELETING.equals(status) || ETransitCardStatus.DELETE_FAILED.equals(status)) {
            retryDelete();
        } else {
            // Any other status starts a fresh delete using the account and real-name values from
            // the intent.
            startDelete(account, token);
        }
    }

    private void onUpdateCardResult(Boolean result) {
        if (result) {
            handleResult();
        } else {
            // A false result from the wearable update is turned into a ResponseHolder failure.
            handleException(new ResponseHolder());
        }
    }

    public final void handleException(final Throwable throwable) {
        if (throwable != null) {
            WpLogger.logDebug(TAG, "handleException: " + throwable);
        }
        final TransitCardTemplate transitCardTemplate = this.template;
        final TransitCard entity = transitCardTemplate.getTransitCard();
        // An interrupted deletion is stored as failed before reporting
        if (ETransitCardStatus.DELETING.getValue() == entity.getCardStatus()) {
            entity.setCardStatus(ETransitCardStatus.DELETE_FAILED.getValue());
            // The save is handed to executeCommand, and the FAIL result is posted only after the
            // save finishes, whether or not it succeeds.
            this.transitCardService.executeCommand(this.listener.updateLocalCardStatus(this.template)
                                                     .observeOn(Schedulers.mainThread())
                                                      .subscribe(savedTemplate -> onFailedStatusSaved(entity, throwable, savedTemplate),
                    error -> onFailedStatusSaveError(entity, error)));
            return;
        }
        // Cards not in DELETING report the failure directly, without a save.
        onCompleted(BaseService.OperationStage.FAIL, entity, throwable);
    }

    public final void handleResult() {
        TransitCard entity = this.template.getTransitCard();
        if (entity == null) {
            WpLogger.logDebug(TAG, "handleResult, card is null");
            onResult(BaseService.OperationStage.FAIL, null);
            return;
        }
        WpLogger.logVerbose(TAG, "handleResult: " + entity.getCardStatus());
        // Only a card whose status came back UNKNOWN counts as deleted; any other status is a
        // failure.
        if (ETransitCardStatus.UNKNOWN.getValue() == entity.getCardStatus()) {
            onResult(BaseService.OperationStage.SUCCESS, entity);
        } else {
            onResult(BaseService.OperationStage.FAIL, entity);
        }
    }

    private void markDeleting(Disposable disposable) {
        TransitCard entity = this.template.getTransitCard();
        // Marking DELETING before the retry runs lets handleException save DELETE_FAILED if the
        // retry then fails.
        entity.setCardStatus(ETransitCardStatus.DELETING.getValue());
        onResult(BaseService.OperationStage.PROGRESS, entity);
    }

    public final void retryDelete() {
        WpLogger.logVerbose(TAG, "retryDeleteCard");
        // doOnSubscribe runs markDeleting before the retry call starts.
        this.transitCardService.executeCommand(this.listener.retryDeleteCard(this.template)
                                                 .doOnSubscribe(subscription -> markDeleting(subscription))
                                                   .subscribe(transitCard -> updateCard(transitCard),
                throwable -> {
                    handleException(throwable);
                }));
    }

    public final void startDelete(String account, String real_name) {
        WpLogger.logVerbose(TAG, "startDeleteCard");
        this.transitCardService.executeCommand(this.listener.deleteCard(this.template, account, real_name)
                                                 .doOnSubscribe(subscription -> onDeleteStarted(subscription))
                                                   .subscribe(transitCard -> updateCard(transitCard),
                throwable -> {
                    handleException(throwable);
                }));
    }

    public final void updateCard(TransitCard entity) {
        WpLogger.logVerbose(TAG, "updateCard");
        // A card that comes back UNKNOWN has its id, number and transit order cleared and its
        // balance set to -10000 before saving.
        if (ETransitCardStatus.UNKNOWN.getValue() == entity.getCardStatus()) {
            entity.setCardId("");
            entity.setCardNumber("");
            entity.setBalance(-10000);
            entity.setTransitOrder(null);
        }
        this.template.setTransitCard(entity);
        // The card is saved locally first and then pushed to the wearable. The wearable update's
        // Boolean decides the outcome in onUpdateCardResult.
        this.transitCardService.executeCommand(this.listener.updateLocalCard(this.template)
                                                   .flatMap(this.listener::updateCardInfoWearable)
                                                     .observeOn(Schedulers.mainThread())
                                                      .subscribe(result -> onUpdateCardResult(result),
                throwable -> {
                    handleException(throwable);
                }));
    }
}
