/*
 * Keeps a list of transit card templates, the selected index into it, and a display list with one
 * entry per template, and turns transit card service responses into per-operation LiveData
 * results. Each start method creates its result LiveData on first use. It then either starts
 * TransitCardService with the selected template and an action type in the intent extras, or sets
 * null when the service is already running. Service responses arrive through a source LiveData
 * that is observed forever, and are routed by action type to handlers that update the selected
 * card before posting progress, success or fail. Most other operations run as Rx streams
 * registered with addDisposable and deliver on the main thread; the observer is removed in
 * onCleared or unbind.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardInfo;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.livedata.ECardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;
import com.samsung.android.samsungpay.gear.china.service.transitcard.TransitCardService;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * Extends TransitCardViewModel3. It calls repository, startUpdateCard, isServiceRunning,
 * toCardStatus, toActionType, makeCard and addDisposable, none of which are declared in this
 * class.
 */
public class TransitCardViewModel4 extends TransitCardViewModel3 {
    public static final String TAG25 = "ss4";

    /**
     * Each result LiveData stays null until its start method first runs. The response router
     * checks for null, so a service response for an operation never started through this instance
     * is dropped rather than posted.
     */
    public MutableLiveData<BaseCardResponse> addResult;
    public MutableLiveData<BaseCardResponse> deleteResult;
    public MutableLiveData<BaseCardResponse> getInfoResult;
    public MutableLiveData<BaseCardResponse> topUpResult;
    public MutableLiveData<BaseCardResponse> queryResult;
    public MutableLiveData<Boolean> autoSelectResult;
    public MutableLiveData<BaseCardResponse> queryDetailResult;
    public MutableLiveData<String> authUrlResult;
    public MutableLiveData<Boolean> activateResult;
    public MutableLiveData<TransitOrder> orderResult;
    public MutableLiveData<Boolean> balanceResult;

    /**
     * Used to start and stop TransitCardService and held for the whole life of the view model.
     */
    @SuppressLint("StaticFieldLeak")
    public final Context context;
    /**
     * Observed forever from the constructor; responseObserver keeps the same lambda instance so
     * that exactly that observer can be removed later.
     */
    public final LiveData<BaseCardResponse> responseSource;
    public final ValueObserver<BaseCardResponse> responseObserver;
    /**
     * Rebuilt from templates by updateCardList in the same order, so an index into templates is
     * also an index into cardList.
     */
    public final ArrayList<BaseCardInfo> cardList = new ArrayList<>();
    /**
     * Replaced wholesale by query-detail responses, and changed one entry at a time by
     * setTransitCardTemplate. The selected template is templates[currentIndex].
     */
    public final List<TransitCardTemplate> templates = new ArrayList<>();
    /**
     * A one-shot action sent with the next add, top-up or delete service start and then reset to
     * NONE. applyOrder sets it from the checked order type.
     */
    public int actionType = EActionType.TRANSIT_CARD_NONE.getValue();

    /**
     * -1 means nothing is selected. getTransitCardTemplate treats any value outside 0..size-1 as
     * no selection.
     */
    public int currentIndex = -1;
    public boolean autoSelectionDisabled = false;
    public boolean scrollEnabled = true;
    /**
     * Index into the list of balance reminder amounts; on success it is saved per template
     * instance id.
     */
    public int cardIndex = -1;

    /**
     * observeForever ties the observer to no lifecycle owner, so it stays active until onCleared
     * or unbind removes it. If the source already holds a value, LiveData delivers that value at
     * once, so a response can be handled during construction.
     */
    public TransitCardViewModel4(Context context, LiveData<BaseCardResponse> source) {
        this.context = context;
        this.responseSource = source;
        responseObserver = response -> TransitCardViewModel4.this.onServiceResponse(response);
        responseSource.observeForever(responseObserver);
    }

    /**
     * Pairs of actions share one result: ADD and RESTORE post to addResult, DELETE and BACK_UP
     * post to deleteResult, so an observer of either sees both actions. UPDATE goes to
     * handleUpdateResponse with no null check here. Action types with no case, such as NONE, are
     * ignored.
     */
    private void onServiceResponse(BaseCardResponse response) {
        if (response == null) {
            WpLogger.logDebug(TAG25, "Service Response is null");
            return;
        }

        WpLogger.logVerbose(TAG25, "Service Response type:" + response.getActionType().name()
                + ", status:" + response.getStatus().name());

        switch (response.getActionType()) {
            case TRANSIT_CARD_ADD:
            case TRANSIT_CARD_RESTORE:

                if (addResult != null) {
                    handleService(addResult, response);
                }
                break;

            case TRANSIT_CARD_DELETE:
            case TRANSIT_CARD_BACK_UP:
                if (deleteResult != null) {
                    handleService(deleteResult, response);
                }
                break;

            case TRANSIT_CARD_TOP_UP:
                if (topUpResult != null) {
                    handleService(topUpResult, response);
                }
                break;

            case TRANSIT_CARD_QUERY:
                if (queryResult != null) {
                    handleQuery(response);
                }
                break;

            case TRANSIT_CARD_QUERY_DETAIL:
                if (queryDetailResult != null) {
                    handleQueryDetail(response);
                }
                break;

            case TRANSIT_CARD_UPDATE:
                handleUpdateResponse(response);
                break;

            case TRANSIT_CARD_GET_INFO:
                if (getInfoResult != null) {
                    handleGetCardInfo(response);
                }
                break;
        }
    }

