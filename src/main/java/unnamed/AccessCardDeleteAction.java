/*
 * Runs the delete as one RxJava chain subscribed on the io scheduler and returns its Disposable.
 * Each step starts only after the one before it has emitted. The steps are: store the card as
 * DELETING, update the status on the server, write to the watch, then remove the card locally. The
 * card field links onCommand with handleException, which marks that card when any step fails.
 * Every stage reaches resultLiveData through onResultWithError.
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

import java.util.List;

/**
 * Deletes the access card in the start intent: it is marked DELETING, the server is told it is
 * deleted, the watch gets the deleted card and the phone forgets it. When the server cannot be
 * told, the card is kept as DELETE_FAILED so that a later delete retries.
 */
public class AccessCardDeleteAction extends AccessCardResultHandler {
    public static final String TAG = "AccessCardDeleteAction";
    public final MutableLiveData<BaseCardResponse> resultLiveData;

    public AccessCardDeleteAction(AccessCardService service, int requestCode, AccessCardRepository repository,
            MutableLiveData<BaseCardResponse> resultLiveData) {
        super(service, requestCode, repository);
        this.resultLiveData = resultLiveData;
    }

    /**
     * Set by each onCommand before its chain is subscribed; handleException reads it.
     */
    public AccessCard card;

    @Override
    public Disposable onCommand(Intent intent) {
        WpLogger.logVerbose(TAG, "onCommand");
        Bundle bundle = intent.getExtras();
        // A missing bundle and a missing card both leave the field null, and nothing is started.
        this.card = bundle == null ? null : bundle.getParcelable("EXTRA_ACCESS_CARD");
        if (this.card == null) {
            WpLogger.logDebug(TAG, "onCommand, card is null");
            return null;
        }
        // A local copy of the reference, so the chain's lambdas keep this card if a later
        // onCommand replaces the field.
        AccessCard target = this.card;
        // doOnSubscribe posts PROGRESS before fromCallable runs markDeleting on the io thread. A
        // false from the server becomes ServerError, so a refusal takes the same error path as a
        // failure.
        return Single.fromCallable(() -> markDeleting(target))
                .flatMap(c -> Single.wrap(AccessCardStatusUpdater.create().updateAccessCardStatus(c)))
                .flatMap(ok -> ok ? finishDelete(target) : Single.<AccessCard>error(new ServerError()))
                .doOnSubscribe(d -> onResult(BaseService.OperationStage.PROGRESS, target))
                .subscribeOn(Schedulers.io())
                .subscribe(deleted -> onResult(BaseService.OperationStage.SUCCESS, deleted), this::handleException);
    }

    /**
     * The target is stored as DELETING and stays so until the server accepts; the server gets a
     * copy with the aid and the DELETED status.
     */
    private AccessCard markDeleting(AccessCard target) {
        target.setCardStatus(EAccessCardStatus.DELETING.getValue());
        this.callback.local.updateCard(target);
        // The server is told the status the card ends in.
        AccessCard deleted = AccessCardUtils.copyCardInfo(target);
        deleted.setAid(target.getAid());
        deleted.setCardStatus(EAccessCardStatus.DELETED.getValue());
        return deleted;
    }

    /**
     * Runs only after the server accepted; the card emitted by deleteCard is target, which SUCCESS
     * reports.
     */
    private Single<AccessCard> finishDelete(AccessCard target) {
        target.setCardStatus(EAccessCardStatus.DELETED.getValue());
        return this.callback.saveCard(target).flatMap(written -> this.callback.deleteCard(target));
    }

    /**
     * The store write is caught so that a failing store still posts FAIL and stops the service.
     */
    private void handleException(Throwable error) {
        AccessCard target = this.card;
        target.setCardStatus(EAccessCardStatus.DELETE_FAILED.getValue());
        try {
            this.callback.local.updateCard(target);
        } catch (RuntimeException e) {
            WpLogger.logDebug(TAG, "handleException, store failed: " + e);
        }
        onResultWithError(BaseService.OperationStage.FAIL, target, error);
    }

    /**
     * PROGRESS only posts. SUCCESS and FAIL post the final result and then stop the service.
     */
    @Override
    public void onResultWithError(BaseService.OperationStage stage, Object result, Throwable e) {
        WpLogger.logVerbose(TAG, "onUpdate " + stage.name());
        switch (stage) {
            case INITIALIZE:
                this.resultLiveData.postValue(BaseCardResponse.init(EActionType.ACCESS_CARD_DELETE, result));
                break;
            case PROGRESS:
                this.resultLiveData.postValue(BaseCardResponse.progress(EActionType.ACCESS_CARD_DELETE, result));
                break;
            case SUCCESS:
                this.resultLiveData.postValue(BaseCardResponse.success(EActionType.ACCESS_CARD_DELETE, result));
                // stopSelf() without a start id stops the service even if other start requests are
                // pending.
                this.service.stopSelf();
                break;
            case FAIL:
                if (e != null) {
                    WpLogger.logVerbose(TAG, "onUpdate Exception: " + e);
                }
                this.resultLiveData.postValue(BaseCardResponse.fail(EActionType.ACCESS_CARD_DELETE, result, e));
                this.service.stopSelf();
                break;
            default:
                break;
        }
    }
}
