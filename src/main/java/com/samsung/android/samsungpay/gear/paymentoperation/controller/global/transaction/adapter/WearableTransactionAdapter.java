/*
 * Bridges payment-operation calls to a paired watch along two paths. Most operations wrap their
 * arguments in a message holding an action, a type and a data object, built by buildRequest or
 * buildCommandRequest. They hand that message to IFSendCommands with a callback that
 * WearableTransactionCallbackFactory creates from an EStatus value and the caller's listener. Card
 * attributes, brand lists, BMS status, BIN attribute updates and config values go through
 * CompanionFramework instead, and its int result sets the returned PtResultCode and decides
 * whether a failure is posted to the shared worker handler. Card enrollment first initialises and
 * runs SubFramework, then sends ENROLL_CARD with its output.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.util.DebugUtil;
import com.samsung.android.samsungpay.gear.common.util.PackageUtil;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.moduleinterface.IFSendCommands;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.Manager.TransactionResponseHelper;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.common.CoreCommonUtils;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.BillingInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.BmsStatusApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardInfoSDK;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.VerifyIdvInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager.PaymentOperationDbUpdaterController;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.PaymentTransaction;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncApiListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncWearableApiListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.BaseListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.DeleteCardListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.EnrollCardListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.EnrollCardSdkListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.GetAvailableCardBrandListListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.GetBmsStatusListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.GetCardAttributeListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.GetCardListListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.GetCardListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.GetDeviceDataSolarisCardListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.GetImportCardsListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.GetTransactionDetailsListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.GetTransitStatusListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.ProvisionTokenApiListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.RefreshIdvListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.SelectIdvApiListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.SetDefaultPayAppListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.SetTransitDefaultListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.SetTransitStatusListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.SyncApiListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.SyncExtendApiListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.TurnOnNfcListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.VerifyIdvApiListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.wrapper.SubFramework;
import com.samsung.android.spaycf.appinterface.BillingInfo;
import com.samsung.android.spaycf.appinterface.BmsStatusCallback;
import com.samsung.android.spaycf.appinterface.CardAttributeCallback;
import com.samsung.android.spaycf.appinterface.CardAttributes;
import com.samsung.android.spaycf.appinterface.CardNameCallback;
import com.samsung.android.spaycf.appinterface.CommonCallback;
import com.samsung.android.spaycf.appinterface.EnrollCardPanInfo;
import com.samsung.android.spaycf.appinterface.EnrollCardReferenceInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.AccessTokenProvider;
import unnamed.ApiCallLogger;
import unnamed.CommonPreferences;
import unnamed.CompanionFramework;
import unnamed.DefaultValues;
import unnamed.Defaults;
import unnamed.ErrorCode2;
import unnamed.FeatureFlags;
import unnamed.GearPreferences;
import unnamed.GearState;
import unnamed.MessageKeys;
import unnamed.PropertyStore2;
import unnamed.PsonArray;
import unnamed.SafeJsonObject;
import unnamed.SharedPrefsManager;
import unnamed.WpLogger;

/**
 * Singleton implementation of PaymentTransaction. Nearly every request method returns
 * PT_RESULT_CODE_SUCCESS once the message is handed to IFSendCommands, so the real outcome reaches
 * the caller only through the listener wrapped in the factory callback.
 */
class WearableTransactionAdapter implements PaymentTransaction {
    public static final String TAG = "WearableTransactionAdapter";
    /**
     * Set only inside getInstance and never cleared here. Every factory callback is created with
     * this static reference rather than with this, so request methods rely on getInstance having
     * run first; otherwise the factory receives null.
     */
    public static WearableTransactionAdapter instance = null;
    /**
     * CompanionFramework instance obtained for the constructor's context. Its methods return int
     * codes, and this class treats 1 and 0 as accepted.
     */
    public CompanionFramework transactionManager;
    /**
     * Worker handler taken from TransactionResponseHelper. Failures and sync results that are
     * detected synchronously are posted here, so listeners run on the handler's thread instead of
     * inside the calling method.
     */
    public Handler mainHandler;

    /**
     * Resolves the shared collaborators once; since getInstance constructs at most one adapter,
     * every request reuses the same CompanionFramework and handler.
     */
    public WearableTransactionAdapter(Context context) {
        this.transactionManager = CompanionFramework.getInstance(context);
        this.mainHandler = TransactionResponseHelper.getInstance().getWorkerHandler();
        // Obtains the WearableReceiverAdapter instance for the same context. The returned object
        // is not kept, so the call matters only for what getInstance does on that class.
        WearableReceiverAdapter.getInstance(context);
    }

    /**
     * Copies FeatureFlags' dynamic feature names into a PsonArray at matching indexes; a null list
     * gives an empty array instead of null. For example ["a","b"] becomes put(0,"a") and
     * put(1,"b"), giving size 2.
     */
    public static PsonArray buildFeatureList() {
        ArrayList<String> dynamicFeatureList = FeatureFlags.getDynamicFeatures();
        PsonArray featureArray = new PsonArray();
        if (dynamicFeatureList != null) {
            WpLogger.logInfo(TAG, "[PO >>> REQ] dynamicFeatureList size : " + dynamicFeatureList.size());
            for (int i = 0; i < dynamicFeatureList.size(); i++) {
                featureArray.put(i, dynamicFeatureList.get(i));
            }
        }
        return featureArray;
    }

    /**
     * Lazily creates the single adapter under the class lock. The context of the first caller is
     * the one used, and contexts passed by later callers are ignored.
     */
    public static synchronized WearableTransactionAdapter getInstance(Context c) {
        WearableTransactionAdapter wearableTransactionAdapter;
        synchronized (WearableTransactionAdapter.class) {
            if (instance == null) {
                instance = new WearableTransactionAdapter(c);
            }
            wearableTransactionAdapter = instance;
        }
        return wearableTransactionAdapter;
    }

    /**
     * Asks CompanionFramework for the attributes of one brand and adapts its callback to the
     * caller's listener, converting attributes with Pf2PoConverter and failure reasons with
     * findErrorByCode; handleCardAttributeResult then interprets the immediate int result.
     */
    @Override
    public PtResultCode getCardAttribute(String brand, GetCardAttributeListener listener) {
        return handleCardAttributeResult(this.transactionManager.getCardAttributesByCardBrand(brand, new CardAttributeCallback() {
            @Override
            public void onSuccess(String brandID, CardAttributes cardAttributes) {
                listener.onSuccess(brandID, Pf2PoConverter.toCardAttributesApp(cardAttributes));
            }

            @Override
            public void onFail(int failureReason, CardAttributes cardAttributes) {
                // A failed lookup still passes the converted attributes to the listener alongside
                // the mapped error.
                listener.onFailure(Pf2PoConverter.findErrorByCode(failureReason), Pf2PoConverter.toCardAttributesApp(cardAttributes));
            }

            @Override
            public void onReady() {
                listener.onReady();
            }
        }), listener);
    }