    /**
     * Treats missing data as failure whatever status was reported, so even a PROGRESS response
     * with null data marks the selected card as failed and posts fail. With data, the card is
     * stored into the selected template before posting, so observers that read getTransitCard
     * afterwards see the new state. A status other than PROGRESS, SUCCESS or FAIL updates the card
     * but posts nothing.
     */
    public final void handleService(MutableLiveData<BaseCardResponse> result, BaseCardResponse response) {
        EActionType actionType = response.getActionType();
        WpLogger.logVerbose(TAG25, "handleService: " + actionType.name());

        ECardStatus status = response.getStatus();

        if (response.getData() == null) {
            WpLogger.logDebug(TAG25, "handleService, response data is null");

            // 标记失败状态
            updateFailedCard(actionType.getValue());

            // postValue can be called from any thread. If several values are posted before the
            // main thread runs, only the last is delivered, so a quick progress followed by
            // success may surface only as success.
            result.postValue(BaseCardResponse.fail(actionType, null, response.getThrowable()));
            return;
        }

        TransitCard card = (TransitCard) response.getData();
        WpLogger.logVerbose(TAG25, "handleService: " + card);

        updateTransitCard(card);

        if (ECardStatus.PROGRESS.equals(status)) {
            result.postValue(BaseCardResponse.progress(actionType, card));
        } else if (ECardStatus.SUCCESS.equals(status)) {
            result.postValue(BaseCardResponse.success(actionType, card));
        } else if (ECardStatus.FAIL.equals(status)) {
            result.postValue(BaseCardResponse.fail(actionType, card, response.getThrowable()));
        }
    }

    /**
     * Records a failure on the selected card: ADD or RESTORE becomes CREATE_FAILED, TOP_UP becomes
     * RECHARGE_FAILED, and DELETE or BACK_UP becomes DELETE_FAILED. Any other action keeps the
     * status but still rewrites the card through updateTransitCard. With no selection or no card
     * it returns without changes.
     */
    public final void updateFailedCard(int actionType) {
        TransitCardTemplate template = getTransitCardTemplate();
        if (template == null) {
            WpLogger.logDebug(TAG25, "updateFailedCard, template is null");
            return;
        }

        TransitCard card = template.getTransitCard();
        if (card == null) {
            WpLogger.logDebug(TAG25, "updateFailedCard, card is null");
            return;
        }

        // The caller passes the int value of the enum, so it is mapped back here before comparing.
        EActionType type = EActionType.getEnum(actionType);
        if (EActionType.TRANSIT_CARD_ADD.equals(type) || EActionType.TRANSIT_CARD_RESTORE.equals(type)) {
            // 发卡失败
            card.setCardStatus(ETransitCardStatus.CREATE_FAILED.getValue());

        } else if (EActionType.TRANSIT_CARD_TOP_UP.equals(type)) {
            // 充值失败
            card.setCardStatus(ETransitCardStatus.RECHARGE_FAILED.getValue());

        } else if (EActionType.TRANSIT_CARD_DELETE.equals(type) || EActionType.TRANSIT_CARD_BACK_UP.equals(type)) {
            // 删卡失败
            card.setCardStatus(ETransitCardStatus.DELETE_FAILED.getValue());
        }

        updateTransitCard(card);
    }

    /**
     * 更新 TransitCard 信息
     * 修改 TransitCardTemplate 中的 TransitCard 信息
     * 修改 cardlist 中的 BaseCardInfo 信息
     */
    public final void updateTransitCard(TransitCard card) {
        TransitCardTemplate template = getTransitCardTemplate();
        if (template == null) {
            WpLogger.logDebug(TAG25, "updateTransitCard, template is null");
            return;
        }

        template.setTransitCard(card);

        // The template was fetched at this same index, so it is the object already stored there;
        // the card set on it is already visible in templates. updateCardList then regenerates
        // every display entry from templates.
        int index = getCurrentIndex();
        WpLogger.logVerbose(TAG25, "updateTransitCard[" + index + "]: " + card);
        if (index < templates.size()) {
            templates.set(index, template);
        }
        updateCardList(templates);
    }

    /**
     * Passes the response data through unchanged, tagged as QUERY. Unlike handleService it never
     * touches templates or cardList. Statuses other than PROGRESS, SUCCESS and FAIL post nothing.
     */
    public final void handleQuery(BaseCardResponse response) {

        WpLogger.logVerbose(TAG25, "handleQueryService");

        ECardStatus status = response.getStatus();

        if (ECardStatus.PROGRESS.equals(status)) {
            queryResult.postValue(BaseCardResponse.progress(EActionType.TRANSIT_CARD_QUERY, response.getData()));

        } else if (ECardStatus.SUCCESS.equals(status)) {
            queryResult.postValue(BaseCardResponse.success(EActionType.TRANSIT_CARD_QUERY, response.getData()));

        } else if (ECardStatus.FAIL.equals(status)) {
            queryResult.postValue(BaseCardResponse.fail(EActionType.TRANSIT_CARD_QUERY, response.getData(),
                    response.getThrowable()));
        }
    }

