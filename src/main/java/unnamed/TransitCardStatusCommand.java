package unnamed;

import androidx.lifecycle.MutableLiveData;

import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.service.BaseService;
import com.samsung.android.samsungpay.gear.china.service.transitcard.TransitCardService;

/**
 * What the transit card commands that change a card's status share (add, top-up, back-up): the
 * card the operation returned is stored and sent to the watch, a card left in the running status
 * is stored as failed, and the results are posted as the command's action.
 */
public abstract class TransitCardStatusCommand extends TransitCardCallback {
    public final MutableLiveData<BaseCardResponse> liveData;
    public TransitCardTemplate template;
    private final String tag;
    private final EActionType actionType;
    /** The status the operation ends in, the one while it runs, and the one it fails with. */
    private final ETransitCardStatus expected;
    private final ETransitCardStatus running;
    private final ETransitCardStatus failed;

    protected TransitCardStatusCommand(TransitCardService service, TransitCardManager2 listener,
            MutableLiveData<BaseCardResponse> liveData, String tag, EActionType actionType,
            ETransitCardStatus expected, ETransitCardStatus running, ETransitCardStatus failed) {
        super(service, listener);
        this.liveData = liveData;
        this.tag = tag;
        this.actionType = actionType;
        this.expected = expected;
        this.running = running;
        this.failed = failed;
    }

    /**
     * Keeps the card the order returned, stores it and tells the watch; the card is reported as a
     * success only when it ended in the expected status and the watch took the update.
     */
    public final void saveCard(TransitCard card) {
        WpLogger.logVerbose(this.tag, "saveCard: " + card);
        this.template.setTransitCard(card);
        this.transitCardService.executeCommand(this.listener.updateLocalCard(this.template)
                .flatMap(this.listener::updateCardInfoWearable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updated -> onWatchUpdated(card, updated), this::handleException));
    }

    private void onWatchUpdated(TransitCard card, Boolean updated) {
        if (updated && this.expected.getValue() == card.getCardStatus()) {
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
        WpLogger.logDebug(this.tag, "handleException: " + error);
        TransitCard card = this.template.getTransitCard();
        if (this.running.getValue() != card.getCardStatus()) {
            onCompleted(BaseService.OperationStage.FAIL, card, error);
            return;
        }
        card.setCardStatus(this.failed.getValue());
        this.transitCardService.executeCommand(this.listener.updateLocalCardStatus(this.template)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saved -> onCompleted(BaseService.OperationStage.FAIL, card, error),
                        saveError -> onCompleted(BaseService.OperationStage.FAIL, card, saveError)));
    }

    protected final void onStarted(TransitCard card) {
        card.setCardStatus(this.running.getValue());
        onResult(BaseService.OperationStage.PROGRESS, card);
    }

    /**
     * PROGRESS only posts. SUCCESS and FAIL post the final result and then stop the service.
     */
    @Override
    public void onCompleted(BaseService.OperationStage stage, Object result, Throwable t) {
        WpLogger.logVerbose(this.tag, "onUpdate " + stage.name());
        switch (stage) {
            case PROGRESS:
                this.liveData.postValue(BaseCardResponse.progress(this.actionType, result));
                break;
            case SUCCESS:
                this.liveData.postValue(BaseCardResponse.success(this.actionType, result));
                this.transitCardService.stopSelf();
                break;
            case FAIL:
                if (t != null) {
                    WpLogger.logVerbose(this.tag, "onUpdate Exception: " + t);
                }
                this.liveData.postValue(BaseCardResponse.fail(this.actionType, result, t));
                this.transitCardService.stopSelf();
                break;
            default:
                break;
        }
    }
}
