/*
 * Loads the transit cards stored on the device, marks interrupted operations as failed, publishes
 * them, then fetches the server's templates and merges server fields into each local one. Each
 * stage is posted to resultLiveData. onCommand reads the local cards through updateStatuses into
 * onTemplatesLoaded, which keeps a filtered copy in templates, reports PROGRESS and calls
 * queryCards. queryCards fetches the server list and runs mergeAll, and its success reports
 * SUCCESS. A ServerQueryError also ends in SUCCESS with the local list; any other error ends in
 * FAIL.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.service.BaseService;
import com.samsung.android.samsungpay.gear.china.service.transitcard.TransitCardService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public class TransitCardQueryTask extends TransitCardCallback {
    public static final String TAG;
    /**
     * The local template list that mergeTemplate updates in place; it is also the list reported on
     * success.
     */
    public final List<TransitCardTemplate> templates = new ArrayList<>();
    public final MutableLiveData<BaseCardResponse> resultLiveData;

    public TransitCardQueryTask(TransitCardService transitCardService,
                                TransitCardManager2 listener,
                                MutableLiveData<BaseCardResponse> resultLiveData) {
        super(transitCardService, listener);
        this.resultLiveData = resultLiveData;
    }

    @Override
    public Disposable onCommand(Intent intent) {
        WpLogger.logVerbose(TAG, "onCommand");
        // INITIALIZE is reported when the subscription starts, before any data, and the results
        // and errors are handled on the main thread.
        return this.listener.getLocalCards()
                .map(TransitCardQueryTask::updateStatuses)
                .doOnSubscribe(this::onStart)
                .observeOn(UiSchedulers.mainThread())
                .subscribe(this::onTemplatesLoaded,
                        this::handleException);
    }

    /**
     * Cards left mid-operation are marked failed in place: PENDING, CREATING and ACTIVATING become
     * CREATE_FAILED, RECHARGING becomes RECHARGE_FAILED and DELETING becomes DELETE_FAILED. Every
     * other status is left unchanged, and the same list is returned.
     */
    public static List updateStatuses(List templates) {
        Iterator iterator = templates.iterator();
        while (iterator.hasNext()) {
            TransitCardTemplate template = (TransitCardTemplate) iterator.next();
            TransitCard card = template.getTransitCard();
            ETransitCardStatus status = ETransitCardStatus.getEnum(card.getCardStatus());
            if (ETransitCardStatus.UNKNOWN.equals(status)) continue;
            if (!ETransitCardStatus.PENDING.equals(status) && !ETransitCardStatus.CREATING.equals(status) && !ETransitCardStatus.ACTIVATING.equals(status)) {
                if (ETransitCardStatus.RECHARGING.equals(status)) {
                    card.setCardStatus(ETransitCardStatus.RECHARGE_FAILED.getValue());
                    continue;
                }
                if (!ETransitCardStatus.DELETING.equals(status)) continue;
                card.setCardStatus(ETransitCardStatus.DELETE_FAILED.getValue());
                continue;
            }
            card.setCardStatus(ETransitCardStatus.CREATE_FAILED.getValue());
        }
        return templates;
    }

    private void onTemplatesLoaded(List templates) {
        // Cards with UNKNOWN status are removed before the copy, so neither the PROGRESS result
        // nor the merge sees them.
        templates.removeIf((Predicate<TransitCardTemplate>) TransitCardQueryTask::isUnknown);
        this.templates.clear();
        this.templates.addAll(templates);
        this.onResult(BaseService.OperationStage.PROGRESS, this.templates);
        this.queryCards();
    }

    public final void queryCards() {
        WpLogger.logVerbose(TAG, "queryCardsServer");
        // An index outside the list falls back to the last template. With no templates the index
        // becomes -1, and no last-used instance id is passed on.
        int localIndex = TransitCardPreferences.getInstance().getLastUsedCardIndex();
        if (localIndex < 0 || localIndex >= this.templates.size()) {
            localIndex = this.templates.size() - 1;
        }
        String instanceId = localIndex < 0 ? null : this.templates.get(localIndex).getInstanceId();
        // The instance id is fixed before the fetch starts, so the merge compares against the
        // last-used card as it was when the query began.
        Disposable merge = this.listener.fetchCards()
                .flatMap(remoteTemplates -> TransitCardQueryTask.this.mergeAll(instanceId, remoteTemplates))
                .observeOn(UiSchedulers.mainThread())
                .subscribe(this::onQuerySuccess,
                        this::handleException);
        this.transitCardService.executeCommand(merge);
    }

    @Override
    public void onCompleted(BaseService.OperationStage operationStage, Object result, Throwable throwable) {
        WpLogger.logVerbose(TAG, "onUpdate " + operationStage.name());
        // Each stage is posted as the matching response for the query-detail action; only SUCCESS
        // and FAIL stop the service.
        switch (operationStage) {
            case INITIALIZE:
                this.resultLiveData.postValue(BaseCardResponse.init(EActionType.TRANSIT_CARD_QUERY_DETAIL, result));
                break;
            case PROGRESS:
                this.resultLiveData.postValue(BaseCardResponse.progress(EActionType.TRANSIT_CARD_QUERY_DETAIL, result));
                break;
            case SUCCESS:
                this.resultLiveData.postValue(BaseCardResponse.success(EActionType.TRANSIT_CARD_QUERY_DETAIL, result));
                this.transitCardService.stopSelf();
                break;
            case FAIL:
                if (throwable != null) WpLogger.logVerbose(TAG, "onUpdate Exception: " + throwable);
                this.resultLiveData.postValue(BaseCardResponse.fail(EActionType.TRANSIT_CARD_QUERY_DETAIL, result, throwable));
                this.transitCardService.stopSelf();
                break;
        }
    }

    public final void handleException(Throwable e) {
        // A null error reports FAIL through onResult. A ServerQueryError still reports SUCCESS
        // with the local templates. Any other error calls onCompleted directly with the throwable.
        if (e == null) {
            this.onResult(BaseService.OperationStage.FAIL, null);
        } else {
            WpLogger.logVerbose(TAG, "handleException: " + e);
            if (e instanceof ServerQueryError) {
                this.onResult(BaseService.OperationStage.SUCCESS, this.templates);
            } else {
                this.onCompleted(BaseService.OperationStage.FAIL, null, e);
            }
        }
    }

    /**
     * Finds the server template with the same instance id; only the first match is used. The
     * server's card number is copied only when the local one is empty and the server's is not.
     * Payment channel, hotline and refund duration are always taken from the server. A local
     * template with no server match is emitted unchanged.
     */
    private StreamSource mergeTemplate(List serverTemplates, String lastUsedCardId, TransitCardTemplate template) {
        for (TransitCardTemplate serverTemplate : (List<TransitCardTemplate>) serverTemplates) {
            if (TextUtils.equals(serverTemplate.getInstanceId(), template.getInstanceId())) {
                if (!TextUtils.isEmpty(serverTemplate.getTransitCard().getCardNumber()) && TextUtils.isEmpty(template.getTransitCard().getCardNumber())) {
                    template.getTransitCard().setCardNumber(serverTemplate.getTransitCard().getCardNumber());
                }
                template.setPaymentChannel(serverTemplate.getPaymentChannel());
                template.setHotLine(serverTemplate.getHotLine());
                template.setRefundDuration(serverTemplate.getRefundDuration());
                // Only a CREATED card that is also the last-used card goes through the abnormal
                // top-up order lookup; other matched cards just update their local info.
                if (ETransitCardStatus.CREATED.getValue() == template.getTransitCard().getCardStatus() && TextUtils.equals(lastUsedCardId, template.getInstanceId())) {
                    return this.listener.getAbnormalOrder(template, ETransitOrderType.ORDER_TYPE_TOPUP).flatMap(card -> TransitCardQueryTask.this.buildTopupOrder(template, card)).toObservable();
                }
                return this.listener.updateLocalCardInfo(template).toObservable();
            }
        }
        return Observable3.just(template);
    }

    private SingleSource<List<TransitCardTemplate>> mergeAll(String lastUsedCardId, List serverTemplates) {
        // concatMap merges one template at a time in list order, and toList emits once every merge
        // has finished.
        return Observable3.fromIterable(this.templates)
                .concatMap(template -> TransitCardQueryTask.this.mergeTemplate(serverTemplates, lastUsedCardId, template))
                .toList();
    }

    private SingleSource<TransitCardTemplate> buildTopupOrder(TransitCardTemplate template, TransitCard card) {
        // The card argument is not read; the template is written back through updateLocalCard.
        return this.listener.updateLocalCard(template);
    }

    public static boolean isUnknown(TransitCardTemplate template) {
        return ETransitCardStatus.UNKNOWN.getValue() == template.getTransitCard().getCardStatus();
    }

    private void onQuerySuccess(List templates) {
        // The merged list passed in is ignored; SUCCESS reports the templates field, whose objects
        // mergeTemplate has updated in place.
        this.onResult(BaseService.OperationStage.SUCCESS, this.templates);
    }

    private void onStart(Disposable disposable) {
        this.onResult(BaseService.OperationStage.INITIALIZE, null);
    }

    static {
        TAG = "hz2";
    }
}