    /**
     * INITIALIZE posts an init result with no data. PROGRESS and SUCCESS replace the whole
     * template list from the response data. PROGRESS picks a selection immediately. SUCCESS either
     * fails on an empty list or selects and saves an index. FAIL forwards the throwable without
     * touching the list.
     */
    public final void handleQueryDetail(BaseCardResponse response) {

        WpLogger.logVerbose(TAG25, "handleQueryDetailService");

        ECardStatus status = response.getStatus();

        if (ECardStatus.INITIALIZE.equals(status)) {

            queryDetailResult.postValue(BaseCardResponse.init(EActionType.TRANSIT_CARD_QUERY_DETAIL, null));

        } else if (ECardStatus.PROGRESS.equals(status) || ECardStatus.SUCCESS.equals(status)) {

            // Clearing first keeps repeated progress responses from piling up duplicate templates.
            templates.clear();

            if (response.getData() != null) {
                // 更新数据和卡片列表
                templates.addAll((List<TransitCardTemplate>) response.getData());
                updateCardList(templates);
            }

            if (ECardStatus.PROGRESS.equals(status)) {

                int index = TransitCardPreferences.getInstance().getLastUsedCardIndex();
                // Clamps the saved index. With 5 templates, saved 2 selects 2, while saved -1 or 7
                // selects the last, 4. With an empty list it selects -1, which means no selection.
                setCurrentIndex(index >= 0 && index < templates.size() ? index : templates.size() - 1);

                queryDetailResult.postValue(BaseCardResponse.progress(EActionType.TRANSIT_CARD_QUERY_DETAIL, response.getData()));
            } else {
                // A successful query that yields no cards is reported as fail with
                // NoSuchElementException, so observers handle "no cards" on their error path.
                if (templates.size() == 0) {
                    WpLogger.logDebug(TAG25, "handleQueryDetailService, local list is empty");

                    queryDetailResult.postValue(BaseCardResponse.fail(EActionType.TRANSIT_CARD_QUERY_DETAIL, response.getData(), new NoSuchElementException()));
                } else {
                    // Uses the same clamping as the progress branch, then writes the chosen index
                    // back. A saved 7 with 5 templates is therefore stored as 4.
                    selectSavedIndex(templates);

                    // 保存选中的卡片
                    TransitCardPreferences.getInstance().setLastUsedCardIndex(getCurrentIndex());

                    queryDetailResult.postValue(BaseCardResponse.success(EActionType.TRANSIT_CARD_QUERY_DETAIL, response.getData()));
                }
            }
        } else if (ECardStatus.FAIL.equals(status)) {

            queryDetailResult.postValue(BaseCardResponse.fail(EActionType.TRANSIT_CARD_QUERY_DETAIL, response.getData(),
                    response.getThrowable()));
        }
    }

    /**
     * With null data, PROGRESS posts progress and any other status posts fail. With data, SUCCESS
     * merges the template into the list via setTransitCardTemplate before posting, and FAIL posts
     * without changing the list. PROGRESS with data posts nothing.
     */
    public final void handleGetCardInfo(BaseCardResponse response) {
        ECardStatus status = response.getStatus();

        WpLogger.logVerbose(TAG25, "handleGetCardInfoService:" + status.name());

        if (response.getData() == null) {
            if (ECardStatus.PROGRESS.equals(status)) {
                getInfoResult.postValue(BaseCardResponse.progress(EActionType.TRANSIT_CARD_GET_INFO, null));
            } else {
                WpLogger.logDebug(TAG25, "handleGetCardInfoService, response data is null");

                getInfoResult.postValue(BaseCardResponse.fail(EActionType.TRANSIT_CARD_GET_INFO, null, response.getThrowable()));
            }
        } else {
            TransitCardTemplate template = (TransitCardTemplate) response.getData();
            WpLogger.logVerbose(TAG25, "handleGetCardInfoService: " + template);

            if (ECardStatus.SUCCESS.equals(status)) {
                setTransitCardTemplate(template);

                getInfoResult.postValue(BaseCardResponse.success(EActionType.TRANSIT_CARD_GET_INFO, template));

            } else if (ECardStatus.FAIL.equals(status)) {
                // 失败
                getInfoResult.postValue(BaseCardResponse.fail(EActionType.TRANSIT_CARD_GET_INFO, template, response.getThrowable()));
            }
        }
    }

    /**
     * Passes the selected template, which is null when currentIndex is outside the template list.
     */
    public MutableLiveData<BaseCardResponse> startUpdateTransitCard() {
        return super.startUpdateCard(context, getTransitCardTemplate());
    }

    /** 更新 cardList */
    public final void updateCardList(List<TransitCardTemplate> templates) {

        // Each template's card goes through makeCard, in list order, so cardList indexes stay
        // aligned with templates. Callers pass the templates field itself.
        WpLogger.logVerbose(TAG25, "makeCardList");

        // 清空
        cardList.clear();
        for (TransitCardTemplate template : templates) {
            cardList.add(makeCard(template.getTransitCard()));
        }
    }