    /**
     * Same flow as getCardAttribute, but it calls the overload that takes the e-commerce flag and
     * adds its own check before reporting success.
     */
    @Override
    public PtResultCode getCardAttributeWithFlag(String brand, boolean isEcommerceCard, GetCardAttributeListener listener) {
        return handleCardAttributeResult(this.transactionManager.getCardAttributes(brand, isEcommerceCard, new CardAttributeCallback() {
            @Override
            public void onSuccess(String brandID, CardAttributes cardAttributes) {
                // A framework success is passed on only when the PAN was validated or the returned
                // brand ID has exactly 8 characters. Otherwise the listener gets
                // ERROR_INVALID_CARD with the converted attributes, so a 6-character ID with an
                // unvalidated PAN is reported as a failure.
                if (cardAttributes.isPanValidated() || brandID.length() == 8) {
                    listener.onSuccess(brandID, Pf2PoConverter.toCardAttributesApp(cardAttributes));
                } else {
                    listener.onFailure(ErrorCode2.ERROR_INVALID_CARD, Pf2PoConverter.toCardAttributesApp(cardAttributes));
                }
            }

            @Override
            public void onFail(int failureReason, CardAttributes cardAttributes) {
                listener.onFailure(Pf2PoConverter.findErrorByCode(failureReason), Pf2PoConverter.toCardAttributesApp(cardAttributes));
            }

            @Override
            public void onReady() {
                listener.onReady();
            }
        }), listener);
    }

    /**
     * Maps the synchronous call result. A result of 1 or 0 means the request was accepted and the
     * framework callback will reach the listener. A retryable code such as -12 returns FAIL and
     * also posts a failure with null attributes to the handler. Any other code returns
     * PT_RESULT_CODE_FAIL without notifying the listener, leaving the caller to act on the return
     * value alone.
     */
    public PtResultCode handleCardAttributeResult(int callResult, GetCardAttributeListener listener) {
        if (callResult == 1 || callResult == 0) {
            return PtResultCode.PT_RESULT_CODE_SUCCESS;
        }
        // Posting runs the failure callback on the handler's thread rather than inside this call.
        if (isRetryableError(callResult)) {
            this.mainHandler.post(() -> notifyCardAttributeFailure(listener, callResult));
        }
        return PtResultCode.PT_RESULT_CODE_FAIL;
    }

    /**
     * Requests the list of available card brand names, and the callback forwards the list
     * unchanged. The synchronous result follows the same rules as handleCardAttributeResult: 1 or
     * 0 is accepted, a retryable code posts a failure, and any other code fails without notifying
     * the listener. Here notifyBrandListFailure is the posted action.
     */
    @Override
    public PtResultCode getAvailableCardBrands(final GetAvailableCardBrandListListener listener) {
        int callResult = this.transactionManager.getAvailableCardBrandList(new CardNameCallback() {
            @Override
            public void onSuccess(List<String> cardName) {
                listener.onSuccess(cardName);
            }

            @Override
            public void onFail(int failureReason) {
                listener.onFailure(Pf2PoConverter.findErrorByCode(failureReason));
            }

            @Override
            public void onReady() {
                listener.onReady();
            }
        });
        if (callResult == 1 || callResult == 0) {
            return PtResultCode.PT_RESULT_CODE_SUCCESS;
        }
        if (isRetryableError(callResult)) {
            this.mainHandler.post(() -> notifyBrandListFailure(listener, callResult));
        }
        return PtResultCode.PT_RESULT_CODE_FAIL;
    }

