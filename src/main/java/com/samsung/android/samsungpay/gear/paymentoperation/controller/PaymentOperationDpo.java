/*
 * Implements every PaymentOperation request by turning it into a command. Each public method maps
 * to one PaymentOperationStatus.EStatus value and passes its arguments through executeRequest,
 * which asks the CommandFactory for an OperationObject with option 1 and runs its execute with the
 * listener. getConfig calls dispatchCommand directly with a null option to get a String,
 * executeCommand calls process with option -1, and isAvailable queries the factory with option 0
 * and consults BusyManager. sendHello and getDeviceInfo each apply their own check before
 * dispatching.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.samsungpay.gear.common.provider.GearSettingsManager;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.Manager.BusyManager;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.BillingInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardInfoSDK;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.PushMessageApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.VerifyIdvInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

import unnamed.GearState;
import unnamed.WpLogger;

class PaymentOperationDpo extends PaymentOperation {
    public static final String CLASS_NAME = PaymentOperationDpo.class.getName();
    /**
     * Supplied by DynamicPaymentOperationFactory as a CommandFactoryProxy around the global
     * factory; every dispatch goes through it.
     */
    public final CommandFactory commandFactory;

    /**
     * Static, so the three-second throttle in getDeviceInfo is shared across instances. It starts
     * at 0, so the first call passes.
     */
    public static long lastRequestTime = 0;

    public PaymentOperationDpo(CommandFactory commandFactory) {
        this.commandFactory = commandFactory;
    }

    /**
     * Synchronized on the class; it is the only writer of lastRequestTime in this class.
     */
    public static synchronized void setLastRequestTime(long time) {
        lastRequestTime = time;
    }

    @Override
    public int sendHello() {
        // Returns -1 without sending anything when CountryISOSelector.checkKrGear returns TRUE;
        // any other result continues to the hello.
        Context context = MediatorHolder.getApplicationContext();

        CountryISOSelector.Result result = CountryISOSelector.checkKrGear(context);

        if(result == CountryISOSelector.Result.TRUE) {
            WpLogger.i(CLASS_NAME, "[PO >>> REQ] kr gear. so global hello is not send to gear ");
            return -1;
        }

        // Before the hello goes out, the stored gear version is cleared and the settings state is
        // set to FALSE, so values from an earlier session are not kept while the new hello runs.
        GearState.setGearVersion("");
        GearSettingsManager.getInstance().setState(GearSettingsManager.BooleanState.FALSE);

        // Sent with a null listener and no parameters; the int from executeRequest is returned.
        return executeRequest(PaymentOperationStatus.EStatus.HELLO, null);
    }

    @Override
    public boolean isAvailable(PaymentOperationStatus.EStatus requestCommand) {
        // Option 0 is passed to the factory here, unlike the 1 used by executeRequest.
        int isOptionNeedToBeDefined = 0;
        boolean available = false;

        if (requestCommand != null) {
            OperationObject operationObject = this.commandFactory.getOperation(requestCommand, isOptionNeedToBeDefined);

            // The result is true only when the operation implements BusyCheckable and
            // BusyManager.isAvailableFor returns false for it. An operation that is not
            // BusyCheckable, or a null command, yields false.
            if (operationObject instanceof BusyCheckable) {
                BusyManager busyManager = BusyManager.getInstance();
                BusyCheckable busyCheckable = (BusyCheckable)operationObject;
                available = busyManager.isAvailableFor(busyCheckable) == false;
            }
        } else {
            available = false;
        }

        return available;
    }

    @Override
    public int resetPaymentFramework(int paymentFrameworkState, ResultListener resultListener) {
        // The state int is boxed and passed as the single command parameter.
        return executeRequest(PaymentOperationStatus.EStatus.RESET_PAYMENT_FRAMEWORK, resultListener, paymentFrameworkState);
    }

    @Override
    public int notifyStatusUpdated(boolean isUnlocked) {
        // Null listener; isUnlocked is boxed to Boolean as the only parameter.
        return executeRequest(PaymentOperationStatus.EStatus.STATUS_UPDATED, null, isUnlocked);
    }

    @Override
    public int setTransitStatus(int state, ResultListener resultListener) {
        return executeRequest(PaymentOperationStatus.EStatus.SET_TRANSIT_STATUS, resultListener, state);
    }

    @Override
    public int requestStoreUserSignature(String type, byte[] signature, long signatureLength, ResultListener resultListener) {
        // Parameters are forwarded in order: the type, the signature bytes, then the long third
        // argument.
        return executeRequest(PaymentOperationStatus.EStatus.REQUEST_STORE_USER_SIGNATURE, resultListener, type, signature, signatureLength);
    }

    @Override
    public int acceptTnc(String tncId, boolean isAccepted, ResultListener listener) {
        return executeRequest(PaymentOperationStatus.EStatus.ACCEPT_TNC, listener, tncId, isAccepted);
    }

    @Override
    public int getCardAttribute(String cardId, boolean isForceUpdate, ResultListener listener) {
        return executeRequest(PaymentOperationStatus.EStatus.GET_CARD_ATTRIBUTE, listener, cardId, isForceUpdate);
    }

    @Override
    public int getDeviceInfo(ResultListener listener) {
        // Throttle: a request within 3000 ms of the last accepted one returns -1 and leaves
        // lastRequestTime unchanged. Example: with the last call accepted at 10000, a call at
        // 12500 gives 2500 and is refused, while a call at 13000 gives 3000, passes, and records
        // 13000.
        long start = System.currentTimeMillis();
        long duration = start - lastRequestTime;

        if(duration < 3000) {
            WpLogger.w(CLASS_NAME, "[PO >>> REQ] request is too frequent!!");
            return -1;
        }

        setLastRequestTime(start);

        return executeRequest(PaymentOperationStatus.EStatus.GET_DEVICE_INFO, listener);
    }

    @Override
    public int getTransactionDetails(String cardId, long timestamp, int count, ResultListener listener) {
        // Parameters keep the order cardId, timestamp, count, boxed to String, Long and Integer.
        return executeRequest(PaymentOperationStatus.EStatus.GET_TRANSACTION_DETAILS, listener, cardId, timestamp, count);
    }

    @Override
    public int executeCommand(PaymentOperationStatus.EStatus requestCommand, Object inputObject) {
        // Synchronous path: process is called instead of execute, with option -1 and no listener.
        // The cast unboxes the result, so process must return an Integer; a null result would
        // throw NullPointerException.
        Object outcome = commandFactory.getOperation(requestCommand, -1).process(inputObject);
        return (int)outcome;
    }

    @Override
    public int processPushMessage(PushMessageApp pushMessageApp, ResultListener resultListener) {
        return executeRequest(PaymentOperationStatus.EStatus.PROCESS_PUSH_MESSAGE, resultListener, pushMessageApp);
    }

    @Override
    public int recoverCashCard(ResultListener listener) {
        return executeRequest(PaymentOperationStatus.EStatus.RECOVER_CASH_CARD, listener);
    }

    @Override
    public int refreshIdv(String idvID, ResultListener listener) {
        return executeRequest(PaymentOperationStatus.EStatus.REFRESH_IDV, listener, idvID);
    }

    @Override
    public int selectIdv(IdvInfoVO idvInfoVO, ResultListener listener) {
        return executeRequest(PaymentOperationStatus.EStatus.SELECT_IDV, listener, idvInfoVO);
    }

    @Override
    public int bye() {
        // Null listener and no parameters, as with isCaAlive, enablePrivacyLock, getFunctionList
        // and getAppVersion.
        return executeRequest(PaymentOperationStatus.EStatus.BYE, null);
    }

    @Override
    public int isCaAlive() {
        return executeRequest(PaymentOperationStatus.EStatus.CA_IS_ALIVE, null);
    }

    @Override
    public int changeMstConfig(String key, String payload) {
        // Null listener, with key and payload as the two parameters.
        return executeRequest(PaymentOperationStatus.EStatus.ACC_CHANGE_MST_CONFIG, null, key, payload);
    }

    @Override
    public int requestSetConfig(String name, String value, ResultListener resultListener) {
        return executeRequest(PaymentOperationStatus.EStatus.REQUEST_SET_CONFIG, resultListener, name, value);
    }

    @Override
    public void getBmsStatus(ResultListener listener) {
        // The int from executeRequest is discarded because this method returns void.
        executeRequest(PaymentOperationStatus.EStatus.GET_BMS_STATUS, listener);
    }

    @Override
    public int setDefaultPayApp(ResultListener listener) {
        return executeRequest(PaymentOperationStatus.EStatus.SET_DEFAULT_PAY_APP, listener);
    }

    @Override
    public int setFmmLockStatus(String call) {
        // Null listener with the call string as the only parameter; refreshTokenLockStatus works
        // the same way with the access token.
        return executeRequest(PaymentOperationStatus.EStatus.FMM_LOCK_STATUS, null, call);
    }

    @Override
    public int setJwtToken(String token, ResultListener listener) {
        return executeRequest(PaymentOperationStatus.EStatus.SET_JWT_TOKEN, listener, token);
    }

    @Override
    public int setPin(String cardId, String pin, ResultListener listener) {
        return executeRequest(PaymentOperationStatus.EStatus.SET_PIN, listener, cardId, pin);
    }

    @Override
    public int enablePrivacyLock() {
        return executeRequest(PaymentOperationStatus.EStatus.PRIVACY_LOCK_ENABLE, null);
    }

    @Override
    public int refreshTokenLockStatus(String accessToken) {
        return executeRequest(PaymentOperationStatus.EStatus.REFRESH_TOKEN_LOCK_STATUS, null, accessToken);
    }

    @Override
    public int setTransitDefault(String cardId, ResultListener listener) {
        return executeRequest(PaymentOperationStatus.EStatus.SET_TRANSIT_DEFAULT, listener, cardId);
    }

    @Override
    public int turnOnNfc(ResultListener listener) {
        return executeRequest(PaymentOperationStatus.EStatus.TURN_ON_NFC, listener);
    }

    @Override
    public int updateBinAttribute(String cardId, String option, ResultListener listener) {
        // cardId and option receive the entry id and item name that
        // PaymentOperationInterfaceImpl.requestItem passes.
        return executeRequest(PaymentOperationStatus.EStatus.UPDATE_BIN_ATTRIBUTE, listener, cardId, option);
    }

    @Override
    public int checkPrivateLock(ResultListener listener) {
        return executeRequest(PaymentOperationStatus.EStatus.CHECK_PRIVATE_LOCK, listener);
    }

    @Override
    public int validateIdv(VerifyIdvInfoApp data, ResultListener listener) {
        return executeRequest(PaymentOperationStatus.EStatus.VALIDATE_IDV, listener, data);
    }

    @Override
    public int deleteCard(CardInfoVO data, ResultListener listener) {
        // The CardInfoVO is passed as is; deleteImportableCards adds the transferred-brand Bundle
        // as a second parameter.
        return executeRequest(PaymentOperationStatus.EStatus.DELETE_CARD, listener, data);
    }

    @Override
    public int deleteImportableCards(CardInfoVO cardInfoVO, Bundle transferredCardBrand, ResultListener listener) {
        return executeRequest(PaymentOperationStatus.EStatus.DELETE_IMPORTABLE_CARDS, listener, cardInfoVO, transferredCardBrand);
    }

    @Override
    public int enrollCard(EnrollCardInfoApp enrollCardInfoApp, BillingInfoApp billingInfoApp, ResultListener resultListener) {
        // Both data objects are passed in order; enrollCardSdk does the same with the SDK variant.
        return executeRequest(PaymentOperationStatus.EStatus.ENROLL_CARD, resultListener, enrollCardInfoApp, billingInfoApp);
    }

    @Override
    public int enrollCardSdk(EnrollCardInfoSDK enrollCardInfoSDK, BillingInfoApp billingInfoApp, ResultListener listener) {
        return executeRequest(PaymentOperationStatus.EStatus.ENROLL_CARD_SDK, listener, enrollCardInfoSDK, billingInfoApp);
    }

    @Override
    public int getAvailableCardBrandList(ResultListener listener) {
        return executeRequest(PaymentOperationStatus.EStatus.GET_AVAILABLE_CARD_BRAND_LIST, listener);
    }

    @Override
    public int getCardAttributeBrand(String cardBrand, ResultListener listener) {
        return executeRequest(PaymentOperationStatus.EStatus.GET_CARD_ATTRIBUTE_BRAND, listener, cardBrand);
    }

    @Override
    public int getTokenData(String data, ResultListener listener) {
        return executeRequest(PaymentOperationStatus.EStatus.GET_TOKEN_DATA, listener, data);
    }

    @Override
    public int getCardList(ResultListener listener) {
        return executeRequest(PaymentOperationStatus.EStatus.GET_CARD_LIST, listener);
    }

    @Override
    public String getConfig(String name, ResultListener resultListener) {
        // Calls dispatchCommand directly with a null option rather than executeRequest, because
        // the result is cast to String; a result that is not a String would throw
        // ClassCastException.
        return (String)dispatchCommand(PaymentOperationStatus.EStatus.REQUEST_GET_CONFIG, null, resultListener, name);
    }

    @Override
    public int getFunctionList() {
        return executeRequest(PaymentOperationStatus.EStatus.GET_FUNCTION_LIST, null);
    }

    @Override
    public int getAppVersion() {
        return executeRequest(PaymentOperationStatus.EStatus.GET_APP_VERSION, null);
    }

    @Override
    public int importCards(Bundle cardList, ResultListener listener) {
        // The Bundle is passed as one parameter and is not unpacked.
        return executeRequest(PaymentOperationStatus.EStatus.IMPORT_CARDS, listener, cardList);
    }

    @Override
    public int getLogs(String fileProvider, ResultListener listener) {
        return executeRequest(PaymentOperationStatus.EStatus.GET_LOGS, listener, fileProvider);
    }

    @Override
    public int getPaymentPresentationMode(ResultListener listener) {
        return executeRequest(PaymentOperationStatus.EStatus.GET_PAYMENT_PRESENTATION_MODE, listener);
    }

    @Override
    public int getTransitStatus(ResultListener resultListener) {
        return executeRequest(PaymentOperationStatus.EStatus.GET_TRANSIT_STATUS, resultListener);
    }

    @Override
    public int getTransitionHistory(String cardBrand, ResultListener listener) {
        // Like every wrapper above, this only chooses the EStatus value and the order of the
        // parameters.
        return executeRequest(PaymentOperationStatus.EStatus.GET_TRANSITION_HISTORY, listener, cardBrand);
    }

    /**
     * Final, so subclasses cannot change how requests reach the factory. Option 1 is boxed with
     * Integer.valueOf, and the execute result must be an Integer because the cast unboxes it.
     */
    public final int executeRequest(PaymentOperationStatus.EStatus requestCommand, ResultListener resultListener, Object... params) {
        Object outCome = dispatchCommand(requestCommand, Integer.valueOf(1), resultListener, params);
        return (int)outCome;
    }



    /**
     * Looks up the operation for the command and option, then runs execute with the listener and
     * the unchanged varargs. If the factory returned null, the execute call would throw
     * NullPointerException.
     */
    public final Object dispatchCommand(PaymentOperationStatus.EStatus requestCommand, Object option, ResultListener resultListener, Object... params) {
        OperationObject operationObject = commandFactory.getOperation(requestCommand, option);
        return operationObject.execute(resultListener, params);
    }

}