    /** 以选中的卡片作为当前卡片 */
    public void setCurrentIndex(int index) {
        // No range check: any int is stored, and the card accessors treat an out-of-range value as
        // no selection.
        WpLogger.logVerbose(TAG25, "setCurrentIndex: " + index);
        currentIndex = index;
    }

    /** 获取上次选中的卡片 */
    public void selectSavedIndex(List<TransitCardTemplate> items) {

        // The saved preference wins when it is a valid index; otherwise the last template is
        // chosen. With 3 items, saved 1 gives 1 and saved 5 gives 2. With 0 items the result is
        // -1.
        int index = TransitCardPreferences.getInstance().getLastUsedCardIndex();
        if (index < 0 || index >= items.size()) {
            index = items.size() - 1;
        }

        WpLogger.logVerbose(TAG25, "setCurrentIndex, size: "+ items.size() + ", index= " + index);
        setCurrentIndex(index);
    }

    /**
     * Matches by instance id using TextUtils.equals, which also counts two null ids as equal. On a
     * match, the template is replaced in place and that index is selected. Otherwise the template
     * is appended and the selection falls back to the saved index. With 3 templates and saved
     * index 1, appending keeps 1 selected; with an invalid saved index the new last entry, 3, is
     * selected.
     */
    public void setTransitCardTemplate(TransitCardTemplate tmp) {
        if (tmp == null) {
            WpLogger.logDebug(TAG25, "setTransitCardTemplate, template is null");
            return;
        }

        int index = 0;

        // 设置查询到的详情，然后更新 currentIndex 和卡片列表
        for (TransitCardTemplate template : templates) {

            if (TextUtils.equals(template.getInstanceId(), tmp.getInstanceId())) {
                // 替换
                templates.set(index, tmp);
                setCurrentIndex(index);
                updateCardList(templates);
                return;
            }
            index++;
        }

        WpLogger.logVerbose(TAG25, "setTransitCardTemplate: " + tmp);
        templates.add(tmp);
        selectSavedIndex(templates);
        updateCardList(templates);
    }

    /** 是否可用 */
    public boolean isCardEnabled(boolean touch) {
        // With no selected card this returns false.
        TransitCard card = getTransitCard();
        if (card == null) {
            WpLogger.logDebug(TAG25, "isCardEnabled, card is null");
            return false;
        }

        // The card status is mapped to a coarse ECardStatus. A touch check accepts only SUCCESS. A
        // non-touch check also accepts FAIL_RECHARGE, so a card whose top-up failed still counts
        // as enabled for non-touch uses.
        ECardStatus status = toCardStatus(ETransitCardStatus.getEnum(card.getCardStatus()));
        if (touch) {
            return ECardStatus.SUCCESS.equals(status);
        } else {
            return ECardStatus.SUCCESS.equals(status) || ECardStatus.FAIL_RECHARGE.equals(status);
        }
    }

    /** 是否为默认卡 */
    public boolean isDefaultCard() {
        TransitCard card = getTransitCard();
        if (card == null) {
            WpLogger.logDebug(TAG25, "isDefault, card is null");
            return false;
        }

        // True only when automatic default selection is off and the selected card's aid equals the
        // stored default aid.
        String aid = CardPreferences.getDefaultCard();
        return !CardPreferences.isDefaultCardAutoSelectState() && TextUtils.equals(card.getAid(), aid);
    }

    /** 是否可发卡 */
    public boolean isAddable() {
        TransitCardTemplate template = getTransitCardTemplate();
        if (template == null) {
            return false;
        }
        // Support is decided per template instance id; with no selected template the answer is
        // false.
        return TransitCardUtils.isAddSupported(template.getInstanceId());
    }

    /** 是否可转卡 */
    public boolean isTransferable() {
        TransitCardTemplate template = getTransitCardTemplate();
        if (template == null) {
            return false;
        }

        // An explicit per-instance transfer support wins. Otherwise transfer needs the global
        // switch to be on and a TSM id equal to "303".
        if (TransitCardUtils.isTransferSupported(template.getInstanceId())) {
            return true;
        }

        if (!TransitCardUtils.isTransferEnabled()) {
            return false;
        }

        return "303".equals(template.getTsmId());
    }

    /** 是否可充值 */
    public boolean isRechargeable() {
        TransitCardTemplate template = getTransitCardTemplate();
        if (template == null) {
            return false;
        }

        // Same per-instance lookup pattern as isAddable; no selection means false.
        return TransitCardUtils.isRechargeSupported(template.getInstanceId());
    }

    /** 是否可恢复 */
    public boolean isRestorable() {
        TransitCardTemplate template = getTransitCardTemplate();
        if (template == null) {
            return false;
        }

        return TransitCardUtils.isRestoreSupported(template.getInstanceId());
    }

    /** 是否可备份(删卡) */
    public boolean isBackUpable() {
        TransitCardTemplate template = getTransitCardTemplate();
        if (template == null) {
            return false;
        }

        return TransitCardUtils.isBackUpSupported(template.getInstanceId());
    }

    /** 获取 Aid */
    public String getTransitAid() {
        TransitCard card = getTransitCard();
        if (card == null) {
            WpLogger.logDebug(TAG25, "getTransitAid, card is null");
            // Returns an empty string rather than null when nothing is selected.
            return "";
        }

        return card.getAid();
    }

