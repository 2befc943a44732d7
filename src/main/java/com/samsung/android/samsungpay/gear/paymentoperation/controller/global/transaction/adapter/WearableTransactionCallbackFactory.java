/*
 * Turns each wearable response into a call on the listener that issued the request, and builds the
 * request envelope sent with it. createCallback switches on the operation status and casts the
 * shared BaseListener to the listener type that status expects. It then returns an
 * IFSendCommands.Callback whose onError and onSuccess unpack the response and report to that
 * listener. Most error paths map the string code through Pson2PoConverter.toErrorCode. Several
 * success paths first write response fields into shared singletons (PropertyStore2,
 * GearPreferences, LockInfoProvider, GearSettingsManager, SpayCardManager), so later callbacks and
 * callers read what earlier ones stored.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.provider.LockInfoProvider;
import com.samsung.android.samsungpay.gear.common.provider.GearSettingsManager;
import com.samsung.android.samsungpay.gear.common.util.PackageUtil;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.moduleinterface.IFSendCommands;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.PaymentTransaction;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.card.WearableFunctions;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncApiListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncWearableApiListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.BaseListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.GetCardListListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.GetCardListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.GetDeviceDataSolarisCardListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.GetTransactionDetailsListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.GetTransitStatusListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.SetDefaultPayAppListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.SetTransitDefaultListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.SetTransitStatusListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.SyncExtendApiListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.TurnOnNfcListener;
import com.samsung.android.samsungpay.gear.vas.openloop.database.TransitCardRepository;
import com.samsung.android.samsungpay.gear.vas.openloop.database.TransitDataSourceMaker;
import com.samsung.android.samsungpay.gear.vas.openloop.database.TransitDatabaseHelper;

import java.util.ArrayList;
import java.util.Comparator;

import unnamed.ConfigValue;
import unnamed.ConstantHolder;
import unnamed.ErrorCode2;
import unnamed.FeatureFlags;
import unnamed.GearState;
import unnamed.GearPreferences;
import unnamed.MessageKeys;
import unnamed.PropertyStore2;
import unnamed.PsonArray;
import unnamed.SafeJsonObject;
import unnamed.TransitHistoryHelper;
import unnamed.TransitHistoryInfo;
import unnamed.ValueHolder;
import unnamed.WpLogger;

/**
 * Holds only static factory methods and the log tag, so no instance state exists and every
 * callback depends only on its captured listener and the global singletons it touches.
 */
public class WearableTransactionCallbackFactory {
    /**
     * Used as the tag for most callbacks created here, and returned by getLogTag for log lines
     * written from inside the anonymous callbacks; some statuses pass their own descriptive tag
     * string instead.
     */
    public static final String LOG_TAG;
    
    static {
        LOG_TAG = "WearableTransactionCallbackFactory";
    }
    
    /**
     * Builds the request envelope: ACTION is always REQUEST, TYPE is the caller's string, and DATA
     * is the payload. For example, createRequest(t, null) yields an envelope whose DATA holds
     * SafeJsonObject.EMPTY_JSON, so the DATA key is present even when there is no payload.
     */
    public static SafeJsonObject createRequest(final String type, final SafeJsonObject payload) {
        final SafeJsonObject request = new SafeJsonObject();
        request.putString(MessageKeys.ACTION, MessageKeys.REQUEST);
        request.putString(MessageKeys.TYPE, type);
        // A null payload is replaced with the library's empty JSON value rather than being stored
        // as null, so the receiver can always read DATA.
        if (payload == null) {
            request.putValue(MessageKeys.DATA, SafeJsonObject.EMPTY_JSON);
        }
        else {
            request.putObject(MessageKeys.DATA, payload);
        }
        return request;
    }
    
