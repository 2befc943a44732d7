/*
 * Restores a transit card as a chain of reactive steps that all read and write the shared template
 * field, so onCommand, which loads it from the intent, must run first. onCommand fetches the local
 * card, and handleCardStatus picks a path by its status: report success, retry issuing, or start a
 * fresh restore. Retry and restore both pass the returned card to updateCard, which stores it
 * locally and on the wearable. handleResult then reports success only for a CREATED card. Failures
 * go through handleException, and onCompleted posts each outcome to the LiveData, stopping the
 * service on success or failure.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import android.content.Intent;

import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.service.BaseService;
import com.samsung.android.samsungpay.gear.china.service.transitcard.TransitCardService;

public class TransitCardRestoreCommand extends TransitCardCallback {
    public static final String TAG = "n93";
    /**
     * Shared with whoever observes the restore; postValue lets results be posted from background
     * threads.
     */
    public final MutableLiveData<BaseCardResponse> result;
    /**
     * Null until onCommand sets it; every later step dereferences it.
     */
    public TransitCardTemplate template;

    public TransitCardRestoreCommand(TransitCardService transitCardService, TransitCardManager2 transitCardManager, MutableLiveData<BaseCardResponse> mutableLiveData) {
        super(transitCardService, transitCardManager);
        this.result = mutableLiveData;
    }

    /**
     * CREATE_FAILED counts as retryable here alongside the in-progress states; any other status
     * starts a fresh restore.
     */
    private void handleCardStatus(TransitCard transitCard) {
        ETransitCardStatus eTransitCardStatus = ETransitCardStatus.getEnum(transitCard.getCardStatus());
        if (ETransitCardStatus.CREATED.equals(eTransitCardStatus)) {
            onResult(BaseService.OperationStage.SUCCESS, transitCard);
        } else if (ETransitCardStatus.CREATING.equals(eTransitCardStatus) || ETransitCardStatus.PENDING.equals(eTransitCardStatus) || ETransitCardStatus.ACTIVATING.equals(eTransitCardStatus) || ETransitCardStatus.CREATE_FAILED.equals(eTransitCardStatus)) {
            retryIssueCard();
        } else {
            startRestoreCard();
        }
    }

    /**
     * th may be null, as it is only logged when present. A card in CREATING, PENDING or ACTIVATING
     * is first saved locally as CREATE_FAILED. For example, a PENDING card hitting an error is
     * stored as CREATE_FAILED and then reported as FAIL with the original error, or with the
     * save's own error if saving fails. Any other status fails straight away.
     */
    public final void handleException(Throwable th) {
        if (th != null) {
            Logger2.logDebug(TAG, "handleException: " + th);
        }
        TransitCard transitCard = this.template.getTransitCard();
        ETransitCardStatus eTransitCardStatus = ETransitCardStatus.getEnum(transitCard.getCardStatus());
        if (!ETransitCardStatus.CREATING.equals(eTransitCardStatus) && !ETransitCardStatus.PENDING.equals(eTransitCardStatus) && !ETransitCardStatus.ACTIVATING.equals(eTransitCardStatus)) {
            onCompleted(BaseService.OperationStage.FAIL, transitCard, th);
            return;
        }
        // A card stuck in an in-progress state is stored as failed before reporting the failure.
        transitCard.setCardStatus(ETransitCardStatus.CREATE_FAILED.getValue());
        Disposable disposable = this.listener.updateLocalCardStatus(this.template).observeOn(AndroidSchedulers.mainThread()).subscribe(cardTemplate -> onTemplateFailed(transitCard, th, cardTemplate), error -> onRestoreFailed(transitCard, error));
        this.transitCardService.executeCommand(disposable);
    }

    /**
     * Runs on subscribe of the retry, so the card shows CREATING before the retry request runs.
     */
    private void markCreating(Disposable disposable) {
        TransitCard transitCard = this.template.getTransitCard();
        transitCard.setCardStatus(ETransitCardStatus.CREATING.getValue());
        onResult(BaseService.OperationStage.PROGRESS, transitCard);
    }

    /**
     * A false result from the local and wearable update goes through handleException, so an
     * in-progress card is marked CREATE_FAILED.
     */
    private void onCardUpdated(Boolean updated) {
        if (updated.booleanValue()) {
            handleResult();
        } else {
            handleException(new ServerError());
        }
    }

    private void onRestoreFailed(TransitCard transitCard, Throwable th) {
        onCompleted(BaseService.OperationStage.FAIL, transitCard, th);
    }

    /**
     * Progress for a fresh restore carries no card.
     */
    private void onRestoreProgress(Disposable disposable) {
        onResult(BaseService.OperationStage.PROGRESS, null);
    }

    private void onTemplateFailed(TransitCard transitCard, Throwable th, TransitCardTemplate transitCardTemplate) {
        onCompleted(BaseService.OperationStage.FAIL, transitCard, th);
    }

    public final void retryIssueCard() {
        Logger2.logVerbose(TAG, "retryIssueCard");
        this.transitCardService.executeCommand(this.listener.retryRestoreCard(this.template).doOnSubscribe(disposable -> markCreating(disposable)).subscribe(card -> updateCard(card), error -> handleException(error)));
    }

    public final void startRestoreCard() {
        Logger2.logVerbose(TAG, "startRestoreCard");
        this.transitCardService.executeCommand(this.listener.restoreCard(this.template).doOnSubscribe(disposable -> onRestoreProgress(disposable)).subscribe(card -> updateCard(card), error -> handleException(error)));
    }

    /**
     * The template gets the returned card first, so handleResult and handleException see the new
     * status. The local save is flat-mapped into the wearable update, whose Boolean decides
     * success.
     */
    public final void updateCard(TransitCard transitCard) {
        Logger2.logVerbose(TAG, "updateCard");
        this.template.setTransitCard(transitCard);
        this.transitCardService.executeCommand(this.listener.updateLocalCard(this.template).flatMap(this.listener::updateCardInfoWearable).observeOn(AndroidSchedulers.mainThread()).subscribe(updated -> onCardUpdated(updated), error -> handleException(error)));
    }

    @Override
    public Disposable onCommand(Intent intent) {
        Logger2.logVerbose(TAG, "onCommand");
        this.template = (TransitCardTemplate) intent.getExtras().getSerializable("EXTRA_TRANSIT_CARD_TEMPLATE");
        TransitCardTemplate transitCardTemplate = this.template;
        if (transitCardTemplate == null) {
            Logger2.logDebug(TAG, "onCommand, template is null");
            // With no template, no result is posted and no stream starts.
            return null;
        }
        Logger2.logVerbose(TAG, "" + this.template);
        // This Disposable goes back to the caller, while later steps hand theirs to
        // executeCommand.
        return this.listener.getLocalCard(this.template).observeOn(AndroidSchedulers.mainThread()).subscribe(card -> handleCardStatus(card), error -> handleException(error));
    }

    @Override
    public void onCompleted(BaseService.OperationStage operationStage, Object entity, Throwable th) {
        Logger2.logVerbose(TAG, "onUpdate " + operationStage.name());
        // PROGRESS may repeat without stopping the service; SUCCESS and FAIL end it, and any other
        // stage is ignored.
        switch (operationStage) {
            case PROGRESS:
                this.result.postValue(BaseCardResponse.progress(EActionType.TRANSIT_CARD_RESTORE, entity));
                break;
            case SUCCESS:
                this.result.postValue(BaseCardResponse.success(EActionType.TRANSIT_CARD_RESTORE, entity));
                this.transitCardService.stopSelf();
                break;
            case FAIL:
                if (th != null) {
                    Logger2.logVerbose(TAG, "onUpdate Exception: " + th);
                }
                this.result.postValue(BaseCardResponse.fail(EActionType.TRANSIT_CARD_RESTORE, entity, th));
                this.transitCardService.stopSelf();
                break;
            default:
                break;
        }
    }

    public final void handleResult() {
        TransitCard transitCard = this.template.getTransitCard();
        if (transitCard == null) {
            Logger2.logDebug(TAG, "handleResult, card is null");
            onResult(BaseService.OperationStage.FAIL, null);
            return;
        }
        Logger2.logVerbose(TAG, "handleResult: " + transitCard.getCardStatus());
        // Only a card whose status value equals CREATED's counts as success; any other status,
        // including an in-progress one, is reported as FAIL with the card.
        if (ETransitCardStatus.CREATED.getValue() == transitCard.getCardStatus()) {
            onResult(BaseService.OperationStage.SUCCESS, transitCard);
        } else {
            onResult(BaseService.OperationStage.FAIL, transitCard);
        }
    }
}