    /**
     * Pattern for the plain request methods below. A data object, empty or small, is wrapped by
     * buildRequest with action REQ and sent with IFSendCommands.send, and the result code is
     * SUCCESS regardless of delivery. The callback created for EStatus.TURN_ON_NFC carries the
     * outcome to turnOnNfcListener.
     */
    @Override
    public PtResultCode turnOnNfc(final TurnOnNfcListener turnOnNfcListener) {
        IFSendCommands.getInstance().send(buildRequest("TURN_ON_NFC", new SafeJsonObject()), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.TURN_ON_NFC, turnOnNfcListener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Sends SET_TRANSIT_DEFAULT with the enrollment ID under "enrollment_id"; the ID is not
     * checked here.
     */
    @Override
    public PtResultCode setTransitDefault(String enrollmentId, SetTransitDefaultListener setTransitDefaultListener) {
        SafeJsonObject jsonObject = new SafeJsonObject();
        jsonObject.putString("enrollment_id", enrollmentId);
        IFSendCommands.getInstance().send(buildRequest("SET_TRANSIT_DEFAULT", jsonObject), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.SET_TRANSIT_DEFAULT, setTransitDefaultListener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * The transit type is stored under "transit_status" without any range check.
     */
    @Override
    public PtResultCode setTransitStatus(int transitType, SetTransitStatusListener setTransitStatusListener) {
        SafeJsonObject jsonObject = new SafeJsonObject();
        jsonObject.putValue("transit_status", transitType);
        IFSendCommands.getInstance().send(buildRequest("SET_TRANSIT_STATUS", jsonObject), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.SET_TRANSIT_STATUS, setTransitStatusListener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Sends a PRIVACY_LOCK_ENABLE notification with empty data through sendAsync. The callback is
     * bound to EStatus.PRIVACY_LOCK_ENABLE, so the listener hears about that command.
     */
    @Override
    public PtResultCode getTransitInfo(AsyncApiListener apiListener) {
        IFSendCommands.getInstance().sendAsync(buildCommandRequest("PRIVACY_LOCK_ENABLE", new SafeJsonObject()), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.PRIVACY_LOCK_ENABLE, apiListener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Requests GET_TRANSIT_STATUS with empty data; the reply reaches transitStatusApiListener
     * through the GET_TRANSIT_STATUS callback.
     */
    @Override
    public PtResultCode getTransitStatus(GetTransitStatusListener transitStatusApiListener) {
        IFSendCommands.getInstance().send(buildRequest("GET_TRANSIT_STATUS", new SafeJsonObject()), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.GET_TRANSIT_STATUS, transitStatusApiListener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Forwards the caller-built content, without inspecting it, as the data of a PUSH
     * notification; the callback uses EStatus.PROCESS_PUSH_MESSAGE.
     */
    @Override
    public PtResultCode sendWearableMessage(SafeJsonObject content, AsyncWearableApiListener listener) {
        IFSendCommands.getInstance().sendAsync(buildCommandRequest("PUSH", content), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.PROCESS_PUSH_MESSAGE, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Sends the enrollment ID, plus the cash card PIN under "pin", in a SET_CASH_CARD_PIN request.
     * This method writes no log line, so the PIN appears only in the message.
     */
    @Override
    public PtResultCode addCardData(String enrollmentId, String cashCardPin, AsyncApiListener listener) {
        SafeJsonObject data = new SafeJsonObject();
        data.putString("enrollment_id", enrollmentId);
        data.putString("pin", cashCardPin);
        IFSendCommands.getInstance().send(buildRequest("SET_CASH_CARD_PIN", data), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.SET_PIN, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Sends an ACCEPT_TNC request carrying the enrollment ID and the acceptance flag under
     * "accept"; the callback uses EStatus.ACCEPT_TNC.
     */
    @Override
    public PtResultCode provisionToken(String enrollmentID, boolean acceptTnC, ProvisionTokenApiListener listener) {
        SafeJsonObject data = new SafeJsonObject();
        data.putString("enrollment_id", enrollmentID);
        data.putBoolean("accept", acceptTnC);
        IFSendCommands.getInstance().send(buildRequest("ACCEPT_TNC", data), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.ACCEPT_TNC, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Packs the signature bytes and their declared size into a STORE_SIGNATURE request. sigSize is
     * sent as given and is not compared with signature.length here.
     */
    @Override
    public PtResultCode uploadCardImage(String enrollmentID, byte[] signature, long sigSize, AsyncApiListener listener) {
        SafeJsonObject data = new SafeJsonObject();
        data.putString("enrollment_id", enrollmentID);
        data.putBytes("signature_image", signature);
        data.putValue("signature_size", sigSize);
        IFSendCommands.getInstance().send(buildRequest("STORE_SIGNATURE", data), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.REQUEST_STORE_USER_SIGNATURE, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Sends the given code under "cc2" in a GET_TRANSITION_HISTORY request;
     * EStatus.GET_TRANSITION_HISTORY routes the reply.
     */
    @Override
    public PtResultCode requestCardRefresh(String cardCode, AsyncApiListener listener) {
        SafeJsonObject data = new SafeJsonObject();
        data.putString("cc2", cardCode);
        IFSendCommands.getInstance().send(buildRequest("GET_TRANSITION_HISTORY", data), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.GET_TRANSITION_HISTORY, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Sends a REFRESH_TOKEN notification via sendAsync, with the status string under
     * "refresh_token_status".
     */
    @Override
    public PtResultCode requestCardDetail(String status, AsyncApiListener listener) {
        SafeJsonObject data = new SafeJsonObject();
        data.putString("refresh_token_status", status);
        IFSendCommands.getInstance().sendAsync(buildCommandRequest("REFRESH_TOKEN", data), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.REFRESH_TOKEN_LOCK_STATUS, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Wraps the lock data under "lock_data" in an FMM_LOCK_STATUS notification, sent via
     * sendAsync.
     */
    @Override
    public PtResultCode requestTokenInfo(String data, AsyncApiListener listener) {
        SafeJsonObject command = new SafeJsonObject();
        command.putString("lock_data", data);
        IFSendCommands.getInstance().sendAsync(buildCommandRequest("FMM_LOCK_STATUS", command), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.FMM_LOCK_STATUS, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Sends a STATUS_UPDATED notification whose "status" array holds one object. That object
     * stores "gdpr_blacklisted" as the string "true" or "false", not as a boolean;
     * startTransitService builds the same array from the stored flag.
     */
    @Override
    public PtResultCode setWatchSetting(boolean isBlocklisted, AsyncApiListener listener) {
        SafeJsonObject jsonObject = new SafeJsonObject();
        PsonArray statusInfo = new PsonArray();
        SafeJsonObject status = new SafeJsonObject();
        status.putString("gdpr_blacklisted", isBlocklisted ? "true" : "false");
        statusInfo.add(status);
        if (statusInfo.size() != 0) {
            jsonObject.putArray("status", statusInfo);
        }
        IFSendCommands.getInstance().sendAsync(buildCommandRequest("STATUS_UPDATED", jsonObject), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.STATUS_UPDATED, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Sends GET_FUNCTION_LIST, with the dynamic features and their count, only when the previous
     * client version is empty or differs from PackageUtil's formatted version. When the versions
     * match, nothing is sent, SUCCESS is returned and the listener is not called.
     */
    @Override
    public PtResultCode clearCardData(AsyncApiListener listener) {
        SafeJsonObject featureListData = new SafeJsonObject();
        PsonArray featureList = buildFeatureList();
        // "count" repeats featureList.size(), so the message holds both the number and the
        // entries; an empty feature list gives count 0 and an empty array.
        featureListData.putValue("count", featureList.size());
        featureListData.putJsonArray("features", featureList.toJsonArray());
        String previousClientVersion = PropertyStore2.getInstance().getPreviousClientVersion();
        if (TextUtils.isEmpty(previousClientVersion) || !previousClientVersion.equals(PackageUtil.getFormattedSPayVersion())) {
            IFSendCommands.getInstance().send(buildRequest("GET_FUNCTION_LIST", featureListData), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.GET_FUNCTION_LIST, listener));
            return PtResultCode.PT_RESULT_CODE_SUCCESS;
        }
        WpLogger.logInfo(TAG, "Function List is already synced.");
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * The request bundle is not read; GET_IMPORT_CARD is sent with empty data.
     */
    @Override
    public PtResultCode getImportCards(Bundle req, GetImportCardsListener listener) {
        IFSendCommands.getInstance().send(buildRequest("GET_IMPORT_CARD", new SafeJsonObject()), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.IMPORT_CARDS, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Sends a BYE notification with empty data via sendAsync; the callback uses EStatus.BYE.
     */
    @Override
    public PtResultCode resetTransaction(AsyncApiListener listener) {
        IFSendCommands.getInstance().sendAsync(buildCommandRequest("BYE", new SafeJsonObject()), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.BYE, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Sends the caller's data as a DELETE_IMPORT_CARD notification; the callback is tied to
     * EStatus.DELETE_IMPORTABLE_CARDS.
     */
    @Override
    public PtResultCode sendRequest(SafeJsonObject data, AsyncApiListener listener) {
        IFSendCommands.getInstance().sendAsync(buildCommandRequest("DELETE_IMPORT_CARD", data), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.DELETE_IMPORTABLE_CARDS, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * The first argument is stored under "timestamp" and the second under "mst_config" in a
     * CHANGE_MST_CONFIG notification. Callers must therefore pass the timestamp in the cardName
     * position.
     */
    @Override
    public PtResultCode updateCardStatus(String cardName, String data, AsyncApiListener listener) {
        SafeJsonObject jo = new SafeJsonObject();
        jo.putString("timestamp", cardName);
        jo.putString("mst_config", data);
        IFSendCommands.getInstance().sendAsync(buildCommandRequest("CHANGE_MST_CONFIG", jo), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.ACC_CHANGE_MST_CONFIG, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Sends a GET_DEVICE_DATA_SOLARIS_CARD request with empty data; the result goes to the given
     * listener through its EStatus callback.
     */
    @Override
    public PtResultCode getDeviceDataSolarisCard(GetDeviceDataSolarisCardListener transactionCallback) {
        IFSendCommands.getInstance().send(buildRequest("GET_DEVICE_DATA_SOLARIS_CARD", new SafeJsonObject()), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.GET_DEVICE_DATA_SOLARIS_CARD, transactionCallback));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Requests a batch of transaction records through REFRESH_CASH_CARD. "start_timestamp" holds
     * fromDate and "count" holds batchLimit, both sent as given with no range check.
     */
    @Override
    public PtResultCode getTransactionDetails(String enrollmentId, long fromDate, int batchLimit, GetTransactionDetailsListener listener) {
        SafeJsonObject data = new SafeJsonObject();
        data.putString("enrollment_id", enrollmentId);
        data.putValue("start_timestamp", fromDate);
        data.putValue("count", batchLimit);
        IFSendCommands.getInstance().send(buildRequest("REFRESH_CASH_CARD", data), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.GET_TRANSACTION_DETAILS, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Requests one token's data with GET_TOKEN, keyed by "token_id".
     */
    @Override
    public PtResultCode getCard(String tokenId, GetCardListener listener) {
        SafeJsonObject data = new SafeJsonObject();
        data.putString("token_id", tokenId);
        IFSendCommands.getInstance().send(buildRequest("GET_TOKEN", data), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.GET_TOKEN_DATA, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * The IdvInfoVO supplies both fields: idvValue becomes the nested idv "id" and idvId becomes
     * the top-level "enrollment_id".
     */
    @Override
    public PtResultCode selectIdv(IdvInfoVO cardInfoVO, SelectIdvApiListener listener) {
        SafeJsonObject data = new SafeJsonObject();
        SafeJsonObject idv = new SafeJsonObject();
        idv.putString("id", cardInfoVO.idvValue);
        data.putString("enrollment_id", cardInfoVO.idvId);
        data.putObject("idv", idv);
        IFSendCommands.getInstance().send(buildRequest("SELECT_IDV", data), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.SELECT_IDV, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Counts the verification attempt before sending VERIFY_IDV: the stored card's idvRetryCount
     * goes up by one, so a card at 2 is saved as 3 even if the request later fails. A nested
     * "verify_idv_info" object carries the IDV id, its type converted to a string by
     * Po2PfConverter, and the user's entry under "value".
     */
    @Override
    public PtResultCode verifyIdv(String enrollmentId, VerifyIdvInfoApp verifyIdv, VerifyIdvApiListener verifyIdvListener) {
        WpLogger.logInfo(TAG, "[PO >>> REQ] verifyIDV");
        IdvInfoVO idvInfo = verifyIdv.getIdvInfo();
        SafeJsonObject data = new SafeJsonObject();
        SafeJsonObject idv = new SafeJsonObject();
        CardInfoVO cardInfoVO = SpayCardManager.getInstance().getCardInfo(idvInfo.idvId);
        // A missing card only skips the counter update and is logged; the request is still sent.
        if (cardInfoVO == null) {
            WpLogger.d(TAG, "[PO >>> REQ] cardInfo is null on verify");
        } else {
            SpayCardManager.getInstance().setVerifyCount(idvInfo.idvId, cardInfoVO.idvRetryCount + 1);
        }
        // The entered value is masked in the log, so only the outgoing message carries it.
        WpLogger.logAsVerbose(TAG, "[PO >>> REQ] verifyIDV value : ***");
        idv.putString("id", idvInfo.idvValue);
        idv.putString("type", Po2PfConverter.idvTypeToString(idvInfo.idvType));
        idv.putString("value", idvInfo.idvDetail);
        data.putString("enrollment_id", idvInfo.idvId);
        // The value is read but not used.
        DefaultValues defaultValues = Defaults.VALUES;
        data.putObject("verify_idv_info", idv);
        IFSendCommands.getInstance().send(buildRequest("VERIFY_IDV", data), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.VALIDATE_IDV, verifyIdvListener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Asks the watch for a LOG_DUMP via sendAsync. The dump is named after the given name plus the
     * current local time.
     */
    @Override
    public PtResultCode checkCardStatus(String cardName, AsyncApiListener listener) {
        SafeJsonObject data = new SafeJsonObject();
        // A new SimpleDateFormat is created on each call and uses the device's default time zone.
        // With the name "dump", the result is "dump(" followed by the time in yyyy-MM-dd_HH_mm
        // form and then ")_gear".
        data.putString("dump_name", cardName + "(" + new SimpleDateFormat("yyyy-MM-dd_HH_mm").format(Long.valueOf(System.currentTimeMillis())) + ")_gear");
        IFSendCommands.getInstance().sendAsync(buildCommandRequest("LOG_DUMP", data), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.GET_LOGS, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Sends CHECK_PRIVATE_LOCK with empty data; the callback uses EStatus.CHECK_PRIVATE_LOCK.
     */
    @Override
    public PtResultCode initializeService(AsyncApiListener listener) {
        IFSendCommands.getInstance().send(buildRequest("CHECK_PRIVATE_LOCK", new SafeJsonObject()), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.CHECK_PRIVATE_LOCK, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Sends RECOVER_CASH_CARD with empty data; EStatus.RECOVER_CASH_CARD routes the reply.
     */
    @Override
    public PtResultCode syncCardList(AsyncApiListener listener) {
        IFSendCommands.getInstance().send(buildRequest("RECOVER_CASH_CARD", new SafeJsonObject()), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.RECOVER_CASH_CARD, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Sends a GET_APP_VERSION request with empty data through the GET_APP_VERSION callback.
     */
    @Override
    public PtResultCode getAppVersion(AsyncApiListener listener) {
        IFSendCommands.getInstance().send(buildRequest("GET_APP_VERSION", new SafeJsonObject()), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.GET_APP_VERSION, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Resolves which token to delete from the local card store before messaging the watch. An
     * unknown card ID fails at once with ERROR_INVALID_PARAMETER and returns FAIL without sending
     * anything.
     */
    @Override
    public PtResultCode deleteCard(String cardId, DeleteCardListener listener) {
        CardInfoVO cardInfoVO = SpayCardManager.getInstance().getCardInfo(cardId);
        if (cardInfoVO == null) {
            WpLogger.logInfo(TAG, "[PO >>> REQ] deleteCard cardInfo == null");
            listener.onFailure(cardId, ErrorCode2.ERROR_INVALID_PARAMETER, null);
            return PtResultCode.PT_RESULT_CODE_FAIL;
        }
        WpLogger.logInfo(TAG, "[PO >>> REQ] deleteCard");
        SafeJsonObject jsonObject = new SafeJsonObject();
        // The card's own token ID is used first. Without it, the enrollment ID must be present; if
        // that is also empty, the listener gets ERROR_GENERAL and the method returns SUCCESS
        // without sending.
        if (!TextUtils.isEmpty(cardInfoVO.tokenId)) {
            jsonObject.putString("token_id", cardInfoVO.tokenId);
        } else if (TextUtils.isEmpty(cardInfoVO.enrollmentId)) {
            listener.onFailure(cardId, ErrorCode2.ERROR_GENERAL, null);
            return PtResultCode.PT_RESULT_CODE_SUCCESS;
        } else {
            // Falls back to the card stored under the same enrollment ID and sends its token ID.
            // If no such card is found, DELETE_CARD goes out with empty data.
            CardInfoVO parentsCardInfo = SpayCardManager.getInstance().getCardInfoByEnrollmentId(cardInfoVO.enrollmentId);
            if (parentsCardInfo != null) {
                jsonObject.putString("token_id", parentsCardInfo.tokenId);
            }
        }
        IFSendCommands.getInstance().send(buildRequest("DELETE_CARD", jsonObject), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.DELETE_CARD, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Sends DATA_RESET with the reset code, unchecked, under "data_reset_status".
     */
    @Override
    public PtResultCode requestWithCode(int resetCode, AsyncApiListener listener) {
        SafeJsonObject data = new SafeJsonObject();
        data.putValue("data_reset_status", resetCode);
        IFSendCommands.getInstance().send(buildRequest("DATA_RESET", data), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.DATA_RESET, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Sends a REFRESH_IDV request for one enrollment ID through the REFRESH_IDV callback.
     */
    @Override
    public PtResultCode refreshIdv(String enrollmentId, RefreshIdvListener listener) {
        SafeJsonObject data = new SafeJsonObject();
        data.putString("enrollment_id", enrollmentId);
        IFSendCommands.getInstance().send(buildRequest("REFRESH_IDV", data), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.REFRESH_IDV, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Sends a GET_CARD_LIST request with empty data; the GET_CARD_LIST callback carries the list
     * to the listener.
     */
    @Override
    public PtResultCode getCardList(GetCardListListener listener) {
        IFSendCommands.getInstance().send(buildRequest("GET_CARD_LIST", new SafeJsonObject()), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.GET_CARD_LIST, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Sends nothing. It builds the callback the factory would use for the given status and calls
     * its onSuccess at once with status.getValue() and the caller's data, so the listener runs on
     * the calling thread. If the factory returns null, the update is dropped while SUCCESS is
     * still returned.
     */
    @Override
    public PtResultCode updateOperationStatus(PaymentOperationStatus.EStatus status, Object data, BaseListener listener) {
        IFSendCommands.Callback paymentCallback = WearableTransactionCallbackFactory.createCallback(instance, status, listener);
        if (paymentCallback != null) {
            paymentCallback.onSuccess(status.getValue(), data);
        }
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Sends a CA_IS_ALIVE notification with empty data via sendAsync.
     */
    @Override
    public PtResultCode getWalletState(AsyncApiListener listener) {
        IFSendCommands.getInstance().sendAsync(buildCommandRequest("CA_IS_ALIVE", new SafeJsonObject()), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.CA_IS_ALIVE, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Sends a SET_DEFAULT_PAY_APP request with empty data through the matching callback.
     */
    @Override
    public PtResultCode setDefaultPayApp(SetDefaultPayAppListener listener) {
        IFSendCommands.getInstance().send(buildRequest("SET_DEFAULT_PAY_APP", new SafeJsonObject()), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.SET_DEFAULT_PAY_APP, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Validates the card input, initialises SubFramework for the wearable device and runs its
     * enroll step. When enroll succeeds, the produced data is sent to the watch as ENROLL_CARD.
     * Once validation passes, SUCCESS is returned, and later failures from init or enroll reach
     * the listener as ERROR_GEAR_CONNECTION_ERROR.
     */
    @Override
    public PtResultCode enrollCard(EnrollCardInfoApp expInfo, BillingInfoApp billingInfo, EnrollCardListener listener) {
        if (expInfo == null) {
            WpLogger.logWarning(TAG, "[PO >>> REQ] enrollInfo is null");
            return PtResultCode.PT_RESULT_CODE_FAIL;
        }
        boolean isNotEmptyExpiryDate = !TextUtils.isEmpty(expInfo.getExpiryDate());
        boolean isNotEmptyCardName = !TextUtils.isEmpty(expInfo.getCardName());
        // A present expiry date must have at least 4 characters: "12" returns FAIL, "1226" passes,
        // and an empty date skips the check.
        if (isNotEmptyExpiryDate && (expInfo.getExpiryDate() == null || expInfo.getExpiryDate().length() < 4)) {
            WpLogger.logWarning(TAG, "[PO >>> REQ] invalid expiredDate");
            return PtResultCode.PT_RESULT_CODE_FAIL;
        } else if (!isNotEmptyCardName || (expInfo.getCardName() != null && expInfo.getCardName().length() >= 4)) {
            EnrollCardPanInfo enrollCardPanInfo = Po2PfConverter.toEnrollCardPanInfo(expInfo);
            BillingInfo billingInfoObj = Po2PfConverter.toBillingInfo(billingInfo);
            Context c = MediatorHolder.getApplicationContext();
            WpLogger.logInfo(TAG, "initialize");
            String deviceID = PropertyStore2.getInstance().getWearableDeviceId();
            // An init result of 0 allows enrollment, and the init listener separately reports a
            // failed WSM initialisation. Any other return value ends the method with SUCCESS and
            // no enroll call.
            if (SubFramework.getInstance(c).init(deviceID, GearState.getVersionCode(), new SubFramework.CFInitListener() {
                @Override
                public void onWsmInit(boolean isSuccess) {
                    WearableTransactionAdapter.handleWsmInitResult(listener, isSuccess);
                }
            }) == 0) {
                // The password field is used as the billing ZIP after all whitespace is removed,
                // so "12 345" becomes "12345"; this replaces the ZIP that toBillingInfo set.
                billingInfoObj.setZip(expInfo.getPassword().replaceAll("\\s+", ""));
                SubFramework.getInstance(c).enroll(enrollCardPanInfo, billingInfoObj, new SubFramework.CFEnrollListner() {
                    @Override
                    public void onProcessData(SafeJsonObject response, boolean isSuccess) {
                        WpLogger.logInfo(WearableTransactionAdapter.TAG, "onProcessData " + isSuccess);
                        // On success, the enroll response is wrapped, "file_eula" is set to true,
                        // and the result is sent as an ENROLL_CARD request tied to
                        // EStatus.ENROLL_CARD. On failure, no message is sent.
                        if (isSuccess) {
                            SafeJsonObject enrollUserData = SafeJsonObject.from(response);
                            enrollUserData.putBoolean("file_eula", true);
                            IFSendCommands.getInstance().send(WearableTransactionAdapter.this.buildRequest("ENROLL_CARD", enrollUserData), WearableTransactionCallbackFactory.createCallback(WearableTransactionAdapter.instance, PaymentOperationStatus.EStatus.ENROLL_CARD, listener));
                            return;
                        }
                        listener.onFailure(ErrorCode2.ERROR_GEAR_CONNECTION_ERROR, null);
                    }
                });
            }
            return PtResultCode.PT_RESULT_CODE_SUCCESS;
        } else {
            WpLogger.logWarning(TAG, "[PO >>> REQ] invalid issueDate");
            return PtResultCode.PT_RESULT_CODE_FAIL;
        }
    }

    /**
     * Updates BIN attributes for a card through CompanionFramework. Account and device identity go
     * in a Bundle with CONFIG_* keys, read from CommonPreferences and PropertyStore2 at call time.
     */
    @Override
    public PtResultCode updateCardInfo(String cardID, String data, AsyncApiListener listener) {
        Bundle bundle = new Bundle();
        PropertyStore2 propertyStore = PropertyStore2.getInstance();
        bundle.putString("CONFIG_USER_ID", CommonPreferences.getInstance().getSamsungPayMasterId());
        bundle.putString("CONFIG_WALLET_ID", CommonPreferences.getInstance().getSamsungPayDeviceMasterId());
        bundle.putString("CONFIG_JWT_TOKEN", CommonPreferences.getInstance().getUserAuthAccessToken());
        // The result of getPROVEDCountry is dereferenced directly, so a stored country object must
        // exist before this is called.
        bundle.putString("CONFIG_COUNTRY_ISO", propertyStore.getPROVEDCountry().countryIso);
        bundle.putString("CONFIG_DEVICE_ID", propertyStore.getWearableDeviceId());
        int callResult = this.transactionManager.updateBinAttribute(cardID, data, bundle, new CommonCallback() {
            @Override
            public void onSuccess(String message) {
                listener.onSuccess(message);
            }

            @Override
            public void onFail(String message, int errorCode) {
                listener.onFailure(message, Pf2PoConverter.findErrorByCode(errorCode));
            }

            @Override
            public void onReady() {
                listener.onReady();
            }
        });
        // The accept rules match the other framework calls, except that -3 and -4 are also posted
        // as failures. Any other rejected code returns FAIL with no listener call.
        if (callResult != 1 && callResult != 0) {
            if (isRetryableError(callResult) || callResult == -3 || callResult == -4) {
                this.mainHandler.post(() -> notifyAsyncFailure(listener, callResult));
            }
            return PtResultCode.PT_RESULT_CODE_FAIL;
        }
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Reads a config value synchronously from CompanionFramework; the listener is not used and no
     * message is sent.
     */
    @Override
    public String fetchSyncString(String key, SyncApiListener listener) {
        return this.transactionManager.getConfig2(key);
    }

    /**
     * Writes a config value and reports the result in one of three ways. A result of 1 returns
     * SUCCESS with no listener call. A result of 0 returns SUCCESS and posts onSuccess with the
     * code mapped by findErrorByCode. Any other code posts onFailure and returns FAIL.
     */
    @Override
    public PtResultCode syncExtendData(String data, String key, final SyncExtendApiListener listener) {
        final int callResult = this.transactionManager.setConfig2(data, key);
        if (callResult == 1) {
            return PtResultCode.PT_RESULT_CODE_SUCCESS;
        }
        if (callResult == 0) {
            this.mainHandler.post(() -> notifySyncSuccess(listener, callResult));
            return PtResultCode.PT_RESULT_CODE_SUCCESS;
        }
        this.mainHandler.post(() -> notifySyncFailure(listener, callResult));
        return PtResultCode.PT_RESULT_CODE_FAIL;
    }

    /**
     * SDK variant of enrollCard, with no input validation and no ZIP rewrite. The reference info
     * goes to SubFramework, and onProcessEnrollData finishes a successful enroll by tagging the
     * ENROLL_CARD request with EStatus.ENROLL_CARD_REF.
     */
    @Override
    public PtResultCode enrollCardSdk(EnrollCardInfoSDK expInfo, BillingInfoApp billingInfo, EnrollCardSdkListener listener) {
        EnrollCardReferenceInfo enrollCardReferenceInfo = Po2PfConverter.toEnrollCardReferenceInfo(expInfo);
        BillingInfo billingInfoObj = Po2PfConverter.toBillingInfo(billingInfo);
        Context c = MediatorHolder.getApplicationContext();
        WpLogger.logInfo(TAG, "initialize");
        String deviceID = PropertyStore2.getInstance().getWearableDeviceId();
        // As in enrollCard, only an init result of 0 leads to the enroll call, and SUCCESS is
        // returned either way.
        if (SubFramework.getInstance(c).init(deviceID, GearState.getVersionCode(), new SubFramework.CFInitListener() {
            @Override
            public void onWsmInit(boolean initSuccess) {
                WearableTransactionAdapter.handleWsmInitResultSdk(listener, initSuccess);
            }
        }) == 0) {
            SubFramework.getInstance(c).enroll(enrollCardReferenceInfo, billingInfoObj, new SubFramework.CFEnrollListner() {
                @Override
                public void onProcessData(SafeJsonObject response, boolean isSuccess) {
                    WearableTransactionAdapter.this.onProcessEnrollData(listener, response, isSuccess);
                }
            });
        }
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Shared completion for the SDK enroll. On success it copies the response through
     * SafeJsonObject.from, sets "file_eula" to true and sends ENROLL_CARD. On failure it reports
     * ERROR_GEAR_CONNECTION_ERROR with null data.
     */
    private void onProcessEnrollData(EnrollCardSdkListener listener, SafeJsonObject response, boolean isSuccess) {
        WpLogger.logInfo(TAG, "onProcessData " + isSuccess);
        if (isSuccess) {
            SafeJsonObject enrollUserData = SafeJsonObject.from(response);
            enrollUserData.putBoolean("file_eula", true);
            IFSendCommands.getInstance().send(buildRequest("ENROLL_CARD", enrollUserData), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.ENROLL_CARD_REF, listener));
            return;
        }
        listener.onFailure(ErrorCode2.ERROR_GEAR_CONNECTION_ERROR, null);
    }

    /**
     * Listener target for SubFramework init in enrollCard. It logs the outcome and notifies the
     * listener only when initialisation failed; a successful init produces no callback here.
     */
    public static void handleWsmInitResult(EnrollCardListener listener, boolean isSuccess) {
        WpLogger.logInfo(TAG, "initializing WSM finished " + isSuccess);
        if (!isSuccess) {
            listener.onFailure(ErrorCode2.ERROR_GEAR_CONNECTION_ERROR, null);
        }
    }

    /**
     * Same handling as handleWsmInitResult, for the SDK listener type.
     */
    public static void handleWsmInitResultSdk(EnrollCardSdkListener listener, boolean isSuccess) {
        WpLogger.logInfo(TAG, "initializing WSM finished " + isSuccess);
        if (!isSuccess) {
            listener.onFailure(ErrorCode2.ERROR_GEAR_CONNECTION_ERROR, null);
        }
    }

    /**
     * Returns nothing, so rejected calls can reach the caller only through the listener. Retryable
     * codes post notifyBmsStatusFailure, while 1, 0 and any other code post nothing here.
     */
    @Override
    public void getBmsStatus(final GetBmsStatusListener listener) {
        final int callResult = this.transactionManager.getBmsStatus(new BmsStatusCallback() {
            @Override
            public void onSuccess(boolean isActive, String bmsStatusMessage, String bmsCardName, boolean isUpdateNow, boolean isRemoveAlarm) {
                // Passes the five callback values into a BmsStatusApp in the same order.
                listener.onSuccess(new BmsStatusApp(isActive, bmsStatusMessage, bmsCardName, isUpdateNow, isRemoveAlarm));
            }

            @Override
            public void onFail(int failureReason) {
                listener.onFailure(Pf2PoConverter.findErrorByCode(failureReason));
            }

            @Override
            public void onReady() {
                listener.onReady();
            }
        });
        if (isRetryableError(callResult)) {
            this.mainHandler.post(() -> notifyBmsStatusFailure(listener, callResult));
        }
    }

    /** The watch has no transit service to stop; nothing is sent. */
    @Override
    public PtResultCode stopTransitService(AsyncApiListener listener) {
        return PtResultCode.PT_RESULT_CODE_FAIL;
    }

    /**
     * Builds and sends a GET_DEVICE_INFO request. It carries the app version, update info, the
     * update test flag, location permission, reset status, network type, lock data, card art
     * images queued for retransmission, the gear enabler and the GDPR flag.
     */
    @Override
    public PtResultCode startTransitService(AsyncApiListener listener) {
        SafeJsonObject jsonObject = new SafeJsonObject();
        Context c = MediatorHolder.getApplicationContext();
        boolean isUpdate = DebugUtil.isTestUpdateMode();
        boolean isGranted = PropertyStore2.getInstance().isLocationPermissionAgreed();
        int dataResetStatus = PropertyStore2.getInstance().getDataResetStatus();
        String updateInfo = PackageUtil.getPreferredGearVersion();
        String lastGearMandatoryVer = SharedPrefsManager.getInstance().getLastGearMandatoryVersion();
        String defaultOrFormattedStr = "0";
        // Update info is "0" when no preferred gear version exists. Otherwise it joins that
        // version and the last mandatory version with a comma, so "4.2" and "17" give "4.2,17",
        // and a null mandatory version gives "4.2,null" through StringBuilder.
        if (updateInfo == null || updateInfo.isEmpty()) {
            updateInfo = defaultOrFormattedStr;
        } else {
            String[] updatedInfos = {updateInfo, lastGearMandatoryVer};
            StringBuilder sb = new StringBuilder();
            sb.append(updatedInfos[0]);
            sb.append(",");
            sb.append(updatedInfos[1]);
            updateInfo = sb.toString();
        }
        jsonObject.putString("version", PackageUtil.getFormattedSPayVersion());
        jsonObject.putValue("version_code", 511720206);
        // The key depends on the mandatory version. A digits-only value such as "17" selects
        // "update_version_info", while an empty or non-numeric value selects "update_info",
        // including with the "0" default.
        if (TextUtils.isEmpty(lastGearMandatoryVer) || !TextUtils.isDigitsOnly(lastGearMandatoryVer)) {
            jsonObject.putString("update_info", updateInfo);
        } else {
            jsonObject.putString("update_version_info", updateInfo);
        }
        jsonObject.putBoolean("update_test", isUpdate);
        jsonObject.putBoolean("location_permission", isGranted);
        WpLogger.logInfo(TAG, "[PO >>> REQ] CP reset Status :" + dataResetStatus);
        jsonObject.putValue("data_reset_status", dataResetStatus);
        // The count in "retransmission_art_image_count" comes from the same list as the array, so
        // the two always agree; an empty list sends 0 and an empty array.
        PsonArray imageList = PaymentOperationDbUpdaterController.getInstance().getRetransmissionCardArtList();
        jsonObject.putValue("network_type", CoreCommonUtils.checkNetworkType(c));
        jsonObject.putString("lock_data", AccessTokenProvider.getInstance().getLockData());
        jsonObject.putValue("retransmission_art_image_count", imageList.size());
        jsonObject.putJsonArray("retransmission_art_image", imageList.toJsonArray());
        // "gear_enabler" is included only when GearPreferences reports no gear change.
        if (!GearPreferences.getInstance().isGearChanged()) {
            jsonObject.putValue("gear_enabler", GearPreferences.getInstance().getGearEnabler());
        }
        PsonArray statusInfo = new PsonArray();
        SafeJsonObject status = new SafeJsonObject();
        // Built from the stored GDPR flag, in the same single-object string form that
        // setWatchSetting uses.
        status.putString("gdpr_blacklisted", PropertyStore2.getInstance().getBlocklistByGDPR() ? "true" : "false");
        statusInfo.add(status);
        if (statusInfo.size() != 0) {
            jsonObject.putArray("status", statusInfo);
        }
        IFSendCommands.getInstance().send(buildRequest("GET_DEVICE_INFO", jsonObject), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.GET_DEVICE_INFO, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Sends HELLO with the caller's object as data, and the log line marks it as a retry.
     */
    @Override
    public PtResultCode sendRequestMessage(SafeJsonObject sms, AsyncApiListener listener) {
        WpLogger.logInfo(TAG, "[PO >>> REQ] Hello retry");
        IFSendCommands.getInstance().send(buildRequest("HELLO", sms), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.HELLO, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Pushes refreshed account token data to the watch only when the earlier token sync is marked
     * "done" in any letter case and the data reset status is not 3. Otherwise it returns FAIL with
     * no message and no listener call.
     */
    @Override
    public PtResultCode syncExtendInfo(String key, SyncExtendApiListener listener) {
        IFSendCommands manager = IFSendCommands.getInstance();
        WpLogger.logInfo(TAG, "Acc token sync is : " + GearPreferences.getInstance().getAccTokenSync());
        if (!"done".equalsIgnoreCase(GearPreferences.getInstance().getAccTokenSync()) || PropertyStore2.getInstance().getDataResetStatus() == 3) {
            return PtResultCode.PT_RESULT_CODE_FAIL;
        }
        SafeJsonObject accTokenJsonObject = CoreCommonUtils.getMobileAuthInfo(MediatorHolder.getApplicationContext());
        // An auth object with an empty "sa_login_id" is not forwarded, and FAIL is returned.
        if (TextUtils.isEmpty(accTokenJsonObject.getString("sa_login_id"))) {
            WpLogger.logInfo(TAG, "[M >>> G] Login Id is empty");
            return PtResultCode.PT_RESULT_CODE_FAIL;
        }
        // Built by hand in the same action, type and data layout that buildCommandRequest
        // produces, with NOTI as the action.
        SafeJsonObject objectList = new SafeJsonObject();
        objectList.putString(MessageKeys.MSG_TYPE, "ACC_TOKEN_REFRESHED");
        objectList.putObject(MessageKeys.MSG_DATA, accTokenJsonObject);
        objectList.putString(MessageKeys.MSG_ACTION, MessageKeys.NOTI);
        WpLogger.logInfo(TAG, "[M >>> G] ACC_TOKEN_REFRESHED send");
        // The callback is tied to EStatus.SET_JWT_TOKEN.
        manager.sendAsync(objectList, WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.SET_JWT_TOKEN, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Sends a GET_PAYMENT_PRESENTATION_MODE request with empty data through the matching callback.
     */
    @Override
    public PtResultCode verifyServiceState(AsyncApiListener listener) {
        IFSendCommands.getInstance().send(buildRequest("GET_PAYMENT_PRESENTATION_MODE", new SafeJsonObject()), WearableTransactionCallbackFactory.createCallback(instance, PaymentOperationStatus.EStatus.GET_PAYMENT_PRESENTATION_MODE, listener));
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Builds the envelope for notifications: action NOTI, the given type, and the data. In this
     * class every sendAsync call carries a NOTI envelope.
     */
    public final SafeJsonObject buildCommandRequest(String type, SafeJsonObject data) {
        SafeJsonObject request = new SafeJsonObject();
        request.putString(MessageKeys.MSG_ACTION, MessageKeys.NOTI);
        request.putString(MessageKeys.MSG_TYPE, type);
        // Null data is replaced by SafeJsonObject.EMPTY_JSON, so the envelope always holds a data
        // entry.
        if (data == null) {
            request.putValue(MessageKeys.MSG_DATA, SafeJsonObject.EMPTY_JSON);
        } else {
            request.putObject(MessageKeys.MSG_DATA, data);
        }
        return request;
    }

    /**
     * Same envelope with action REQ; every IFSendCommands.send call in this class uses it.
     */
    public final SafeJsonObject buildRequest(String type, SafeJsonObject data) {
        SafeJsonObject request = new SafeJsonObject();
        request.putString(MessageKeys.MSG_ACTION, MessageKeys.REQ);
        request.putString(MessageKeys.MSG_TYPE, type);
        if (data == null) {
            request.putValue(MessageKeys.MSG_DATA, SafeJsonObject.EMPTY_JSON);
        } else {
            request.putObject(MessageKeys.MSG_DATA, data);
        }
        return request;
    }

    /**
     * Returns true for exactly five codes (-49, -40, -12, -2 and -47) and logs each through
     * ApiCallLogger. Callers use it to decide whether to post a failure, so codes outside the set
     * return FAIL silently. For example, -12 gives true and a log line, while -5 gives false and
     * no log.
     */
    public boolean isRetryableError(int callResult) {
        boolean retry = false;
        int i = callResult;
        if (i == -49 || i == -40 || i == -12 || i == -2 || i == -47) {
            retry = true;
        }
        if (retry) {
            ApiCallLogger.log(TAG, "FailedToCallApi because of  " + callResult);
        }
        return retry;
    }

    /**
     * Static targets for the posted lambdas. Each helper maps the raw call result with
     * Pf2PoConverter.findErrorByCode before calling the listener.
     */
    public static void notifyBrandListFailure(GetAvailableCardBrandListListener listener, int callResult) {
        listener.onFailure(Pf2PoConverter.findErrorByCode(callResult));
    }

    /**
     * Passes null attributes because a rejected call has no framework response.
     */
    public static void notifyCardAttributeFailure(GetCardAttributeListener listener, int callResult) {
        listener.onFailure(Pf2PoConverter.findErrorByCode(callResult), null);
    }

    public static void notifyBmsStatusFailure(GetBmsStatusListener listener, int callResult) {
        listener.onFailure(Pf2PoConverter.findErrorByCode(callResult));
    }

    /**
     * Passes null as the message because only a code is available.
     */
    public static void notifyAsyncFailure(AsyncApiListener listener, int callResult) {
        listener.onFailure(null, Pf2PoConverter.findErrorByCode(callResult));
    }

    public static void notifySyncFailure(SyncExtendApiListener listener, int callResult) {
        listener.onFailure(null, Pf2PoConverter.findErrorByCode(callResult));
    }

    /**
     * Reports success with the mapped code; syncExtendData calls it only with a result of 0.
     */
    public static void notifySyncSuccess(SyncExtendApiListener listener, int callResult) {
        listener.onSuccess(Pf2PoConverter.findErrorByCode(callResult));
    }
}