    /**
     * Picks the callback for one operation status. Each case casts baseListener to a specific
     * listener type, so passing the wrong listener for a status throws ClassCastException here,
     * when the callback is created, not later when a response arrives. paymentTransaction is used
     * only by the cases handed to WearableTransactionCallbackFactorySub. Statuses not listed hit
     * the default branch and return null, so callers must be ready for a null callback.
     */
    public static IFSendCommands.Callback createCallback(final PaymentTransaction paymentTransaction, final PaymentOperationStatus.EStatus paymentOperationStatus$EStatus, final BaseListener baseListener) {
        switch (paymentOperationStatus$EStatus) {
            case DATA_RESET: {
                // DATA_RESET ignores the response payload on both paths and reports an empty id.
                final AsyncApiListener listener = (AsyncApiListener)baseListener;
                return new IFSendCommands.Callback(LOG_TAG) {
                    @Override
                    public void onError(final String s, final Object o) {
                        // The error string from the wearable is converted into an ErrorCode2
                        // before it reaches the listener, which is the pattern most cases below
                        // follow.
                        final ErrorCode2 errorCode = Pson2PoConverter.toErrorCode(s);
                        listener.onError("", errorCode);
                    }
                    
                    @Override
                    public void onSuccess(final Object o) {
                        listener.onSuccess("");
                    }
                };
            }
            // Unlike the other simple cases, success forwards the raw response object o unparsed
            // to the SyncExtendApiListener, leaving the listener to read whatever fields it needs.
            // The tag string is the same one ACC_CHANGE_MST_CONFIG uses.
            case SET_JWT_TOKEN: {
                final SyncExtendApiListener syncExtendApiListener = (SyncExtendApiListener)baseListener;
                return new IFSendCommands.Callback("changeMstConfig") {
                    @Override
                    public void onError(final String s, final Object o) {
                        syncExtendApiListener.onError("", Pson2PoConverter.toErrorCode(s));
                    }
                    
                    @Override
                    public void onSuccess(final Object o) {
                        syncExtendApiListener.onSuccess(o);
                    }
                };
            }
            // These ten enrollment, identity-verification, deletion and import statuses share one
            // builder in WearableTransactionCallbackFactorySub, which also receives the
            // transaction object.
            case ENROLL_CARD:
            case ENROLL_CARD_REF:
            case ACCEPT_TNC:
            case SELECT_IDV:
            case VALIDATE_IDV:
            case REFRESH_IDV:
            case DELETE_CARD:
            case DISPOSE_CARD:
            case IMPORT_CARDS:
            case DELETE_IMPORTABLE_CARDS: {
                return WearableTransactionCallbackFactorySub.createApiCallback(paymentTransaction, paymentOperationStatus$EStatus, baseListener);
            }
            // Both push paths pass the full raw response object through, including on error, so
            // the listener sees the wearable's payload alongside the converted error code.
            case PROCESS_PUSH_MESSAGE: {
                final AsyncWearableApiListener listener = (AsyncWearableApiListener)baseListener;
                return new IFSendCommands.Callback("processPushMessage") {
                    @Override
                    public void onError(final String s, final Object o) {
                        listener.onPushError("", Pson2PoConverter.toErrorCode(s), o);
                    }
                    
                    @Override
                    public void onSuccess(final Object o) {
                        listener.onPushSuccess("", o);
                    }
                };
            }
            // Both paths read enrollment_id from the DATA object, so the listener always learns
            // which card the signature result belongs to, even when the wearable returned an
            // error.
            case REQUEST_STORE_USER_SIGNATURE: {
                final AsyncApiListener listener = (AsyncApiListener)baseListener;
                return new IFSendCommands.Callback(LOG_TAG) {
                    @Override
                    public void onError(final String s, final Object o) {
                        final String enrollmentId = SafeJsonObject.from(o).getJsonObject(MessageKeys.DATA).getString("enrollment_id");
                        listener.onError(enrollmentId, Pson2PoConverter.toErrorCode(s));
                    }
                    
                    @Override
                    public void onSuccess(final Object o) {
                        final SafeJsonObject jsonObject = SafeJsonObject.from(o).getJsonObject(MessageKeys.DATA);
                        final String enrollmentId = jsonObject.getString("enrollment_id");
                        // A missing has_signature field is treated as 0, and that value is still
                        // written to the card database.
                        final int hasSignature = jsonObject.getInt("has_signature", 0);
                        // Success is reported only if the local card record was updated. If
                        // updateHasSignature returns false, the caller gets ERROR_UNKNOWN with the
                        // same enrollment id, so the listener never sees success while the
                        // database is out of step.
                        if (SpayCardManager.getInstance().updateHasSignature(enrollmentId, hasSignature)) {
                            listener.onSuccess(enrollmentId);
                        }
                        else {
                            WpLogger.logInfo(WearableTransactionCallbackFactory.getLogTag(), "DB update fail");
                            listener.onError(enrollmentId, ErrorCode2.ERROR_UNKNOWN);
                        }
                    }
                };
            }
            // The token payload in DATA is converted by Pson2PtConverter.toPtToken and delivered
            // through onTokenData rather than a generic success call.
            case GET_TOKEN_DATA: {
                final GetCardListener getCardListener = (GetCardListener)baseListener;
                return new IFSendCommands.Callback(LOG_TAG) {
                    @Override
                    public void onSuccess(final Object o) {
                        final SafeJsonObject jsonObject = SafeJsonObject.from(o).getJsonObject(MessageKeys.DATA);
                        getCardListener.onTokenData("", Pson2PtConverter.toPtToken(jsonObject));
                    }
                    
                    @Override
                    public void onError(final String s, final Object o) {
                        getCardListener.onError("", Pson2PoConverter.toErrorCode(s));
                    }
                };
            }
            case GET_LOGS: {
                // GET_LOGS discards the response body; success and failure carry only an empty id
                // and, on error, the converted code.
                final AsyncApiListener listener = (AsyncApiListener)baseListener;
                return new IFSendCommands.Callback("processPushMessage") {
                    @Override
                    public void onError(final String s, final Object o) {
                        listener.onError("", Pson2PoConverter.toErrorCode(s));
                    }
                    
                    @Override
                    public void onSuccess(final Object o) {
                        listener.onSuccess("");
                    }
                };
            }
            // A success response from the wearable is still checked locally before it counts. If
            // no stored card matches enrollment_id, the listener gets ERROR_INVALID_CARD. If the
            // card exists but the set flag is false or absent, it gets ERROR_UNKNOWN. Only an
            // existing card with set true yields onSuccess, and the id passed on every path is
            // empty.
            case SET_PIN: {
                final AsyncApiListener listener = (AsyncApiListener)baseListener;
                return new IFSendCommands.Callback(LOG_TAG) {
                    @Override
                    public void onSuccess(final Object o) {
                        final SafeJsonObject jsonObject = SafeJsonObject.from(o).getJsonObject(MessageKeys.DATA);
                        final String enrollmentId = jsonObject.getString("enrollment_id");
                        final CardInfoVO cardInfo = SpayCardManager.getInstance().getCardInfo(enrollmentId);
                        // The card lookup comes before the set flag, so an unknown card is always
                        // reported as invalid, whatever the wearable said about the PIN.
                        if (cardInfo != null && cardInfo.enrollmentId != null) {
                            if (!jsonObject.getBooleanOrFalse("set")) {
                                listener.onError("", ErrorCode2.ERROR_UNKNOWN);
                                return;
                            }
                            listener.onSuccess("");
                            return;
                        }
                        WpLogger.logInfo(WearableTransactionCallbackFactory.getLogTag(), "[PO <<< NOTI] onTransactionUpdate : no matching card info");
                        // The enrollment id is logged only through maskString with 2 as its second
                        // argument, never in plain form.
                        WpLogger.logInfo(WearableTransactionCallbackFactory.getLogTag(), "[PO <<< NOTI] enrollment Id : " + WpLogger.maskString(enrollmentId, 2));
                        listener.onError("", ErrorCode2.ERROR_INVALID_CARD);
                    }
                    
                    @Override
                    public void onError(final String s, final Object o) {
                        listener.onError("", Pson2PoConverter.toErrorCode(s));
                    }
                };
            }
            // The error path reads expiry metadata straight from the DATA object. The success path
            // reads both expiry and transaction details from the nested cash_card_info object, so
            // the two paths expect differently shaped payloads.
            case GET_TRANSACTION_DETAILS: {
                final GetTransactionDetailsListener getTransactionDetailsListener = (GetTransactionDetailsListener)baseListener;
                return new IFSendCommands.Callback(LOG_TAG) {
                    @Override
                    public void onError(final String s, final Object o) {
                        final SafeJsonObject jsonObject = SafeJsonObject.from(o).getJsonObject(MessageKeys.DATA);
                        getTransactionDetailsListener.onTransactionDetailsError(jsonObject.getString("enrollment_id"), Pson2PoConverter.toErrorCode(s), Pson2PtConverter.toPtTokenMetaDataExpiry(jsonObject));
                    }
                    
                    @Override
                    public void onSuccess(final Object o) {
                        final SafeJsonObject jsonObject = SafeJsonObject.from(o).getJsonObject(MessageKeys.DATA);
                        final String enrollmentId = jsonObject.getString("enrollment_id");
                        final SafeJsonObject cashCardInfo = jsonObject.getJsonObject("cash_card_info");
                        getTransactionDetailsListener.onTransactionDetailsSuccess(enrollmentId, Pson2PtConverter.toPtTokenMetaDataExpiry(cashCardInfo), Pson2PtConverter.toPtTransactionDetails(cashCardInfo));
                    }
                };
            }
            // The HELLO handshake callback is built in WearableTransactionCallbackFactorySub
            // together with the transaction.
            case HELLO: {
                return WearableTransactionCallbackFactorySub.createHelloCallback(paymentTransaction, paymentOperationStatus$EStatus, baseListener);
            }
            // Records the wearable's identity and state. The full identity block is written only
            // on the first sync, when no wearable device id is stored yet. The version, lock state
            // and gear status are refreshed on every successful response. The listener then
            // receives the device id that was stored before this response, which on a first sync
            // is null or empty even though the new id has just been saved.
            case GET_DEVICE_INFO: {
                final AsyncApiListener listener = (AsyncApiListener)baseListener;
                return new IFSendCommands.Callback(LOG_TAG) {
                    @Override
                    public void onSuccess(final Object o) {
                        final SafeJsonObject from = SafeJsonObject.from(o);
                        final SafeJsonObject jsonObject = from.getJsonObject(MessageKeys.DATA);
                        // Read before any write below, so it holds the pre-response value. Both
                        // the first-sync test and the onSuccess argument depend on this ordering.
                        final String wearableDeviceId = PropertyStore2.getInstance().getWearableDeviceId();
                        final String receivedWearableDeviceId = from.getString(MessageKeys.ID);
                        // The gear device id is filled in whenever the preference is empty,
                        // independently of the first-sync check, so it can be restored even after
                        // a wearable device id already exists.
                        if (TextUtils.isEmpty(GearPreferences.getInstance().getGearDeviceId())) {
                            WpLogger.logVerbose(WearableTransactionCallbackFactory.getLogTag(), "Gear device is set becuase it was empty");
                            final String gearDeviceId = jsonObject.getString("gear_device_id");
                            WpLogger.logAsVerbose(WearableTransactionCallbackFactory.getLogTag(), "save gear device id as " + gearDeviceId);
                            GearPreferences.getInstance().setGearDeviceId(gearDeviceId);
                        }
                        // A null or empty stored id marks the first sync, and only then are the
                        // model, brand, chain values, physical address, gear id and bezel saved.
                        if (wearableDeviceId == null || wearableDeviceId.length() == 0) {
                            WpLogger.logInfo(WearableTransactionCallbackFactory.getLogTag(), "[PO <<< RESP] none hash, maybe first sync");
                            PropertyStore2.getInstance().setWearableDeviceId(receivedWearableDeviceId);
                            final String modelName = jsonObject.getString("model");
                            // A null model_brand becomes the empty string, which the check further
                            // down then skips, so a previously saved brand is kept rather than
                            // blanked.
                            final String modelBrand = jsonObject.isNullValue("model_brand") ? "" : jsonObject.getString("model_brand");
                            final String chain1 = jsonObject.getString("chain1");
                            final String chain2 = jsonObject.getString("chain2");
                            final String physicalAddressText = jsonObject.getString("saDevicePhysicalAddressText");
                            final String gearDeviceId = jsonObject.getString("gear_device_id");
                            String bezelModel;
                            // A null bezel field falls back to the value "y" instead of storing
                            // nothing.
                            if (jsonObject.isNullValue("bezel")) {
                                bezelModel = "y";
                            }
                            else {
                                bezelModel = jsonObject.getString("bezel");
                            }
                            final PropertyStore2 instance = PropertyStore2.getInstance();
                            instance.setWearableDeviceId(receivedWearableDeviceId);
                            // Model and brand are written only when non-empty, so a blank field in
                            // the response never overwrites a saved value.
                            if (!"".equals(modelName)) {
                                GearPreferences.getInstance().setModelName(modelName);
                            }
                            if (!"".equals(modelBrand)) {
                                GearPreferences.getInstance().setGearModelBrandName(modelBrand);
                            }
                            instance.setChain1(chain1);
                            instance.setChain2(chain2);
                            GearPreferences.getInstance().setGearPhysicalAddressText(physicalAddressText);
                            GearPreferences.getInstance().setGearDeviceId(gearDeviceId);
                            GearPreferences.getInstance().setGearBezelModel(bezelModel);
                        }
                        final String osVer = jsonObject.getString("os_ver");
                        final String receivedTizenVer = jsonObject.getString("tizen_ver");
                        final String lockInfo = jsonObject.getString("lock_info");
                        final String defaultTizenVer = "2.3.1.5";
                        String tizenVer = receivedTizenVer;
                        if (TextUtils.isEmpty(receivedTizenVer)) {
                            tizenVer = defaultTizenVer;
                        }
                        GearPreferences.getInstance().setTizenVersion(tizenVer);
                        PropertyStore2.getInstance().setOSVer(osVer);
                        WpLogger.logInfo(WearableTransactionCallbackFactory.getLogTag(), "[PO <<< RESP] gear lock check : " + lockInfo);
                        boolean locked;
                        // The match is case-insensitive against "enable": "ENABLE" gives ENABLED,
                        // while any other text, or a null value, gives DISABLED.
                        if ("enable".equalsIgnoreCase(lockInfo)) {
                            locked = true;
                        }
                        else {
                            locked = false;
                        }
                        LockInfoProvider.getInstance().setLockState(locked ? LockInfoProvider.LockState.ENABLED : LockInfoProvider.LockState.DISABLED);
                        WpLogger.logInfo(WearableTransactionCallbackFactory.getLogTag(), "[PO <<< RESP] privateLockInfo : " + LockInfoProvider.getInstance().getLockState());
                        // Gear status is set to 0 on every successful device-info response.
                        // GET_CARD_LIST sets the same value when a device id is already stored.
                        GearSettingsManager.getInstance().setGearStatus(0);
                        // The payment mode is read here only to log it; it is the value
                        // GET_PAYMENT_PRESENTATION_MODE stores.
                        final String paymentMode = PropertyStore2.getInstance().getPaymentMode();
                        WpLogger.logInfo(WearableTransactionCallbackFactory.getLogTag(), "payment mode check - " + paymentMode);
                        // Reports the id captured before this response was processed, not
                        // receivedWearableDeviceId.
                        listener.onSuccess(wearableDeviceId);
                    }
                    
                    @Override
                    public void onError(final String s, final Object o) {
                        listener.onError("", Pson2PoConverter.toErrorCode(s));
                    }
                };
            }
            case FMM_LOCK_STATUS: {
                // FMM_LOCK_STATUS only confirms delivery: the payload is ignored, and success
                // carries an empty id.
                final AsyncApiListener listener = (AsyncApiListener)baseListener;
                return new IFSendCommands.Callback("setFMMLockStatus") {
                    @Override
                    public void onError(final String s, final Object o) {
                        listener.onError("", Pson2PoConverter.toErrorCode(s));
                    }
                    
                    @Override
                    public void onSuccess(final Object o) {
                        listener.onSuccess("");
                    }
                };
            }
            case STATUS_UPDATED: {
                // STATUS_UPDATED, like the lock-status cases, forwards only success or the
                // converted error code.
                final AsyncApiListener listener = (AsyncApiListener)baseListener;
                return new IFSendCommands.Callback("setStatus") {
                    @Override
                    public void onError(final String s, final Object o) {
                        listener.onError("", Pson2PoConverter.toErrorCode(s));
                    }
                    
                    @Override
                    public void onSuccess(final Object o) {
                        listener.onSuccess("");
                    }
                };
            }
            // RECOVER_CASH_CARD treats an EMPTY_MESSAGE error as success, since a recovery may
            // return no body.
            case RECOVER_CASH_CARD: {
                final AsyncApiListener listener = (AsyncApiListener)baseListener;
                return new IFSendCommands.Callback(LOG_TAG) {
                    @Override
                    public void onError(final String s, final Object o) {
                        // Calls this callback's own onSuccess with the same object, so the
                        // listener sees one success rather than an error.
                        if ("EMPTY_MESSAGE".equals(s)) {
                            this.onSuccess(o);
                            return;
                        }
                        listener.onError("", Pson2PoConverter.toErrorCode(s));
                    }
                    
                    @Override
                    public void onSuccess(final Object o) {
                        listener.onSuccess("");
                    }
                };
            }
            // The cast happens here, so a wrong listener type fails at creation just as it does
            // for the inline cases.
            case GET_TRANSITION_HISTORY: {
                return createTransitionHistoryCallback((AsyncApiListener)baseListener);
            }
            // Stores the reported mode in PropertyStore2 before notifying the listener, so
            // anything reading getPaymentMode after the success call sees the new value.
            case GET_PAYMENT_PRESENTATION_MODE: {
                final AsyncApiListener listener = (AsyncApiListener)baseListener;
                return new IFSendCommands.Callback("getPaymentPresentatioMode") {
                    @Override
                    public void onSuccess(final Object o) {
                        final SafeJsonObject jsonObject = SafeJsonObject.from(o).getJsonObject(MessageKeys.DATA);
                        PropertyStore2.getInstance().setPaymentMode(jsonObject.getString("mode"));
                        WpLogger.logInfo(WearableTransactionCallbackFactory.getLogTag(), "payment mode response : " + jsonObject.getString("mode"));
                        listener.onSuccess("");
                    }
                    
                    @Override
                    public void onError(final String s, final Object o) {
                        listener.onError("", Pson2PoConverter.toErrorCode(s));
                    }
                };
            }
            case PRIVACY_LOCK_ENABLE: {
                // PRIVACY_LOCK_ENABLE ignores the payload and reports success with an empty id.
                final AsyncApiListener listener = (AsyncApiListener)baseListener;
                return new IFSendCommands.Callback("setPrivacyLockStatus") {
                    @Override
                    public void onError(final String s, final Object o) {
                        listener.onError("", Pson2PoConverter.toErrorCode(s));
                    }
                    
                    @Override
                    public void onSuccess(final Object o) {
                        listener.onSuccess("");
                    }
                };
            }
            case REFRESH_TOKEN_LOCK_STATUS: {
                // REFRESH_TOKEN_LOCK_STATUS follows the same forward-only pattern as the other
                // lock-status cases.
                final AsyncApiListener listener = (AsyncApiListener)baseListener;
                return new IFSendCommands.Callback("setRefreshTokenLockStatus") {
                    @Override
                    public void onError(final String s, final Object o) {
                        listener.onError("", Pson2PoConverter.toErrorCode(s));
                    }
                    
                    @Override
                    public void onSuccess(final Object o) {
                        listener.onSuccess("");
                    }
                };
            }
            case CA_IS_ALIVE: {
                // CA_IS_ALIVE uses the response only to decide between success and the converted
                // error.
                final AsyncApiListener listener = (AsyncApiListener)baseListener;
                return new IFSendCommands.Callback("sendToGearCAAlive") {
                    @Override
                    public void onError(final String s, final Object o) {
                        listener.onError("", Pson2PoConverter.toErrorCode(s));
                    }
                    
                    @Override
                    public void onSuccess(final Object o) {
                        listener.onSuccess("");
                    }
                };
            }
            case BYE: {
                // BYE ignores the response body on both paths.
                final AsyncApiListener listener = (AsyncApiListener)baseListener;
                return new IFSendCommands.Callback("sendToGearByeBye") {
                    @Override
                    public void onError(final String s, final Object o) {
                        listener.onError("", Pson2PoConverter.toErrorCode(s));
                    }
                    
                    @Override
                    public void onSuccess(final Object o) {
                        listener.onSuccess("");
                    }
                };
            }
            // Like RECOVER_CASH_CARD, an EMPTY_MESSAGE error is rerouted to onSuccess, so the
            // version and feature-list import below still run on whatever that object holds.
            case GET_FUNCTION_LIST: {
                final AsyncApiListener listener = (AsyncApiListener)baseListener;
                return new IFSendCommands.Callback(LOG_TAG) {
                    @Override
                    public void onError(final String s, final Object o) {
                        if ("EMPTY_MESSAGE".equals(s)) {
                            this.onSuccess(o);
                            return;
                        }
                        listener.onError("", Pson2PoConverter.toErrorCode(s));
                    }
                    
                    @Override
                    public void onSuccess(final Object o) {
                        final SafeJsonObject from = SafeJsonObject.from(o);
                        // Records the current formatted app version as the previous client version
                        // before importing features, so this write happens on every successful or
                        // empty reply.
                        PropertyStore2.getInstance().setPreviousClientVersion(PackageUtil.getFormattedSPayVersion());
                        // The feature list is imported from the whole response object, not from
                        // its DATA member.
                        WearableFunctions.importFeatureList(from);
                        listener.onSuccess("");
                    }
                };
            }
            // Marks the wearable as ready, then checks the stored device id. If none is stored, a
            // device-info request is issued, whose GET_DEVICE_INFO response fills in the identity.
            // Otherwise gear status is set to 0 directly. Only after that are the timestamp saved
            // and the converted card list delivered.
            case GET_CARD_LIST: {
                final GetCardListListener getCardListListener = (GetCardListListener)baseListener;
                return new IFSendCommands.Callback(LOG_TAG) {
                    @Override
                    public void onSuccess(final Object o) {
                        final SafeJsonObject from = SafeJsonObject.from(o);
                        GearState.setReady(true);
                        final String wearableDeviceId = PropertyStore2.getInstance().getWearableDeviceId();
                        if (wearableDeviceId == null || wearableDeviceId.length() == 0) {
                            // A null listener is passed, so this request's outcome is not reported
                            // back through this callback.
                            PaymentOperation.getInstance().getDeviceInfo(null);
                        }
                        else {
                            GearSettingsManager.getInstance().setGearStatus(0);
                        }
                        final SafeJsonObject jsonObject = from.getJsonObject(MessageKeys.DATA);
                        final String timestamp = jsonObject.getString("timestamp");
                        // The card-list timestamp is saved before the listener is called, so a
                        // listener that reads it sees the new value.
                        PropertyStore2.getInstance().setCardListUpdateTimeStamp(timestamp);
                        getCardListListener.onCardListSuccess("", Pson2PtConverter.toPtCardInfoList(jsonObject.getJsonArray("card_list")));
                    }
                    
                    @Override
                    public void onError(final String s, final Object o) {
                        getCardListListener.onError("", Pson2PoConverter.toErrorCode(s));
                    }
                };
            }
            // The version string from DATA is passed through the id argument of onSuccess, which
            // is how the caller receives it.
            case GET_APP_VERSION: {
                final AsyncApiListener listener = (AsyncApiListener)baseListener;
                return new IFSendCommands.Callback(LOG_TAG) {
                    @Override
                    public void onSuccess(final Object o) {
                        final String version = SafeJsonObject.from(o).getJsonObject(MessageKeys.DATA).getString("version");
                        listener.onSuccess(version);
                    }
                    
                    @Override
                    public void onError(final String s, final Object o) {
                        listener.onError("", Pson2PoConverter.toErrorCode(s));
                    }
                };
            }
            // The listener is held in a public field set by the instance initializer, so the cast
            // still runs when the callback is constructed.
            case CHECK_PRIVATE_LOCK: {
                return new IFSendCommands.Callback(LOG_TAG) {
                    public AsyncApiListener listener;
                    
                    {
                        this.listener = (AsyncApiListener)baseListener;
                    }
                    
                    @Override
                    public void onSuccess(final Object o) {
                        final SafeJsonObject jsonObject = SafeJsonObject.from(o).getJsonObject(MessageKeys.DATA);
                        // A missing lock_info is only logged at debug level; getString is still
                        // called and its result is passed to the listener unchanged.
                        if (!jsonObject.has("lock_info")) {
                            WpLogger.logDebug(WearableTransactionCallbackFactory.getLogTag(), "Not proper data of ");
                        }
                        final String lockInfo = jsonObject.getString("lock_info");
                        this.listener.onSuccess(lockInfo);
                        WpLogger.logDebug(WearableTransactionCallbackFactory.getLogTag(), "onSuccess + ");
                    }
                    
                    @Override
                    public void onError(final String s, final Object o) {
                        // The wearable's error code is ignored: every failure is reported as
                        // ERROR_COMMON_CONNECTION with the id "0".
                        this.listener.onError("0", ErrorCode2.ERROR_COMMON_CONNECTION);
                    }
                };
            }
            // No listener is used here. Success moves straight to sendHello, and failures are
            // recorded only as a gear status value, never reported to the caller.
            case CHECK_GEAR_PAYMENT_SUPPORTED: {
                return new IFSendCommands.Callback(LOG_TAG) {
                    @Override
                    public void onError(final String s, final Object o) {
                        final SafeJsonObject from = SafeJsonObject.from(o);
                        final ErrorCode2 errorCode = Pson2PoConverter.toErrorCode(s);
                        WpLogger.logInfo(WearableTransactionCallbackFactory.getLogTag(), "[PO <<< RESP] error code : " + errorCode);
                        // Logs whether the current gear status equals TRUE at the moment the error
                        // arrived, before it is possibly changed below.
                        WpLogger.logInfo(WearableTransactionCallbackFactory.getLogTag(), "[PO <<< RESP] isGearInfoValid :" + (GearSettingsManager.getInstance().getGearStatus() == GearSettingsManager.GearStatus.TRUE));
                        switch (errorCode) {
                            case GEARENABLER_FAILED: {
                                // supportCode is compared case-insensitively with "02". For
                                // example, "02" sets status 2, while "05" or a missing code sets
                                // status 3.
                                if ("02".equalsIgnoreCase(from.getJsonObject(MessageKeys.DATA).getString("supportCode"))) {
                                    GearSettingsManager.getInstance().setGearStatus(2);
                                }
                                else {
                                    GearSettingsManager.getInstance().setGearStatus(3);
                                }
                                return;
                            }
                            case DEVICE_INITIALIZED_FAILED: {
                                GearSettingsManager.getInstance().setGearStatus(3);
                                return;
                            }
                            case GEAR_NOT_SUPPORT_SAMSUNG_PAY: {
                                GearSettingsManager.getInstance().setGearStatus(2);
                                return;
                            }
                            // Any other error code leaves the stored gear status unchanged.
                            default: {
                                return;
                            }
                        }
                    }
                    
                    @Override
                    public void onSuccess(final Object o) {
                        PaymentOperation.getInstance().sendHello();
                    }
                };
            }
            case ACC_CHANGE_MST_CONFIG: {
                // ACC_CHANGE_MST_CONFIG shares its tag with SET_JWT_TOKEN but reports only an
                // empty id on success.
                final AsyncApiListener listener = (AsyncApiListener)baseListener;
                return new IFSendCommands.Callback("changeMstConfig") {
                    @Override
                    public void onError(final String s, final Object o) {
                        listener.onError("", Pson2PoConverter.toErrorCode(s));
                    }
                    
                    @Override
                    public void onSuccess(final Object o) {
                        listener.onSuccess("");
                    }
                };
            }
            case SET_TRANSIT_STATUS: {
                // A missing result field becomes -1, and the raw number is passed on with the
                // enrollment id. Interpreting the value is left to the listener.
                final SetTransitStatusListener setTransitStatusListener = (SetTransitStatusListener)baseListener;
                return new IFSendCommands.Callback(LOG_TAG) {
                    @Override
                    public void onSuccess(final Object o) {
                        final SafeJsonObject jsonObject = SafeJsonObject.from(o).getJsonObject(MessageKeys.DATA);
                        final int result = jsonObject.getInt("result", -1);
                        final String enrollmentId = jsonObject.getString("enrollment_id");
                        setTransitStatusListener.onResult(result, enrollmentId);
                    }
                    
                    @Override
                    public void onError(final String s, final Object o) {
                        setTransitStatusListener.onFailure(Pson2PoConverter.toErrorCode(s));
                    }
                };
            }
            case SET_TRANSIT_DEFAULT: {
                // Same shape as SET_TRANSIT_STATUS: result defaults to -1 and is forwarded with
                // enrollment_id; errors go to onFailure.
                final SetTransitDefaultListener setTransitDefaultListener = (SetTransitDefaultListener)baseListener;
                return new IFSendCommands.Callback(LOG_TAG) {
                    @Override
                    public void onSuccess(final Object o) {
                        final SafeJsonObject jsonObject = SafeJsonObject.from(o).getJsonObject(MessageKeys.DATA);
                        final int result = jsonObject.getInt("result", -1);
                        final String enrollmentId = jsonObject.getString("enrollment_id");
                        setTransitDefaultListener.onResult(result, enrollmentId);
                    }
                    
                    @Override
                    public void onError(final String s, final Object o) {
                        setTransitDefaultListener.onFailure(Pson2PoConverter.toErrorCode(s));
                    }
                };
            }
            // Transit-status listeners have only onTransitStatusSuccess and onFailure, so both a
            // wearable error and a malformed payload end in onFailure.
            case GET_TRANSIT_STATUS: {
                final GetTransitStatusListener getTransitStatusListener = (GetTransitStatusListener)baseListener;
                return new IFSendCommands.Callback(LOG_TAG) {
                    @Override
                    public void onSuccess(final Object o) {
                        final SafeJsonObject jsonObject = SafeJsonObject.from(o).getJsonObject(MessageKeys.DATA);
                        try {
                            // A parse failure becomes ERROR_WRONG_RESPONSE_FROM_SERVER instead of
                            // escaping the callback.
                            getTransitStatusListener.onTransitStatusSuccess(Pson2PoConverter.parseTransitStatus(jsonObject));
                        }
                        catch (IllegalArgumentException ex) {
                            WpLogger.logDebug(WearableTransactionCallbackFactory.getLogTag(), ex.getMessage());
                            getTransitStatusListener.onFailure(ErrorCode2.ERROR_WRONG_RESPONSE_FROM_SERVER);
                        }
                    }
                    
                    @Override
                    public void onError(final String s, final Object o) {
                        getTransitStatusListener.onFailure(Pson2PoConverter.toErrorCode(s));
                    }
                };
            }
            case TURN_ON_NFC: {
                // Only the numeric result is forwarded, with -1 when the field is absent; the
                // listener decides what each value means.
                final TurnOnNfcListener turnOnNfcListener = (TurnOnNfcListener)baseListener;
                return new IFSendCommands.Callback(LOG_TAG) {
                    @Override
                    public void onSuccess(final Object o) {
                        final int result = SafeJsonObject.from(o).getJsonObject(MessageKeys.DATA).getInt("result", -1);
                        turnOnNfcListener.onResult(result);
                    }
                    
                    @Override
                    public void onError(final String s, final Object o) {
                        turnOnNfcListener.onFailure(Pson2PoConverter.toErrorCode(s));
                    }
                };
            }
            case SET_DEFAULT_PAY_APP: {
                // Same pattern as TURN_ON_NFC: the result field or -1 goes to onResult, and
                // converted errors go to onFailure.
                final SetDefaultPayAppListener setDefaultPayAppListener = (SetDefaultPayAppListener)baseListener;
                return new IFSendCommands.Callback(LOG_TAG) {
                    @Override
                    public void onSuccess(final Object o) {
                        final int result = SafeJsonObject.from(o).getJsonObject(MessageKeys.DATA).getInt("result", -1);
                        setDefaultPayAppListener.onResult(result);
                    }
                    
                    @Override
                    public void onError(final String s, final Object o) {
                        setDefaultPayAppListener.onFailure(Pson2PoConverter.toErrorCode(s));
                    }
                };
            }
            case GET_DEVICE_DATA_SOLARIS_CARD: {
                // The deviceData string is passed through as received, with no parsing or
                // validation here.
                final GetDeviceDataSolarisCardListener getDeviceDataSolarisCardListener = (GetDeviceDataSolarisCardListener)baseListener;
                return new IFSendCommands.Callback(LOG_TAG) {
                    @Override
                    public void onSuccess(final Object o) {
                        final String deviceData = SafeJsonObject.from(o).getJsonObject(MessageKeys.DATA).getString("deviceData");
                        getDeviceDataSolarisCardListener.onSuccess(deviceData);
                    }
                    
                    @Override
                    public void onError(final String s, final Object o) {
                        getDeviceDataSolarisCardListener.onFailure(Pson2PoConverter.toErrorCode(s));
                    }
                };
            }
            // Statuses without a case here get no callback; the caller receives null.
            default: {
                return null;
            }
        }
    }
    
