/*
 * Syncs transit cards in two chained background loads and reports each stage through LiveData.
 * onCommand loads the locally stored cards, reports them as PROGRESS through onResult and caches
 * them. loadTemplates then takes the cards from syncCards, merges in local state, saves the result
 * and reports SUCCESS. A failure of the first load reports FAIL with no data; a failure of the
 * second reports FAIL with the cached local cards.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.service.BaseService;
import com.samsung.android.samsungpay.gear.china.service.transitcard.TransitCardService;

import java.util.ArrayList;
import java.util.List;

public class TransitCardSyncHandler extends TransitCardCallback {
    public static final String TAG = "cl4";

    public final MutableLiveData<BaseCardResponse> resultLiveData;
    /**
     * Snapshot of the local cards from the first load; the merge reads it, and it is sent as the
     * result when the second load fails.
     */
    public final List<TransitCardTemplate> templates = new ArrayList<>();

    public TransitCardSyncHandler(TransitCardService service, TransitCardManager2 cardManager, MutableLiveData<BaseCardResponse> resultLiveData) {
        super(service, cardManager);
        this.resultLiveData = resultLiveData;
    }

    @Override
    public DisposeHandle onCommand(Intent intent) {
        Logger2.logVerbose(TAG, "onCommand");
        // Only this first subscription is returned to the caller; the second one is passed to
        // transitCardService.executeCommand.
        return listener.getLocalCards()
                .subscribeOn(Schedulers.io())
                .subscribe(this::onTemplatesLoaded,
                        this::onLoadError);
    }

    private void onTemplatesLoaded(List<TransitCardTemplate> loaded) {
        onResult(BaseService.OperationStage.PROGRESS, loaded);
        // Cleared before refilling so that a repeated command replaces the snapshot rather than
        // adding to it. It must be filled before loadTemplates runs, because the merge reads it.
        templates.clear();
        templates.addAll(loaded);
        loadTemplates();
    }

    private void onLoadError(Throwable error) {
        onCompleted(BaseService.OperationStage.FAIL, null, error);
    }

    public final void loadTemplates() {
        DisposeHandle disposable = listener.syncCards()
                .flatMap(this::mergeTransitCards)
                .subscribeOn(Schedulers.io())
                .subscribe(this::onLoadSuccess,
                        this::onLoadFailure);
        transitCardService.executeCommand(disposable);
    }

    /**
     * Changes the synced templates in place, then passes them to updateLocalCards, whose result
     * becomes the success value.
     */
    private AbstractSingle<List<TransitCardTemplate>> mergeTransitCards(List<TransitCardTemplate> syncTemplates) {
        for (TransitCardTemplate syncTemplate : syncTemplates) {
            for (TransitCardTemplate localTemplate : templates) {
                // TextUtils.equals treats two null instance ids as equal; the break keeps only the
                // first matching local template.
                if (TextUtils.equals(localTemplate.getInstanceId(), syncTemplate.getInstanceId())) {
                    TransitCard localCard = localTemplate.getTransitCard();

                    // For example, a local card in RECHARGING replaces the synced card and brings
                    // its records with it, while an UNKNOWN local card leaves the synced card and
                    // records as they are.
                    if (ETransitCardStatus.UNKNOWN.getValue() != localCard.getCardStatus()) {
                        syncTemplate.setTransitCard(localCard);
                    }

                    if (ETransitCardStatus.CREATED.getValue() == localCard.getCardStatus() ||
                            ETransitCardStatus.RECHARGING.getValue() == localCard.getCardStatus() ||
                            ETransitCardStatus.RECHARGE_FAILED.getValue() == localCard.getCardStatus()) {
                        syncTemplate.setRecords(localTemplate.getRecords());
                    }
                    break;
                }
            }
        }
        return listener.updateLocalCards(syncTemplates);
    }

    private void onLoadSuccess(List<TransitCardTemplate> newTemplates) {
        onResult(BaseService.OperationStage.SUCCESS, newTemplates);
    }

    private void onLoadFailure(Throwable error) {
        onCompleted(BaseService.OperationStage.FAIL, templates, error);
    }

    @Override
    public void onCompleted(BaseService.OperationStage stage, Object result, Throwable exception) {
        Logger2.logVerbose(TAG, "onUpdate " + stage.name());
        // postValue hands the value to the main thread, and values posted before it runs may be
        // merged, so observers can see SUCCESS without the PROGRESS before it.
        switch (stage) {
            case SUCCESS:
                resultLiveData.postValue(BaseCardResponse.success(EActionType.TRANSIT_CARD_SYNC, result));
                transitCardService.stopSelf();
                break;
            case FAIL:
                if (exception != null) {
                    Logger2.logVerbose(TAG, "onUpdate Exception: " + exception);
                }
                resultLiveData.postValue(BaseCardResponse.fail(EActionType.TRANSIT_CARD_SYNC, result, exception));
                transitCardService.stopSelf();
                break;
            // PROGRESS only posts; the service keeps running until a SUCCESS or FAIL stage.
            case PROGRESS:
                resultLiveData.postValue(BaseCardResponse.progress(EActionType.TRANSIT_CARD_SYNC, result));
        }
    }
}