    /** 获取 TransitCard */
    public TransitCard getTransitCard() {

        // All card-level accessors go through getTransitCardTemplate, so they share its rule that
        // an out-of-range index yields null.
        TransitCardTemplate template = getTransitCardTemplate();
        if (template == null) {
            WpLogger.logDebug(TAG25, "getTransitCard, template is null");
            return null;
        }

        return template.getTransitCard();
    }

    /** 获取 TransitCardTemplate */
    public TransitCardTemplate getTransitCardTemplate() {
        // The initial -1, and any index left past the end after the list shrinks, both fall here
        // and return null.
        int index = getCurrentIndex();
        if (index < 0 || index >= templates.size()) {
            WpLogger.logDebug(TAG25, "getTransitCardTemplate, index invalid");
            return null;
        }

        return templates.get(index);
    }

    /**
     * Null when there is no selection, no card, or the card carries no order. The add, top-up and
     * delete starts use it as their precondition.
     */
    public TransitOrder getTransitOrder() {
        TransitCard card = getTransitCard();
        if (card == null) {
            WpLogger.logDebug(TAG25, "getTransitOrder, card is null");
            return null;
        }

        return card.getTransitOrder();
    }

    /**
     * Returns the live list, so callers see later rebuilds, and any change they make is wiped by
     * the next updateCardList.
     */
    public ArrayList<BaseCardInfo> getCardList() {
        return cardList;
    }