    /**
     * Static accessor so the anonymous callbacks can log under this class's tag without naming the
     * field.
     */
    public static String getLogTag() {
        return WearableTransactionCallbackFactory.LOG_TAG;
    }
    
    /**
     * Builds the transit-history callback. On success it reads transition_list, keeps the
     * non-empty entries, sorts them by numeric timestamp and stores each one. It then records the
     * current time as the open-loop transit last-update time and notifies the listener. On error
     * it forwards only the converted code.
     */
    public static IFSendCommands.Callback createTransitionHistoryCallback(final AsyncApiListener asyncApiListener) {
        return new IFSendCommands.Callback(WearableTransactionCallbackFactory.LOG_TAG) {
            @Override
            public void onError(final String s, final Object o) {
                asyncApiListener.onError("", Pson2PoConverter.toErrorCode(s));
            }
            
            @Override
            public void onSuccess(final Object o) {
                WpLogger.logInfo(getLogTag(), "getTransitionHistoryResponse");
                final SafeJsonObject jsonObject = SafeJsonObject.from(o).getJsonObject(MessageKeys.DATA);
                final ConfigValue value = ConstantHolder.placeholder;
                final PsonArray jsonArray = jsonObject.getJsonArray("transition_list");
                final ArrayList<TransitHistoryInfo> list = new ArrayList<TransitHistoryInfo>();
                for (int i = 0; i < jsonArray.size(); ++i) {
                    final SafeJsonObject object = jsonArray.get(i);
                    // Entries reporting themselves as empty are skipped; from the others only
                    // enrollment_id, timestamp and merchant_name are read.
                    if (!Boolean.TRUE.equals(object.isEmpty())) {
                        list.add(new TransitHistoryInfo(object.getString("enrollment_id"), object.getString("timestamp"), object.getString("merchant_name")));
                    }
                }
                // Oldest first; entries with an unparsable timestamp sort after the other
                list.sort((Comparator<? super TransitHistoryInfo>)(transitHistoryInfo, transitHistoryInfo2) -> {
                    try {
                        // Timestamps are compared as longs, not as text, so "100" sorts before
                        // "250" even though "100" would also precede "25" in a text comparison.
                        return Long.compare(Long.parseLong(transitHistoryInfo.getTimestamp()), Long.parseLong(transitHistoryInfo2.getTimestamp()));
                    }
                    catch (NumberFormatException ex) {
                        WpLogger.logInfo(getLogTag(), "NumberFormatException :" + ex);
                        return 1;
                    }
                });
                for (final TransitHistoryInfo transitHistoryInfo3 : list) {
                    // The feature flag is checked for every entry. When it is on, history goes to
                    // the open-loop transit database through a helper built from the application
                    // and a repository. When it is off, it goes through TransitHistoryHelper with
                    // the application context.
                    if (FeatureFlags.isEnabled("F_SUPPORT_OPEN_LOOP_TAPNGO")) {
                        TransitDatabaseHelper.getInstance(MediatorHolder.getApplication(), TransitCardRepository.getInstance(MediatorHolder.getApplication(), new TransitDataSourceMaker(), PropertyStore2.getInstance())).makeTransportHistory(transitHistoryInfo3.getEnrollmentId(), transitHistoryInfo3.getMerchantName(), transitHistoryInfo3.getTimestamp());
                    }
                    else {
                        TransitHistoryHelper.recordTransitHistory(MediatorHolder.getApplicationContext(), transitHistoryInfo3);
                    }
                }
                // The last-update time is stamped after the loop even when the list is empty, so
                // an empty reply still counts as a completed refresh.
                PropertyStore2.getInstance().setOpenLoopTransitCardLastUpdateTime(System.currentTimeMillis());
                // Success is reported only after every entry has been written and the timestamp
                // saved.
                asyncApiListener.onSuccess("");
            }
        };
    }
}
