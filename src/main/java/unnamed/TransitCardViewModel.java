/*
 * Drives transit card operations for a card screen. Delete, back-up, get-info and query run in
 * TransitCardService, started by intent, and their results return through cardResponseSource,
 * which is observed from construction. dispatchServiceResponse routes each response by action type
 * to the live data that the matching start method created; responses that arrive before that are
 * dropped. Back-up and auto selection instead run as Rx chains kept with addDisposable. Many
 * methods dereference transitCardTemplate without a null check, so setTemplate or a successful
 * get-info must come first. unbind or onCleared detaches the observer.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.livedata.ECardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitPaymentType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransferCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardInfo;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitPaymentInfo;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitPrice;
import com.samsung.android.samsungpay.gear.china.service.transitcard.TransitCardService;
import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TransitCardViewModel extends TransitCardViewModel3 {

    public static final String TAG2;

    /**
     * Shared with TransitCardService; every action's results arrive through this one source.
     */
    public final LiveData<BaseCardResponse> cardResponseSource;
    public final ValueObserver<BaseCardResponse> responseObserver;

    @SuppressLint("StaticFieldLeak")
    public final Context context;

    /**
     * Each of these is created lazily by its start method and then reused, so repeated starts
     * return the same live data.
     */
    public MutableLiveData<BaseCardResponse> backUpLiveData;
    public MutableLiveData<BaseCardResponse> deleteLiveData;
    public MutableLiveData<BaseCardResponse> getInfoLiveData;
    public MutableLiveData<Boolean> autoSelectionLiveData;
    public TransitCardTemplate transitCardTemplate;

    public String alipayAccount;
    public String alipayRealName;
    public boolean selectionFlag = false;
    /**
     * Holds the last ECardStatus value seen by handleServiceResult for a delete or back-up;
     * isProcessing reads it.
     */
    public int cardStatus = ECardStatus.NONE.getValue();

    public TransitCardViewModel(Context context, LiveData<BaseCardResponse> cardResponseSource) {
        this.context = context;
        this.cardResponseSource = cardResponseSource;
        // Kept in a field so that exactly this observer instance can be removed later.
        this.responseObserver = response -> dispatchServiceResponse(response);
        // observeForever is not tied to a lifecycle, so the observer stays until unbind or
        // onCleared removes it.
        cardResponseSource.observeForever(this.responseObserver);
    }

    private void dispatchServiceResponse(BaseCardResponse baseCardResponse) {
        if (baseCardResponse == null) {
            WpLogger.logDebug(TAG2, "Service Response is null");
            return;
        }
        WpLogger.logVerbose(TAG2, "Service Response type:" + baseCardResponse.getActionType().name() + ", status:" + baseCardResponse.getStatus().name());
        // Delete and back-up responses both feed deleteLiveData. backUpLiveData is fed only by the
        // Rx chain in startBackUpCard. The query case checks its own live data inside
        // handleQueryResponse.
        switch (baseCardResponse.getActionType()) {
            case TRANSIT_CARD_GET_INFO:
                if (getInfoLiveData == null) {
                    WpLogger.logDebug(TAG2, "Service Response, getInfo live data is null");
                    return;
                }
                handleGetCardInfo(baseCardResponse);
                return;
            case TRANSIT_CARD_DELETE:
            case TRANSIT_CARD_BACK_UP:
                if (deleteLiveData == null) {
                    WpLogger.logDebug(TAG2, "Service Response, delete live data is null");
                    return;
                }
                handleServiceResult(deleteLiveData, baseCardResponse);
                return;
            case TRANSIT_CARD_UPDATE:
                handleUpdateResponse(baseCardResponse);
                return;
            case TRANSIT_CARD_QUERY:
                handleQueryResponse(baseCardResponse);
                return;
            default:
                return;
        }
    }

    public MutableLiveData<BaseCardResponse> startDeleteCard() {
        WpLogger.logVerbose(TAG2, "startDeleteCard");
        if (this.deleteLiveData == null) {
            this.deleteLiveData = new MutableLiveData<>();
        }
        // The service action comes from the current order type; this needs a template with a card,
        // or it throws.
        EActionType actionType = toActionType(getTransitOrder2().getOrderType());
        if (EActionType.TRANSIT_CARD_NONE.equals(actionType)) {
            WpLogger.logDebug(TAG2, "startDeleteCard, action type is null");
            // A null value tells the observer that there was nothing to start.
            this.deleteLiveData.setValue(null);
        } else if (!isServiceRunning()) {
            Intent intent = new Intent(this.context, TransitCardService.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("EXTRA_TRANSIT_CARD_TEMPLATE", getTemplate());
            bundle.putInt("EXTRA_ACTION_TYPE", actionType.getValue());
            if (EActionType.TRANSIT_CARD_DELETE.equals(actionType)) {
                // The Alipay details are sent only for a delete, not for a back-up.
                bundle.putString("EXTRA_TRANSIT_ALIPAY_ACCOUNT", getAlipayAccount());
                bundle.putString("EXTRA_TRANSIT_ALIPAY_REAL_NAME", getAlipayRealName());
            }
            intent.putExtras(bundle);
            this.context.startService(intent);
        } else {
            WpLogger.logVerbose(TAG2, "Service is running");
            // A running delete or back-up keeps reporting through the same live data
            if (!EActionType.TRANSIT_CARD_DELETE.equals(TransitCardService.getCurrentActionType()) && !EActionType.TRANSIT_CARD_BACK_UP.equals(TransitCardService.getCurrentActionType())) {
                // Null tells the observer the service is busy with some other action.
                this.deleteLiveData.setValue(null);
            }
        }
        return this.deleteLiveData;
    }

    public MutableLiveData<BaseCardResponse> startBackUpCard() {
        WpLogger.logVerbose(TAG2, "startBackUpCard");
        if (this.backUpLiveData == null) {
            this.backUpLiveData = new MutableLiveData<>();
        }
        // The card is read once, up front, and the whole chain below works on that instance.
        TransitCard transitCard = getTransitCard();
        // Fetches transferred cards, checks them, then issues or reuses a shift-out order; the
        // result is posted on the main thread.
        addDisposable(
            repository.getTransferCards().flatMap(cards -> validateBackUpCard(transitCard, cards))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(order -> handleBackUpOrder(order), error -> handleBackUpError(error))
        );
        return this.backUpLiveData;
    }

    private SingleSource<TransitOrder> validateBackUpCard(TransitCard card, List<TransferCard> transferCards) {
        Iterator<TransferCard> iterator = transferCards.iterator();
        while (iterator.hasNext()) {
            TransferCard transferCard = iterator.next();
            // A transferred card already belongs to this card instance
            if (!TextUtils.isEmpty(transferCard.getAid()) && transferCard.getAid().startsWith(this.transitCardTemplate.getInstanceId())) {
                ResponseJs js = new ResponseJs();
                // Result code 10003 fails the chain before any order is made; for example,
                // instance id "A0" matches an AID of "A0123".
                js.resultCode = "10003";
                return Single.error(new ServerError(js));
            }
        }
        // Result code 10004 stops a back-up while the card is in a station.
        if (card.isInStation()) {
            ResponseJs js2 = new ResponseJs();
            js2.resultCode = "10004";
            return Single.error(new ServerError(js2));
        }
        // issueCard with a shift-out type returns a card whose order decides the next step in
        // resolveBackUpOrder.
        return repository.issueCard(this.transitCardTemplate, ETransitOrderType.ORDER_TYPE_SHIFT_OUT)
            .flatMap(existingCard -> resolveBackUpOrder(card, existingCard));
    }

    private SingleSource<TransitOrder> resolveBackUpOrder(TransitCard incomingCard, TransitCard existingCard) {
        // Without an order number a new order is needed. The type is set to shift-out and card
        // info (option 4) is read for the balance. Otherwise the existing order is reused as is.
        if (TextUtils.isEmpty(existingCard.getTransitOrder().getOrderNo())) {
            getTransitOrder2().setOrderType(ETransitOrderType.ORDER_TYPE_SHIFT_OUT);
            return repository.getCardInfo(this.transitCardTemplate, 4)
                .flatMap(cardInfo -> applyCardBalance(incomingCard, cardInfo));
        }
        return Single.just(existingCard.getTransitOrder());
    }

    private SingleSource<TransitOrder> applyCardBalance(TransitCard card, TransitCardInfo cardInfo) {
        // A negative balance fails the chain; zero is accepted and copied onto the card.
        if (cardInfo.getCardBalance() < 0) {
            return Single.error(new ResponseHolder());
        }
        card.setBalance(cardInfo.getCardBalance());
        return applyTransitOrder(card);
    }

    private void handleBackUpOrder(TransitOrder order) {
        // An empty order number posts null; otherwise the number is copied into the template's
        // current order before success is posted.
        if (TextUtils.isEmpty(order.getOrderNo())) {
            this.backUpLiveData.postValue(null);
        } else {
            getTransitOrder2().setOrderNo(order.getOrderNo());
            this.backUpLiveData.postValue(BaseCardResponse.success(EActionType.TRANSIT_CARD_BACK_UP, order));
        }
    }

    private void handleBackUpError(Throwable throwable) {
        this.backUpLiveData.postValue(BaseCardResponse.fail(EActionType.TRANSIT_CARD_BACK_UP, null, throwable));
    }

    public final Single<TransitOrder> applyTransitOrder(TransitCard card) {
        WpLogger.logVerbose(TAG2, "applyTransitOrder");
        // Prepares a UnionPay payment with an empty TransitPrice. createTransitOrder then marks
        // the card DELETING and copies the order fields from the payment info.
        return repository.preparePayment(this.transitCardTemplate, ETransitPaymentType.TRANSIT_PAYMENT_CHANNEL_UNIONPAY, new TransitPrice(), false)
            .map(paymentInfo -> createTransitOrder(card, paymentInfo));
    }

    public MutableLiveData<BaseCardResponse> startGetCardInfo(int option) {
        WpLogger.logVerbose(TAG2, "startGetCardInfo");
        if (this.getInfoLiveData == null) {
            this.getInfoLiveData = new MutableLiveData<>();
        }
        if (!isServiceRunning()) {
            Intent intent = new Intent(this.context, TransitCardService.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("EXTRA_TRANSIT_CARD_TEMPLATE", getTemplate());
            bundle.putInt("EXTRA_ACTION_TYPE", EActionType.TRANSIT_CARD_GET_INFO.getValue());
            // The caller's option is passed through unchanged as the info tag.
            bundle.putInt("EXTRA_TRANSIT_CARD_INFO_TAG", option);
            intent.putExtras(bundle);
            this.context.startService(intent);
        } else {
            WpLogger.logVerbose(TAG2, "Service is running");
            // setValue is used here, unlike the postValue in the service handlers, so this call
            // must be made on the main thread.
            this.getInfoLiveData.setValue(null);
        }
        return this.getInfoLiveData;
    }

    public MutableLiveData<Boolean> disableAutoSelection() {
        WpLogger.logVerbose(TAG2, "disableAutoSelection");
        if (this.autoSelectionLiveData == null) {
            this.autoSelectionLiveData = new MutableLiveData<>();
        }
        addDisposable(
            PayServiceClient.getInstance().syncItems(false, new String[0], new String[0])
                .flatMap(success -> handleAutoSelection(success))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> setAutoSelectionValue(result), error -> setAutoSelectionValue(Boolean.FALSE))
        );
        return this.autoSelectionLiveData;
    }

    public static SingleSource<Boolean> handleAutoSelection(Boolean previousSelection) {
        // The flag is the syncItems result. If true, the local auto-select state and both lists
        // are cleared, and the default card is re-read from the watch. If false, only the default
        // card is cleared and the result is FALSE.
        if (previousSelection) {
            CardPreferences.setDefaultCardAutoSelectState(false);
            CardPreferences.setAccessCardAutoSelectList("");
            CardPreferences.setTransitCardAutoSelectList("");
            return PayServiceClient.getInstance().getProperties().flatMap(properties -> saveCardIdentity(properties));
        }
        CardPreferences.setDefaultCard("", "");
        return Single.just(Boolean.FALSE);
    }

    public static SingleSource<Boolean> saveCardIdentity(Map<String, String> properties) {
        // The default card is saved only when the properties carry "aid"; the result is TRUE
        // either way.
        if (properties.containsKey("aid")) {
            CardPreferences.setDefaultCard(properties.get("aid"), properties.get("cardName"));
        }
        return Single.just(Boolean.TRUE);
    }

    private void setAutoSelectionValue(Boolean value) {
        this.autoSelectionLiveData.setValue(value);
    }

    public static TransitOrder createTransitOrder(TransitCard card, TransitPaymentInfo paymentInfo) {
        // Side effect: the card passed in is marked DELETING as the order is built.
        card.setCardStatus(ETransitCardStatus.DELETING.getValue());
        TransitOrder order = new TransitOrder();
        order.setOrderNo(paymentInfo.getOrderNo());
        order.setOrderType(paymentInfo.getOrderType());
        order.setOrderStatus(paymentInfo.getOrderStatus());
        return order;
    }

    public void unbind() {
        WpLogger.logVerbose(TAG2, "unbind");
        // The service is stopped only when it is running; the observer is removed either way.
        if (isServiceRunning()) {
            this.context.stopService(new Intent(this.context, TransitCardService.class));
        }
        if (this.responseObserver != null) {
            this.cardResponseSource.removeObserver(this.responseObserver);
        }
    }

    @Override
    public void onCleared() {
        // Also done in unbind; removing an observer that is not registered does nothing in
        // LiveData, so calling both is harmless.
        if (this.responseObserver != null) {
            this.cardResponseSource.removeObserver(this.responseObserver);
        }
        super.onCleared();
    }

    public final void handleGetCardInfo(BaseCardResponse baseCardResponse) {
        ECardStatus status = baseCardResponse.getStatus();
        WpLogger.logVerbose(TAG2, "handleGetCardInfoService:" + status.name());
        // With no data, PROGRESS is forwarded as progress and every other status becomes a failure
        // that carries the response's throwable.
        if (baseCardResponse.getData() == null) {
            if (ECardStatus.PROGRESS.equals(status)) {
                this.getInfoLiveData.postValue(BaseCardResponse.progress(EActionType.TRANSIT_CARD_GET_INFO, null));
            } else {
                WpLogger.logDebug(TAG2, "handleGetCardInfoService, response data is null");
                this.getInfoLiveData.postValue(BaseCardResponse.fail(EActionType.TRANSIT_CARD_GET_INFO, null, baseCardResponse.getThrowable()));
            }
            return;
        }
        TransitCardTemplate data = (TransitCardTemplate) baseCardResponse.getData();
        WpLogger.logVerbose(TAG2, "handleGetCardInfoService: " + data);
        // Only a success replaces the template; a response that has data but a PROGRESS status
        // posts nothing.
        if (ECardStatus.SUCCESS.equals(status)) {
            setTemplate(data);
            this.getInfoLiveData.postValue(BaseCardResponse.success(EActionType.TRANSIT_CARD_GET_INFO, data));
        } else if (ECardStatus.FAIL.equals(status)) {
            this.getInfoLiveData.postValue(BaseCardResponse.fail(EActionType.TRANSIT_CARD_GET_INFO, data, baseCardResponse.getThrowable()));
        }
    }

    public final void handleServiceResult(MutableLiveData<BaseCardResponse> liveData, BaseCardResponse baseCardResponse) {
        EActionType actionType = baseCardResponse.getActionType();
        WpLogger.logVerbose(TAG2, "handleService: " + actionType.name());
        ECardStatus status = baseCardResponse.getStatus();
        // Every status is recorded, including PROGRESS, so isProcessing stays true until a final
        // status arrives.
        setCardStatus2(status.getValue());
        if (ECardStatus.PROGRESS.equals(status)) {
            liveData.postValue(BaseCardResponse.progress(actionType, baseCardResponse.getData()));
            return;
        }
        TransitCardTemplate template = getTemplate();
        // Without data, FAIL marks the current card DELETE_FAILED and posts a failure, while
        // SUCCESS posts nothing.
        if (baseCardResponse.getData() == null) {
            WpLogger.logDebug(TAG2, "handleService, response data is null");
            if (baseCardResponse.getStatus() == ECardStatus.FAIL) {
                template.getTransitCard().setCardStatus(ETransitCardStatus.DELETE_FAILED.getValue());
                liveData.postValue(BaseCardResponse.fail(actionType, null, baseCardResponse.getThrowable()));
                return;
            }
            return;
        }
        TransitCard data = (TransitCard) baseCardResponse.getData();
        WpLogger.logVerbose(TAG2, "handleService, " + data);
        // The returned card replaces the one on the template before the result is posted, whether
        // it succeeded or failed.
        template.setTransitCard(data);
        if (ECardStatus.SUCCESS.equals(status)) {
            liveData.postValue(BaseCardResponse.success(actionType, data));
        } else if (ECardStatus.FAIL.equals(status)) {
            liveData.postValue(BaseCardResponse.fail(actionType, data, baseCardResponse.getThrowable()));
        }
    }

    public boolean isCardInstanceValid() {
        return TransitCardUtils.isValidInstance(getTemplate().getInstanceId());
    }

    public boolean isCardInstanceActive() {
        return TransitCardUtils.isActiveInstance(getTemplate().getInstanceId());
    }

    public boolean isTsm906() {
        return "906".equals(this.transitCardTemplate.getTsmId());
    }

    public boolean isTsm438() {
        return "438".equals(this.transitCardTemplate.getTsmId());
    }

    public TransitCardTemplate getTemplate() {
        return this.transitCardTemplate;
    }

    public void setTemplate(TransitCardTemplate transitCardTemplate) {
        this.transitCardTemplate = transitCardTemplate;
    }

    public TransitCard getTransitCard() {
        TransitCardTemplate template = getTemplate();
        if (template == null) {
            WpLogger.logDebug(TAG2, "getTransitCard, template is null");
            return null;
        }
        return template.getTransitCard();
    }

    public TransitOrder getTransitOrder2() {
        // Unlike getTransitCard, this does no null checks on the template or card.
        return this.transitCardTemplate.getTransitCard().getTransitOrder();
    }

    public void setTransitOrder2(TransitOrder transitOrder) {
        // A null order is only logged and is still stored.
        if (transitOrder == null) {
            WpLogger.logDebug(TAG2, "setTransitOrder, order is null");
        }
        this.transitCardTemplate.getTransitCard().setTransitOrder(transitOrder);
    }

    public ETransitOrderType getOrderType2() {
        TransitOrder transitOrder = getTransitOrder2();
        if (transitOrder == null) {
            return null;
        }
        return transitOrder.getOrderType();
    }

    public MutableLiveData<BaseCardResponse> getCardLiveData() {
        // Delegates to the parent class's update flow with the current template; its responses
        // come back as TRANSIT_CARD_UPDATE.
        return super.startUpdateCard(this.context, getTemplate());
    }

    public String getTransitAid() {
        TransitCard transitCard = getTransitCard();
        if (transitCard == null) {
            WpLogger.logDebug(TAG2, "getTransitAid, card is null");
            return "";
        }
        return transitCard.getAid();
    }

    public int getCardStatus() {
        return this.cardStatus;
    }

    public void setCardStatus2(int status) {
        this.cardStatus = status;
    }

    static {
        // The log tag for the whole class.
        TAG2 = "du4";
    }

    public String getAlipayAccount() {
        return this.alipayAccount;
    }

    public void setAlipayAccount(String account) {
        this.alipayAccount = account;
    }

    public String getAlipayRealName() {
        return this.alipayRealName;
    }

    public void setAlipayRealName(String realName) {
        this.alipayRealName = realName;
    }

    public boolean isSelectionFlag() {
        return this.selectionFlag;
    }

    public void setSelectionFlag(boolean selectionFlag) {
        this.selectionFlag = selectionFlag;
    }

    /**
     * True while the delete or back-up started from this model is still running.
     */
    public boolean isProcessing() {
        return cardStatus == ECardStatus.PROGRESS.getValue();
    }

    /**
     * Removal with refund is offered only for card types that can be refunded.
     */
    public boolean isRefundAvailable() {
        // With no card, an empty AID is checked.
        return TransitCardUtils.isRefundableCard(getTransitAid());
    }

    // State of the default card screen: the cards of the last query, and where the screen was
    // opened from.
    public final ArrayList<CardItem2> cards = new ArrayList<>();
    /**
     * Created on the first startQuery; until then, handleQueryResponse drops query responses.
     */
    public MutableLiveData<BaseCardResponse> queryLiveData;
    public MutableLiveData<Boolean> autoSelectCardsLiveData;
    /**
     * Set true by the first successful query; a later failure does not reset it.
     */
    public boolean queryDone = false;
    public String startFrom;
    /**
     * Stored only through its setter and not used by dispatchServiceResponse.
     */
    public int actionType = EActionType.TRANSIT_CARD_NONE.getValue();

    /**
     * Asks TransitCardService for the cards on the watch. Every call returns the same live data;
     * the result arrives through handleQueryResponse. While the service is busy, UNKNOWN is
     * reported at once.
     */
    public MutableLiveData<BaseCardResponse> startQuery() {
        WpLogger.logVerbose(TAG2, "startQuery");
        if (queryLiveData == null) {
            queryLiveData = new MutableLiveData<>();
        }
        if (!isServiceRunning()) {
            Intent intent = new Intent(context, TransitCardService.class);
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_ACTION_TYPE", EActionType.TRANSIT_CARD_QUERY.getValue());
            intent.putExtras(bundle);
            context.startService(intent);
        } else {
            WpLogger.logVerbose(TAG2, "Service is running");
            // UNKNOWN signals right away that the query could not start.
            queryLiveData.setValue(BaseCardResponse.unknown(EActionType.TRANSIT_CARD_QUERY));
        }
        return queryLiveData;
    }

    /**
     * A success replaces the card list with the cards in use (created, recharging or recharge
     * failed) and marks the query done; a failure keeps the previous list. Responses before
     * startQuery are dropped.
     */
    @SuppressWarnings("unchecked")
    public final void handleQueryResponse(BaseCardResponse baseCardResponse) {
        if (queryLiveData == null) {
            WpLogger.logDebug(TAG2, "Service Response, query live data is null");
            return;
        }
        ECardStatus status = baseCardResponse.getStatus();
        if (ECardStatus.SUCCESS.equals(status)) {
            // The list is cleared before the data type is checked, so a success with non-list data
            // leaves it empty.
            cards.clear();
            Object data = baseCardResponse.getData();
            if (data instanceof List) {
                for (TransitCardTemplate template : (List<TransitCardTemplate>) data) {
                    TransitCard card = template.getTransitCard();
                    // For example, of cards CREATED, RECHARGING and DELETING, only the first two
                    // are kept.
                    if (card != null && isCardInUse(card)) {
                        cards.add(toCardItem(card));
                    }
                }
            }
            queryDone = true;
            queryLiveData.postValue(BaseCardResponse.success(EActionType.TRANSIT_CARD_QUERY, data));
        } else if (ECardStatus.FAIL.equals(status)) {
            queryLiveData.postValue(BaseCardResponse.fail(EActionType.TRANSIT_CARD_QUERY,
                    baseCardResponse.getData(), baseCardResponse.getThrowable()));
        }
    }

    public static boolean isCardInUse(TransitCard card) {
        ETransitCardStatus status = ETransitCardStatus.getEnum(card.getCardStatus());
        return ETransitCardStatus.CREATED.equals(status) || ETransitCardStatus.RECHARGING.equals(status)
                || ETransitCardStatus.RECHARGE_FAILED.equals(status);
    }

    public static CardItem2 toCardItem(TransitCard card) {
        CardItem2 cardItem = new CardItem2();
        // The AID serves both as the item id and as its AID.
        cardItem.setId(card.getAid());
        cardItem.setAid(card.getAid());
        cardItem.setCardName(card.getCardName());
        return cardItem;
    }

    public ArrayList<CardItem2> getCards() {
        return cards;
    }

    public boolean isQueryDone() {
        return queryDone;
    }

    /**
     * The AIDs of the transit cards auto selection uses. With cards and no saved list, the first
     * card's AID is saved and returned; otherwise the saved comma-separated list is split.
     */
    public String[] getAutoSelectCardIds() {
        // Example: cards A and B with no saved list save and return ["A"]. A saved list "A,C"
        // returns ["A", "C"] whatever the cards are.
        if (cards.size() > 0 && TextUtils.isEmpty(CardPreferences.getTransitCardAutoSelectList())) {
            CardPreferences.setTransitCardAutoSelectList(cards.get(0).getAid());
            return new String[] { cards.get(0).getAid() };
        }
        return CardPreferences.getTransitCardAutoSelectList().split(",");
    }

    /**
     * Sends the auto selection state and the transit and access card lists to the watch. When the
     * watch takes them, they are stored as the auto-select state and lists. The result is set on
     * the main thread.
     */
    public MutableLiveData<Boolean> updateAutoSelectCards(boolean autoSelect, String[] transitCardIds,
                                                          String[] accessCardIds) {
        WpLogger.logVerbose(TAG2, "updateAutoSelectCards");
        if (autoSelectCardsLiveData == null) {
            autoSelectCardsLiveData = new MutableLiveData<>();
        }
        addDisposable(
            PayServiceClient.getInstance().syncItems(autoSelect, transitCardIds, accessCardIds)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onAutoSelectCardsUpdated(autoSelect, transitCardIds, accessCardIds, result))
        );
        return autoSelectCardsLiveData;
    }

    private void onAutoSelectCardsUpdated(boolean autoSelect, String[] transitCardIds, String[] accessCardIds,
                                          Boolean result) {
        // The lists are stored only when the watch accepts them, joined with commas to match the
        // split in getAutoSelectCardIds; for example, ["A", "B"] becomes "A,B".
        if (Boolean.TRUE.equals(result)) {
            CardPreferences.setDefaultCardAutoSelectState(autoSelect);
            CardPreferences.setTransitCardAutoSelectList(String.join(",", transitCardIds));
            CardPreferences.setAccessCardAutoSelectList(String.join(",", accessCardIds));
        }
        // The live data gets false for a null or FALSE result.
        autoSelectCardsLiveData.setValue(Boolean.TRUE.equals(result));
    }

    /**
     * The screen the default card screen was opened from, by its class name; null when none was
     * given or the class is not found.
     */
    public Class<?> getStartActivityClass() {
        if (TextUtils.isEmpty(startFrom)) {
            return null;
        }
        try {
            // The class is looked up by its fully qualified name.
            return Class.forName(startFrom);
        } catch (ClassNotFoundException e) {
            WpLogger.logDebug(TAG2, "start activity not found: " + startFrom);
            return null;
        }
    }

    public void setStartFrom(String startFrom) {
        this.startFrom = startFrom;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