    public int getCardCount() {
        return cardList.size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getCardIndex() {
        return cardIndex;
    }

    public boolean isAutoSelectionDisabled() {
        return autoSelectionDisabled;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    public void setAutoSelectionDisabled(boolean autoSelectionDisabled) {
        this.autoSelectionDisabled = autoSelectionDisabled;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void setCardIndex(int cardIndex) {
        this.cardIndex = cardIndex;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    /**
     * Removing the forever observer stops the source from holding this view model. removeObserver
     * on an observer already removed by unbind does nothing.
     */
    @Override
    public void onCleared() {
        if (responseObserver != null) {
            responseSource.removeObserver(responseObserver);
        }
        super.onCleared();
    }

    /**
     * Stops the service only if it is running, then detaches the observer. After this no service
     * response reaches the handlers, although the view model itself stays usable.
     */
    public void unbind() {
        WpLogger.logVerbose(TAG25, "unbind");
        if (isServiceRunning()) {
            context.stopService(new Intent(context, TransitCardService.class));
        }

        if (responseObserver != null) {
            responseSource.removeObserver(responseObserver);
        }
    }

    /**
     * Scrolling is disabled unless the raw card status is CREATED, RECHARGING or RECHARGE_FAILED.
     * A missing card disables it too. The check reads ETransitCardStatus directly, not the mapped
     * status used by isCardEnabled.
     */
    public boolean shouldDisableScroll() {
        TransitCard card = getTransitCard();
        if (card == null) {
            WpLogger.logDebug(TAG25, "disableScroll, card is null");
            return true;
        }

        ETransitCardStatus status = ETransitCardStatus.getEnum(card.getCardStatus());

        return !ETransitCardStatus.CREATED.equals(status) && !ETransitCardStatus.RECHARGING.equals(status) && !ETransitCardStatus.RECHARGE_FAILED.equals(status);
    }

    /**
     * A null value on the returned LiveData means the operation was not started, because there is
     * no order or the service is busy. setValue runs synchronously and must be called on the main
     * thread. Progress and results arrive later through onServiceResponse as TOP_UP responses.
     */
    public MutableLiveData<BaseCardResponse> startTopUpCard() {
        WpLogger.logVerbose(TAG25, "startTopUpCard");

        if (topUpResult == null) {
            topUpResult = new MutableLiveData<>();
        }

        if (getTransitOrder() == null) {
            WpLogger.logDebug(TAG25, "startTopUpCard, order is null");
            topUpResult.setValue(null);
            return topUpResult;
        }

        if (!isServiceRunning()) {
            // start service
            Intent intent = new Intent(context, TransitCardService.class);

            Bundle bundle = new Bundle();
            // putSerializable requires the template to be Serializable. The action type is read
            // before the reset below, so it carries whatever applyOrder last set.
            bundle.putSerializable("EXTRA_TRANSIT_CARD_TEMPLATE", getTransitCardTemplate());
            bundle.putInt("EXTRA_ACTION_TYPE", getActionType());

            // 处理一次就重置为 none
            setActionType(EActionType.TRANSIT_CARD_NONE.getValue());

            intent.putExtras(bundle);
            context.startService(intent);
        } else {
            WpLogger.logVerbose(TAG25, "Service is running");
            topUpResult.setValue(null);
        }
        return topUpResult;
    }

    /**
     * Same start pattern as startTopUpCard. Both ADD and RESTORE responses are delivered to
     * addResult.
     */
    public MutableLiveData<BaseCardResponse> startAddCard() {
        WpLogger.logVerbose(TAG25, "startAddCard");

        if (addResult == null) {
            addResult = new MutableLiveData<>();
        }

        if (getTransitOrder() == null) {
            WpLogger.logDebug(TAG25, "startAddCard, order is null");
            addResult.setValue(null);
            return addResult;
        }

        if (!isServiceRunning()) {
            // start service
            Intent intent = new Intent(context, TransitCardService.class);

            Bundle bundle = new Bundle();
            bundle.putSerializable("EXTRA_TRANSIT_CARD_TEMPLATE", getTransitCardTemplate());
            bundle.putInt("EXTRA_ACTION_TYPE", getActionType());

            // 处理一次就重置为 none
            setActionType(EActionType.TRANSIT_CARD_NONE.getValue());

            intent.putExtras(bundle);
            context.startService(intent);
        } else {
            WpLogger.logVerbose(TAG25, "Service is running");
            addResult.setValue(null);
        }
        return addResult;
    }

    /**
     * Same start pattern as startTopUpCard. Both DELETE and BACK_UP responses are delivered to
     * deleteResult.
     */
    public MutableLiveData<BaseCardResponse> startDeleteCard() {
        WpLogger.logVerbose(TAG25, "startDeleteCard");

        if (deleteResult == null) {
            deleteResult = new MutableLiveData<>();
        }

        if (getTransitOrder() == null) {
            WpLogger.logDebug(TAG25, "startDeleteCard, order is null");
            deleteResult.setValue(null);
            return deleteResult;
        }

        if (!isServiceRunning()) {
            // start service
            Intent intent = new Intent(context, TransitCardService.class);

            Bundle bundle = new Bundle();
            bundle.putSerializable("EXTRA_TRANSIT_CARD_TEMPLATE", getTransitCardTemplate());
            bundle.putInt("EXTRA_ACTION_TYPE", getActionType());

            // 处理一次就重置为 none
            setActionType(EActionType.TRANSIT_CARD_NONE.getValue());

            intent.putExtras(bundle);
            context.startService(intent);
        } else {
            WpLogger.logVerbose(TAG25, "Service is running");
            deleteResult.setValue(null);
        }

        return deleteResult;
    }

    /**
     * Always sends GET_INFO with the caller's tag and leaves actionType untouched. There is no
     * order precondition, and the template extra may be null when nothing is selected.
     */
    public MutableLiveData<BaseCardResponse> startGetCardInfo(int tag) {
        WpLogger.logVerbose(TAG25, "startGetCardInfo");
        if (getInfoResult == null) {
            getInfoResult = new MutableLiveData<>();
        }

        if (!isServiceRunning()) {
            // start service
            Intent intent = new Intent(context, TransitCardService.class);

            Bundle bundle = new Bundle();
            bundle.putSerializable("EXTRA_TRANSIT_CARD_TEMPLATE", getTransitCardTemplate());
            bundle.putInt("EXTRA_ACTION_TYPE", EActionType.TRANSIT_CARD_GET_INFO.getValue());
            bundle.putInt("EXTRA_TRANSIT_CARD_INFO_TAG", tag);

            intent.putExtras(bundle);
            context.startService(intent);
        } else {
            WpLogger.logVerbose(TAG25, "Service is running");
            getInfoResult.setValue(null);
        }
        return getInfoResult;
    }

    public MutableLiveData<BaseCardResponse> startQueryCard() {
        WpLogger.logVerbose(TAG25, "startQueryCard");
        if (queryResult == null) {
            queryResult = new MutableLiveData<>();
        }

        // Resets actionType even when the service is already running, which discards any action
        // prepared by startCheckCard.
        setActionType(EActionType.TRANSIT_CARD_NONE.getValue());
        if (!isServiceRunning()) {
            Intent intent = new Intent(context, TransitCardService.class);

            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_ACTION_TYPE", EActionType.TRANSIT_CARD_QUERY.getValue());

            intent.putExtras(bundle);
            context.startService(intent);
        } else {
            WpLogger.logVerbose(TAG25, "Service is running");
            queryResult.setValue(null);
        }
        return queryResult;
    }

    /**
     * Sends no template. A successful run replaces the whole template list through
     * handleQueryDetail.
     */
    public MutableLiveData<BaseCardResponse> startQueryDetail() {
        WpLogger.logVerbose(TAG25, "startQueryDetail");
        if (queryDetailResult == null) {
            queryDetailResult = new MutableLiveData<>();
        }

        // As in startQueryCard, any pending action type is discarded here.
        setActionType(EActionType.TRANSIT_CARD_NONE.getValue());
        if (!isServiceRunning()) {
            // start service
            Intent intent = new Intent(context, TransitCardService.class);

            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_ACTION_TYPE", EActionType.TRANSIT_CARD_QUERY_DETAIL.getValue());

            intent.putExtras(bundle);
            context.startService(intent);
        } else {
            WpLogger.logVerbose(TAG25, "Service is running");
            queryDetailResult.setValue(null);
        }
        return queryDetailResult;
    }

    public MutableLiveData<Boolean> disableAutoSelection() {
        WpLogger.logVerbose(TAG25, "disableAutoSelection");

        if (autoSelectResult == null) {
            autoSelectResult = new MutableLiveData<>();
        }

        // Calls syncItems with false and two empty arrays. The Boolean result is handled on the
        // main thread, so setValue in the handler is allowed.
        addDisposable(PayServiceClient.getInstance().syncItems(false, new String[]{}, new String[]{})
                .observeOn(UiSchedulers.mainThread())
                .subscribe(result -> TransitCardViewModel4.this.handleAutoSelectionResult(result)));

        return autoSelectResult;
    }

    /**
     * On true, the default-card auto-select state is switched off and both stored auto-select
     * lists are emptied. On false, the stored default card is cleared instead. The result is
     * posted in both cases.
     */
    private void handleAutoSelectionResult(Boolean result) {
        if (result) {
            // disable
            CardPreferences.setDefaultCardAutoSelectState(false);
            CardPreferences.setAccessCardAutoSelectList("");
            CardPreferences.setTransitCardAutoSelectList("");

        } else {
            // error
            CardPreferences.setDefaultCard("", "");
        }

        autoSelectResult.setValue(result);
    }

    public MutableLiveData<Boolean> getBalanceReminder() {

        WpLogger.logVerbose(TAG25, "balanceReminder");
        if (balanceResult == null) {
            balanceResult = new MutableLiveData<>();
        }

        TransitCardTemplate template = getTransitCardTemplate();
        if (template == null) {
            WpLogger.logDebug(TAG25, "balanceReminder, template is null");
            balanceResult.setValue(false);
            return balanceResult;
        }

        // The template is known to be non-null here, so a null card means the selected template
        // carries no card.
        TransitCard card = getTransitCard();
        if (card == null) {
            WpLogger.logDebug(TAG25, "balanceReminder, card is null");
            balanceResult.setValue(false);
            return balanceResult;
        }

        WpLogger.logVerbose(TAG25, "balanceReminder, " + card);

        // Looks up the reminder amount for the current cardIndex in the utility's list of amounts.
        int amount = TransitCardUtils.getBalanceReminderAmounts().get(getCardIndex());

        // 只有在可以充值的情况下设置有效
        boolean valid = isRechargeable() && amount > 0;

        addDisposable(repository.topUpCard(card.getAid(), valid, !valid ? 0 : amount)
                .observeOn(UiSchedulers.mainThread())
                .subscribe(result -> TransitCardViewModel4.this.handleBalanceReminder(template, result),
                        throwable -> TransitCardViewModel4.this.handleBalanceError(throwable)));

        return balanceResult;
    }

    private void handleBalanceReminder(TransitCardTemplate template, Boolean result) {
        // Only a successful call saves cardIndex against the template's instance id; the
        // preference stores the index, not the amount. The error path posts false and saves
        // nothing.
        TransitCardPreferences.getInstance().setBalanceReminderIndex(template.getInstanceId(), getCardIndex());

        balanceResult.setValue(result);
    }

    private void handleBalanceError(Throwable throwable) {
        balanceResult.setValue(false);
    }

    /**
     * Posts false at once when no card is selected. Otherwise updateSetting runs for the card's
     * aid and the result is handled on the main thread.
     */
    public MutableLiveData<Boolean> startActivateCard(boolean set) {
        WpLogger.logVerbose(TAG25, "startActivateCard");

        if (activateResult == null) {
            activateResult = new MutableLiveData<>();
        }

        TransitCardTemplate template = getTransitCardTemplate();
        TransitCard card = template == null ? null : template.getTransitCard();

        if (card == null) {
            WpLogger.logDebug(TAG25, "startActivateCard, card is null");
            activateResult.setValue(false);
            return activateResult;
        }
        WpLogger.logVerbose(TAG25,"" + card);
        addDisposable(PayServiceClient.getInstance().updateSetting(card.getAid(), set)
                .observeOn(UiSchedulers.mainThread())
                .subscribe(result ->
                        TransitCardViewModel4.this.handleActivateResult(set, card, result)));

        return activateResult;
    }

    private void handleActivateResult(boolean set, TransitCard card, Boolean result) {
        // Preferences change only when the call succeeded. Setting stores this card as the default
        // and turns the switch on. Clearing acts only if this card is the stored default, so
        // clearing another card leaves the current default alone.
        if (result) {
            if (set) {
                // 设置为默认卡
                CardPreferences.setDefaultCard(card.getAid(), card.getCardName());
                CardPreferences.setDefaultCardSettingSwitchState(true);
            } else {
                // 清除默认卡
                if (TextUtils.equals(CardPreferences.getDefaultCard(), card.getAid())) {
                    CardPreferences.setDefaultCard("", "");
                    CardPreferences.setDefaultCardSettingSwitchState(false);
                }
            }
        }

        activateResult.setValue(result);
    }

    /**
     * requireNonNull throws NullPointerException synchronously when nothing is selected, so
     * callers must ensure a selection first. The chain issues a DEFAULT-type order request,
     * resolves the order type, switches to the main thread, then applies the order or handles the
     * error.
     */
    public MutableLiveData<TransitOrder> startCheckCard() {
        WpLogger.logVerbose(TAG25, "startCheckCard");

        if (orderResult == null) {
            orderResult = new MutableLiveData<>();
        }

        TransitCardTemplate template = Objects.requireNonNull(getTransitCardTemplate());
        // This card object is shared by the chain. checkCardStatus may overwrite its status and
        // applyOrder attaches the resolved order to it.
        TransitCard card = Objects.requireNonNull(getTransitCard());

        addDisposable(repository.issueCard(template, ETransitOrderType.ORDER_TYPE_DEFAULT)
                .flatMap(order -> TransitCardViewModel4.this.checkCardOrder(template, card, order))
                .observeOn(UiSchedulers.mainThread())
                .subscribe(order ->TransitCardViewModel4.this.applyOrder(card, order),
                        throwable -> TransitCardViewModel4.this.handleCheckOrderError(template, throwable)));

        return orderResult;
    }

    /**
     * An order that already has a type is used as is. Otherwise the supported templates are
     * fetched and the type is derived from the status of the matching local entry.
     */
    private SingleSource<TransitOrder> checkCardOrder(TransitCardTemplate template, TransitCard card, TransitCard localCard) {
        TransitOrder order = localCard.getTransitOrder();

        WpLogger.logVerbose(TAG25, "startCheckCard, " + order);
        if (order.getOrderType() != null) {
            return SingleTask.just(order);
        }

        return repository.getSupportedTemplates()
                .map(list -> checkCardStatus(template, order, card, list));
    }

    /**
     * Scans for the first template with the same instance id. DELETE_FAILED yields a DELETE_CARD
     * order, CREATE_FAILED yields ISSUE_CARD, and other statuses leave the type null. On any match
     * the status is copied onto the card. With no match the order is returned unchanged.
     */
    public static TransitOrder checkCardStatus(TransitCardTemplate template, TransitOrder order, TransitCard card, List<TransitCardTemplate> list) {
        for (TransitCardTemplate local : list) {
            if (TextUtils.equals(local.getInstanceId(), template.getInstanceId())) {

                ETransitCardStatus status = ETransitCardStatus.getEnum(local.getTransitCard().getCardStatus());

                WpLogger.logVerbose(TAG25, "startCheckCard, status: " + status.name());
                if (ETransitCardStatus.DELETE_FAILED.equals(status)) {
                    // 删卡失败，订单类型设为删卡
                    order.setOrderType(ETransitOrderType.ORDER_TYPE_DELETE_CARD);

                } else if (ETransitCardStatus.CREATE_FAILED.equals(status)) {
                    // 发卡失败，订单类型设为发卡
                    order.setOrderType(ETransitOrderType.ORDER_TYPE_ISSUE_CARD);
                }

                // 更新状态
                card.setCardStatus(status.getValue());
                break;
            }
        }

        return order;
    }

    private void applyOrder(TransitCard card, TransitOrder order) {
        ETransitOrderType type = order.getOrderType();
        // A null order type maps to NONE. Otherwise the type is converted with toActionType, and
        // the next add, top-up or delete start consumes the value.
        setActionType(type == null ? EActionType.TRANSIT_CARD_NONE.getValue() : toActionType(type).getValue());

        card.setTransitOrder(order);

        orderResult.setValue(order);

    }

    private void handleCheckOrderError(TransitCardTemplate template, Throwable throwable) {
        // IllegalArgumentException yields a new DEFAULT-type order. A ResponseHolder error for TSM
        // id "438" with result code "30000002" yields an ABNORMAL_DELETE_CARD order. Every other
        // error posts null. These new orders are not attached to the card and do not change
        // actionType.
        if (throwable instanceof IllegalArgumentException) {
            // 参数异常时使用默认订单类型
            TransitOrder order = new TransitOrder();
            order.setOrderType(ETransitOrderType.ORDER_TYPE_DEFAULT);
            orderResult.setValue(order);
        } else if ("438".equals(template.getTsmId())
                && throwable instanceof ResponseHolder) {
            ResponseHolder holder = (ResponseHolder) throwable;
            String errorCode = holder.response.resultCode;
            if ("30000002".equals(errorCode)) {
                TransitOrder order = new TransitOrder();
                order.setOrderType(ETransitOrderType.ORDER_TYPE_ABNORMAL_DELETE_CARD);
                orderResult.setValue(order);
            } else {
                orderResult.setValue(null);
            }
        } else {
            orderResult.setValue(null);
        }
    }

    public MutableLiveData<String> getAuthUrl() {
        WpLogger.logVerbose(TAG25, "getAuthUrl");

        if (authUrlResult == null) {
            authUrlResult = new MutableLiveData<>();
        }

        // With no selected template this sets null at once; otherwise the repository's card-number
        // request supplies the string used as the URL.
        TransitCardTemplate template = getTransitCardTemplate();

        if (template == null) {
            WpLogger.logDebug(TAG25, "getAuthUrl, template is null");
            authUrlResult.setValue(null);
            return authUrlResult;
        }

        addDisposable(repository.getCardNumber(template)
                .subscribe(result -> TransitCardViewModel4.this.handleAuthUrl(result),
                        throwable -> TransitCardViewModel4.this.handleAuthUrlError(throwable)));

        return authUrlResult;
    }

    private void handleAuthUrl(String result) {
        // Both null and empty results become null, so observers check for a single "no URL" value.
        String url = TextUtils.isEmpty(result) ? null : result;
        authUrlResult.setValue(url);
    }

    private void handleAuthUrlError(Throwable throwable) {
        authUrlResult.setValue(null);
    }

    /**
     * Real-name authentication is offered for a card that is issued and in use.
     */
    public boolean isRealNameAuthVisible() {
        // Uses the non-touch check, so a card in FAIL_RECHARGE state also shows this option.
        return isCardEnabled(false);
    }
}
