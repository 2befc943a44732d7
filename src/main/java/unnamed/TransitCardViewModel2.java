/*
 * Holds the state of a transit card add, restore, transfer and top-up flow and publishes each
 * outcome through LiveData created lazily. Long card operations run in TransitCardService, started
 * by an Intent that carries an action type. The service's replies arrive through the LiveData
 * passed to the constructor, which is observed forever and routed by action type to the sync or
 * add handlers until unbind or onCleared removes the observer. Repository calls for templates,
 * prices, OTP and orders are Rx singles added as disposables, whose handlers write to their own
 * LiveData. Many methods read selectedTemplate, so selectTemplate has to run first.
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
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitPaymentInfo;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitPrice;
import com.samsung.android.samsungpay.gear.china.service.transitcard.TransitCardService;
import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TransitCardViewModel2 extends TransitCardViewModel3 {
    public static final String TAG22 = "lr4";
    /**
     * Appended to on each successful load in getCityList; selectTransferCard indexes into it.
     */
    public final ArrayList<TransitCardTemplate> cityTemplates = new ArrayList<>();
    /**
     * Keeps the selected card's name and image before selectTransferCard overwrites them, so
     * restoreCardName can put them back.
     */
    public final TransitCard originalCard = new TransitCard();
    public final LiveData<BaseCardResponse> serviceData;
    public final ValueObserver<BaseCardResponse> serviceObserver;
    /**
     * Valid templates from the last sync. getCardCount counts them and selectTemplate indexes them
     * outside transfer mode.
     */
    public final ArrayList<TransitCardTemplate> templates = new ArrayList<>();

    /**
     * Templates from the last successful sync whose transfer card has an order; selectTemplate
     * indexes them in transfer mode.
     */
    public final ArrayList<TransitCardTemplate> transferableTemplates = new ArrayList<>();
    @SuppressLint("StaticFieldLeak")
    public final Context context;
    /**
     * Each LiveData is created on the first call of its start or get method and then reused, so
     * repeated calls return the same instance.
     */
    public MutableLiveData<BaseCardResponse> addLiveData;
    public MutableLiveData<BaseCardResponse> restoreLiveData;
    public MutableLiveData<BaseCardResponse> syncLiveData;
    public MutableLiveData<List<TransitCardTemplate>> cityListLiveData;
    public MutableLiveData<List<TransitPrice>> priceListLiveData;
    public MutableLiveData<String> termsLiveData;
    public MutableLiveData<Boolean> verifyLiveData;
    public MutableLiveData<Boolean> identifyLiveData;

    public TransitCardTemplate selectedTemplate;
    public TransitPrice selectedPrice;
    /**
     * Set by setOtp, which also stores it in preferences as the phone number for the selected
     * template's instance id. identifyOtp and verifyOtp send it.
     */
    public String otp;
    /**
     * These flags change only through their setters; the view model itself reads only loading, in
     * handleBackPressed.
     */
    public boolean canEdit = true;
    public boolean loading = false;
    public boolean pendingOrder = false;
    public boolean transferring = false;
    /**
     * Holds the last ECardStatus value recorded by handleAddOrRestoreService.
     */
    public int cardStatus = ECardStatus.NONE.getValue();

    public TransitCardViewModel2(Context context, LiveData<BaseCardResponse> liveData) {
        super();
        this.context = context;
        otp = "";
        serviceData = liveData;
        serviceObserver = response -> onServiceResponse(response);
        // observeForever has no lifecycle owner, so the observer stays attached until unbind or
        // onCleared removes it.
        liveData.observeForever(serviceObserver);
    }

    /**
     * Marks the card PENDING as a side effect, then copies order number, type and status from the
     * payment info into a new order. The order is not attached to the card here.
     */
    public static TransitOrder buildPendingOrder(TransitCard transitCard, TransitPaymentInfo paymentInfo) {
        transitCard.setCardStatus(ETransitCardStatus.PENDING.getValue());
        TransitOrder order = new TransitOrder();
        order.setOrderNo(paymentInfo.getOrderNo());
        order.setOrderType(paymentInfo.getOrderType());
        order.setOrderStatus(paymentInfo.getOrderStatus());
        return order;
    }

    /**
     * Keeps the templates for selectTransferCard and publishes the same list.
     */
    private void onCitiesLoaded(List<TransitCardTemplate> cityList) {
        cityTemplates.addAll(cityList);
        cityListLiveData.setValue(cityList);
    }

    /**
     * Sync replies go to handleSyncService, add and restore replies both go to addLiveData, and
     * update replies go to handleUpdateResponse. A sync, add or restore reply that arrives before
     * the matching start method has created its LiveData is logged and dropped.
     */
    private void onServiceResponse(BaseCardResponse response) {
        if (response == null) {
            WpLogger.logDebug(TAG22, "Service Response is null");
            return;
        }
        WpLogger.logVerbose(TAG22, "Service Response type:" + response.getActionType().name()
                + ", status:" + response.getStatus().name());

        switch (response.getActionType()) {
            case TRANSIT_CARD_SYNC:
                if (syncLiveData == null) {
                    WpLogger.logDebug(TAG22, "Service Response, sync live data is null");
                    return;
                }
                handleSyncService(response);
                break;

            case TRANSIT_CARD_ADD:
            case TRANSIT_CARD_RESTORE:
                if (addLiveData == null) {
                    WpLogger.logDebug(TAG22, "Service Response, add live data is null");
                    return;
                }
                handleAddOrRestoreService(addLiveData, response);
                break;

            case TRANSIT_CARD_UPDATE:
                handleUpdateResponse(response);
                break;
            default:
                break;
        }
    }

    /**
     * A false confirmation ends the chain with a ResponseHolder error, which reaches
     * onRestoreError. A true one goes on to prepare a payment order.
     */
    private SingleSource continueIfConfirmed(TransitCard transitCard, Boolean confirmed) {
        if (!confirmed) {
            return AbstractSingle.error(new ResponseHolder());
        }
        return createTransitOrder(transitCard);
    }

    /**
     * An order number already on the issued card is reused as is. Otherwise the current order is
     * set to shift-in. For tsm id "438", an order with "DELETE" is placed first and must be
     * confirmed before createTransitOrder runs; other ids go straight to createTransitOrder.
     */
    private SingleSource handleOrderQuery(String tsmId, TransitCard transitCard, TransitCard refreshedCard) {
        if (TextUtils.isEmpty(refreshedCard.getTransitOrder().getOrderNo())) {
            getTransitOrder3().setOrderType(ETransitOrderType.ORDER_TYPE_SHIFT_IN);
            if ("438".equals(tsmId)) {
                return repository.placeOrder(transitCard.getAid(), getTransitOrder3().getOrderType(),
                        "DELETE", TransitCardUtils.convertTsmId(tsmId))
                        .flatMap(confirmed -> continueIfConfirmed(transitCard, confirmed));
            }
            return createTransitOrder(transitCard);
        }
        return AbstractSingle.just(refreshedCard.getTransitOrder());
    }

    /**
     * Rejects a restore when any template holds a card of known status whose instance id is a
     * prefix of the card's aid; for example, aid "A0001F" against instance id "A0001" matches and
     * fails with result code "10002". If none match, a shift-in card is issued for the selected
     * template.
     */
    private SingleSource<TransitOrder> checkDuplicateCard(TransitCard transitCard, List<TransitCardTemplate> templateList) {
        for (TransitCardTemplate template : templateList) {
            TransitCard existingCard = template.getTransitCard();
            if (ETransitCardStatus.UNKNOWN.getValue() != existingCard.getCardStatus()
                    && !TextUtils.isEmpty(transitCard.getAid())
                    && transitCard.getAid().startsWith(template.getInstanceId())) {
                ResponseJs errorResponse = new ResponseJs();
                errorResponse.resultCode = "10002";
                return AbstractSingle.error(new ServerError(errorResponse));
            }
        }

        // The tsm id is read before the async call, so the lambda uses the template selected at
        // call time.
        String tsmId = selectedTemplate.getTsmId();
        return repository.issueCard(selectedTemplate, ETransitOrderType.ORDER_TYPE_SHIFT_IN)
                .flatMap(refreshedCard -> handleOrderQuery(tsmId, transitCard, refreshedCard));
    }

    private void onRestoreOrder(TransitOrder order) {
        // An empty order number publishes null rather than a failure. Otherwise the number is
        // copied onto the selected card's order before success is published.
        if (TextUtils.isEmpty(order.getOrderNo())) {
            restoreLiveData.setValue(null);
            return;
        }
        getTransitOrder3().setOrderNo(order.getOrderNo());
        restoreLiveData.setValue(
                BaseCardResponse.success(EActionType.TRANSIT_CARD_RESTORE, order));
    }

    /**
     * The chain loads templates, checks for duplicates and issues, then reuses or creates an
     * order; results are delivered on the main thread. requireNonNull throws at once when no
     * template is selected.
     */
    public MutableLiveData<BaseCardResponse> startRestoreCard() {
        WpLogger.logVerbose(TAG22, "startRestoreCard");

        if (restoreLiveData == null) {
            restoreLiveData = new MutableLiveData<>();
        }
        TransitCard transitCard = getTransitCard2();
        Objects.requireNonNull(transitCard);

        addDisposable(repository.getCardTemplates()
                .flatMap(templateList -> checkDuplicateCard(transitCard, templateList))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(order -> onRestoreOrder(order),
                        error -> onRestoreError(error)));
        return restoreLiveData;
    }

    /**
     * Prepares a UnionPay payment for the selected template with an empty TransitPrice and the
     * last argument false, then maps the payment info to a pending order.
     */
    public final AbstractSingle<TransitOrder> createTransitOrder(TransitCard transitCard) {
        WpLogger.logVerbose(TAG22, "applyTransitOrder");

        return repository.preparePayment(selectedTemplate,
                ETransitPaymentType.TRANSIT_PAYMENT_CHANNEL_UNIONPAY, new TransitPrice(), false).map(
                paymentInfo -> buildPendingOrder(transitCard, paymentInfo));
    }

    /**
     * Starts the service with only the sync action type; results come back later through
     * onServiceResponse. If the service is already running, null is published at once and no new
     * sync starts.
     */
    public MutableLiveData<BaseCardResponse> startSyncCards() {
        WpLogger.logVerbose(TAG22, "startSyncCards");

        if (syncLiveData == null) {
            syncLiveData = new MutableLiveData<>();
        }
        if (!isServiceRunning()) {
            Intent intent = new Intent(context, TransitCardService.class);
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_ACTION_TYPE", EActionType.TRANSIT_CARD_SYNC.getValue());
            intent.putExtras(bundle);
            context.startService(intent);

        } else {
            WpLogger.logVerbose(TAG22, "Service is running");
            syncLiveData.setValue(null);
        }
        return syncLiveData;
    }

    /**
     * Counts templates whose card is CREATED, RECHARGING or RECHARGE_FAILED. For example, cards
     * with CREATED, PENDING and RECHARGING give 2.
     */
    public int getCardCount() {
        int count = 0;

        for (TransitCardTemplate template : templates) {
            TransitCard card = template.getTransitCard();
            if (ETransitCardStatus.CREATED.getValue() == card.getCardStatus()
                    || ETransitCardStatus.RECHARGING.getValue() == card.getCardStatus()
                    || ETransitCardStatus.RECHARGE_FAILED.getValue() == card.getCardStatus()) {
                count++;
            }
        }
        WpLogger.logVerbose(TAG22, "getCardCount: " + count);
        return count;
    }

    /**
     * Loads from the repository only when no non-empty list is cached; otherwise it republishes
     * the cached list so observers receive it again.
     */
    public MutableLiveData<List<TransitCardTemplate>> getCityList() {
        WpLogger.logVerbose(TAG22, "getCityList");

        if (cityListLiveData == null) {
            cityListLiveData = new MutableLiveData<>();
        }
        List<TransitCardTemplate> cities = cityListLiveData.getValue();

        if (cities == null || cities.size() == 0) {
            addDisposable(repository.getCardTemplates()
                    .subscribe(cityList -> onCitiesLoaded(cityList),
                            error -> onCityListError(error)));
        } else {
            cityListLiveData.setValue(cities);
        }
        return cityListLiveData;
    }

    /**
     * Stops the service if it is running and detaches the service observer; onCleared also
     * detaches it.
     */
    public void unbind() {
        WpLogger.logVerbose(TAG22, "unbind");

        if (isServiceRunning()) {
            Intent intent = new Intent(context, TransitCardService.class);
            context.stopService(intent);
        }
        ValueObserver<BaseCardResponse> observer = serviceObserver;
        if (observer != null) {
            serviceData.removeObserver(observer);
        }
    }

    /**
     * Copies aid, city code, name and image from the selected template's transfer card onto its
     * main card; the city name is not copied.
     */
    public void applyTransferCard() {
        TransitCard card = selectedTemplate.getTransitCard();
        TransitCard transferCard = selectedTemplate.getTransferCard();
        card.setAid(transferCard.getAid());
        card.setCityCode(transferCard.getCityCode());
        card.setCardName(transferCard.getCardName());
        card.setImageUrl(transferCard.getImageUrl());
    }

    /**
     * An index at or past the end of cityTemplates is ignored. Only name and image go into
     * originalCard first, so restoreCardName cannot undo the aid and city code.
     */
    public void selectTransferCard(int index) {
        if (index >= cityTemplates.size()) {
            return;
        }
        TransitCard card = selectedTemplate.getTransitCard();
        originalCard.setCardName(card.getCardName());
        originalCard.setImageUrl(card.getImageUrl());
        TransitCard selectedCard = cityTemplates.get(index).getTransitCard();
        card.setAid(selectedCard.getAid());
        card.setCardName(selectedCard.getCardName());
        card.setCityCode(selectedCard.getCityCode());
        card.setImageUrl(selectedCard.getImageUrl());
    }

    /**
     * Sends the stored otp together with the entered code; any error publishes false.
     */
    public MutableLiveData<Boolean> verifyOtp(String otpCode) {
        WpLogger.logVerbose(TAG22, "verifyOtp");

        if (verifyLiveData == null) {
            verifyLiveData = new MutableLiveData<>();
        }
        addDisposable(repository.verifyOtp(selectedTemplate, otp, otpCode)
                .subscribe(result -> onOtpVerified(result),
                        error -> onOtpError(error)));
        return verifyLiveData;
    }

    /**
     * Result and error handlers run on the scheduler from AndroidSchedulers.mainThread().
     */
    public MutableLiveData<List<TransitPrice>> getPriceList() {
        WpLogger.logVerbose(TAG22, "getPriceList");

        if (priceListLiveData == null) {
            priceListLiveData = new MutableLiveData<>();
        }
        // Prices are requested for issue-and-top-up orders. onPriceListError may still publish an
        // empty list instead of null.
        addDisposable(repository.getPrices(selectedTemplate, ETransitOrderType.ORDER_TYPE_ISSUE_AND_TOPUP)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(priceList -> onPriceListLoaded(priceList),
                            error -> onPriceListError(error)));
        return priceListLiveData;
    }

    /**
     * Fetches a config value by key. An error publishes an empty string rather than null.
     */
    public MutableLiveData<String> getTermsAndConditions(String configKey) {
        WpLogger.logVerbose(TAG22, "getTermsAndConditions");

        if (termsLiveData == null) {
            termsLiveData = new MutableLiveData<>();
        }
        Context ctx = context;
        addDisposable(PayServiceClient.getInstance().fetchConfig(ctx, configKey)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(termsUrl -> onTermsLoaded(termsUrl),
                        error -> onTermsError(error)));
        return termsLiveData;
    }

    public String getTransitAid() {
        // Returns an empty string when no template is selected.
        TransitCard card = getTransitCard2();
        if (card == null) {
            WpLogger.logDebug(TAG22, "getTransitAid, card is null");
            return "";
        }
        return card.getAid();
    }

    /**
     * Null when no template is selected. getTransitOrder3 and getOrderType3 build on this and also
     * return null at each missing step.
     */
    public TransitCard getTransitCard2() {
        TransitCardTemplate template = getSelectedTemplate();
        if (template == null) {
            WpLogger.logVerbose(TAG22, "getTransitCard, template is null");
            return null;
        }
        return template.getTransitCard();
    }

    public TransitOrder getTransitOrder3() {
        TransitCard card = getTransitCard2();
        if (card == null) {
            return null;
        }
        return card.getTransitOrder();
    }

    public ETransitOrderType getOrderType3() {
        TransitOrder order = getTransitOrder3();

        if (order == null) {
            return null;
        }
        return order.getOrderType();
    }

    /**
     * Result codes "10000" and "10001" carry an order in the error. That order is attached to the
     * selected card and an empty list is published. Any other error publishes null.
     */
    public final void onPriceListError(Throwable e) {
        if (e instanceof ServerError) {
            ServerError serverError = (ServerError) e;
            String code = serverError.response.resultCode;

            if ("10000".equals(code) || "10001".equals(code)) {
                attachOrder((TransitOrder) serverError.data);
                priceListLiveData.setValue(new ArrayList<>());
                return;
            }
        }
        priceListLiveData.setValue( null);
    }

    /**
     * Records the status first. PROGRESS is forwarded with its data. With no data, FAIL marks the
     * selected card CREATE_FAILED and is forwarded without a card, and other statuses are dropped.
     * With data, the card replaces the selected template's card before SUCCESS or FAIL is
     * forwarded. postValue lets this run off the main thread.
     */
    public final void handleAddOrRestoreService(MutableLiveData<BaseCardResponse> liveData,
                                           BaseCardResponse response) {
        EActionType actionType = response.getActionType();
        WpLogger.logVerbose(TAG22, "handleService: " + actionType.name());
        ECardStatus cardStatus = response.getStatus();
        setCardStatus3(cardStatus.getValue());

        if (ECardStatus.PROGRESS.equals(cardStatus)) {
            liveData.postValue(BaseCardResponse.progress(actionType, response.getData()));
            return;
        }
        TransitCardTemplate template = getSelectedTemplate();

        if (response.getData() == null) {
            WpLogger.logDebug(TAG22, "handleService, response data is null");

            if (response.getStatus() == ECardStatus.FAIL) {
                template.getTransitCard().setCardStatus(ETransitCardStatus.CREATE_FAILED.getValue());
                liveData.postValue(BaseCardResponse.fail(actionType, null, response.getThrowable()));
            }
            return;
        }
        TransitCard transitCard = (TransitCard) response.getData();
        WpLogger.logVerbose(TAG22, "handleService, " + transitCard);
        template.setTransitCard(transitCard);

        if (ECardStatus.SUCCESS.equals(cardStatus)) {
            liveData.postValue(BaseCardResponse.success(actionType, transitCard));
        } else if (ECardStatus.FAIL.equals(cardStatus)) {
            liveData.postValue(BaseCardResponse.fail(actionType, transitCard, response.getThrowable()));
        }
    }

    /**
     * PROGRESS rebuilds templates from the valid entries but forwards the full list; a null list
     * there is reported as a failure. SUCCESS rebuilds both templates and transferableTemplates,
     * and reports a null list as success with no data. FAIL is forwarded with its data.
     */
    public final void handleSyncService(BaseCardResponse response) {
        WpLogger.logVerbose(TAG22, "handleSyncService");
        ECardStatus cardStatus = response.getStatus();

        if (ECardStatus.PROGRESS.equals(cardStatus)) {
            List<TransitCardTemplate> templateList = (List<TransitCardTemplate>) response.getData();

            if (templateList == null) {
                WpLogger.logDebug(TAG22, "handleSyncService, local templates is null");
                syncLiveData.postValue(BaseCardResponse.fail(
                        EActionType.TRANSIT_CARD_SYNC, null, response.getThrowable()));
                return;
            }
            templates.clear();

            for (TransitCardTemplate template : templateList) {
                if (TransitCardUtils.isValidTemplate(template)) {
                    templates.add(template);
                }
            }
            syncLiveData.postValue(BaseCardResponse.progress(
                    EActionType.TRANSIT_CARD_SYNC, templateList));

        } else if (ECardStatus.SUCCESS.equals(cardStatus)) {
            List<TransitCardTemplate> templateList2 = (List<TransitCardTemplate>) response.getData();
            if (templateList2 == null) {
                WpLogger.logDebug(TAG22, "handleSyncService, templates is null");
                syncLiveData.postValue(
                        BaseCardResponse.success(EActionType.TRANSIT_CARD_SYNC, null));
                return;
            }
            templates.clear();
            transferableTemplates.clear();
            for (TransitCardTemplate template : templateList2) {
                TransitCard transitCard = template.getTransferCard();

                // A template counts as transferable when its transfer card has an order, whether
                // or not it passes isValidTemplate.
                if (transitCard.getTransitOrder() != null) {
                    transferableTemplates.add(template);
                }
                if (TransitCardUtils.isValidTemplate(template)) {
                    templates.add(template);
                }
            }
            syncLiveData.postValue(BaseCardResponse.success(
                    EActionType.TRANSIT_CARD_SYNC, response.getData()));

        } else if (ECardStatus.FAIL.equals(cardStatus)) {
            syncLiveData.postValue(BaseCardResponse.fail(
                    EActionType.TRANSIT_CARD_SYNC, response.getData(), response.getThrowable()));
        }
    }

    /**
     * Sends the stored otp for the selected template; errors publish false.
     */
    public MutableLiveData<Boolean> identifyOtp() {
        WpLogger.logVerbose(TAG22, "identifyOtp");
        if (identifyLiveData == null) {
            identifyLiveData = new MutableLiveData<>();
        }
        addDisposable(repository.identifyOtp(selectedTemplate, otp)
                .subscribe(result -> onIdentified(result),
                        error -> onIdentifyError(error)));
        return identifyLiveData;
    }

    public boolean matchesSelectedCard() {
        return TransitCardUtils.isSupportedCard(selectedTemplate.getTsmId(),
                selectedTemplate.getInstanceId());
    }

    /**
     * Detaches the forever observer so the service LiveData stops calling into this view model,
     * then lets the parent clean up.
     */
    @Override
    public void onCleared() {
        ValueObserver<BaseCardResponse> observer = serviceObserver;

        if (observer != null) {
            serviceData.removeObserver(observer);
        }
        super.onCleared();
    }

    /**
     * Restores the name and image saved by selectTransferCard and clears city name and code. The
     * aid stays as the transfer selection set it.
     */
    public void restoreCardName() {
        TransitCard card = selectedTemplate.getTransitCard();
        card.setCardName(originalCard.getCardName());
        card.setImageUrl(originalCard.getImageUrl());
        card.setCityName("");
        card.setCityCode("");
    }

    public void setOtp(String value) {
        otp = value;
        TransitCardPreferences.getInstance().setPhoneNumber(selectedTemplate.getInstanceId(), value);
    }

    /**
     * Does nothing until a price list has been published; the index is a position in that list.
     */
    public void selectPrice(int index) {
        LiveData liveData = priceListLiveData;
        if (liveData == null) {
            WpLogger.logDebug(TAG22, "setSelectedPrice, mLDPriceList is null");
            return;
        }
        List<TransitPrice> priceList = (List<TransitPrice>) liveData.getValue();
        if (priceList == null) {
            WpLogger.logDebug(TAG22, "setSelectedPrice, mLDPriceList value is null");
            return;
        }
        selectedPrice = priceList.get(index);
    }

    /**
     * The index refers to transferableTemplates in transfer mode and to templates otherwise.
     */
    public void selectTemplate(int index, boolean isTransfer) {
        if (isTransfer) {
            selectedTemplate = transferableTemplates.get(index);
            return;
        }
        selectedTemplate = templates.get(index);
    }

    private void onTermsLoaded(String url) {
        termsLiveData.setValue(url);
    }

    private void onTermsError(Throwable error) {
        termsLiveData.setValue( "");
    }

    public void attachOrder(TransitOrder order) {
        // A null order is logged but still set, which clears the card's order.
        if (order == null) {
            WpLogger.logDebug(TAG22, "setTransitOrder, order is null");
        }
        selectedTemplate.getTransitCard().setTransitOrder(order);
    }

    /**
     * Maps the current order type to an action and publishes null for TRANSIT_CARD_NONE. Otherwise
     * it starts the service with the selected template and that action. If the service is already
     * running an add or restore, nothing is published and that run's replies keep arriving through
     * addLiveData. For any other running action, null is published.
     */
    public MutableLiveData<BaseCardResponse> startAddCard() {
        WpLogger.logVerbose(TAG22, "startAddCard");
        if (addLiveData == null) {
            addLiveData = new MutableLiveData<>();
        }
        EActionType actionType = toActionType(getTransitOrder3().getOrderType());

        if (EActionType.TRANSIT_CARD_NONE.equals(actionType)) {
            WpLogger.logDebug(TAG22, "startAddCard, action type is null");
            addLiveData.setValue(null);
            return addLiveData;
        }
        if (!isServiceRunning()) {
            Intent intent = new Intent(context, TransitCardService.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("EXTRA_TRANSIT_CARD_TEMPLATE", getSelectedTemplate());
            bundle.putInt("EXTRA_ACTION_TYPE", actionType.getValue());
            intent.putExtras(bundle);
            context.startService(intent);

        } else {
            WpLogger.logVerbose(TAG22, "Service is running");

            if (!EActionType.TRANSIT_CARD_ADD.equals(TransitCardService.getCurrentActionType())
                    && !EActionType.TRANSIT_CARD_RESTORE
                    .equals(TransitCardService.getCurrentActionType())) {
                addLiveData.setValue(null);
            }
        }
        return addLiveData;
    }

    private void onCityListError(Throwable error) {
        cityListLiveData.setValue(null);
    }

    private void onPriceListLoaded(List<TransitPrice> result) {
        priceListLiveData.setValue(result);
    }

    private void onIdentified(Boolean result) {
        identifyLiveData.setValue(result);
    }

    private void onIdentifyError(Throwable error) {
        identifyLiveData.setValue(false);
    }

    /**
     * Also receives the ResponseHolder error from an unconfirmed order and the "10002" duplicate
     * error.
     */
    private void onRestoreError(Throwable error) {
        restoreLiveData.setValue(BaseCardResponse.fail(
                EActionType.TRANSIT_CARD_RESTORE, null, error));
    }

    private void onOtpVerified(Boolean result) {
        verifyLiveData.setValue(result);
    }

    private void onOtpError(Throwable error) {
        verifyLiveData.setValue(false);
    }

    public MutableLiveData<BaseCardResponse> fetchCardDetail() {
        return super.startUpdateCard(context, getSelectedTemplate());
    }

    /**
     * Returns the live list, not a copy; each successful sync clears and refills it in place.
     */
    public ArrayList<TransitCardTemplate> getTransferableTemplates() {
        return transferableTemplates;
    }
    public int getCardStatus() {
        return cardStatus;
    }

    public String getOtp() {
        return otp;
    }

    public TransitPrice getSelectedPrice() {
        return selectedPrice;
    }

    /**
     * Returns the live list, which every sync clears and refills in place.
     */
    public ArrayList<TransitCardTemplate> getCards() {
        return templates;
    }

    public TransitCardTemplate getSelectedTemplate() {
        return selectedTemplate;
    }

    public boolean isPendingOrder() {
        return pendingOrder;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public boolean isTransferring() {
        return transferring;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setPendingOrder(boolean pendingOrder) {
        this.pendingOrder = pendingOrder;
    }

    public void setCardStatus3(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setTransferring(boolean transferring) {
        this.transferring = transferring;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Back is consumed while a request of the add flow is loading, so the step is not left
     * half done.
     */
    public boolean handleBackPressed() {
        return loading;
    }
}
