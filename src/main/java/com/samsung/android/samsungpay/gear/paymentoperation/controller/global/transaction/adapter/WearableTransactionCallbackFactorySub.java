/*
 * Turns wearable responses to payment commands into calls on typed listeners, through
 * IFSendCommands callbacks. createApiCallback switches on the command and casts the given
 * BaseListener to the type that command expects. It returns a callback whose onSuccess reads the
 * MSG_DATA object through Pson2PoConverter or Pson2PtConverter, and whose onError maps the error
 * string to an ErrorCode2; other commands get null. createHelloCallback serves only HELLO. Its
 * callback checks the responder's device id, then updates lock, version and reset state. It then
 * asks the gear for its enabler check or starts the sync requests, and on a reset-in-progress
 * error it sends HELLO again after five seconds.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.provider.GearSettingsManager;
import com.samsung.android.samsungpay.gear.common.provider.LockInfoProvider;
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.samsungpay.gear.common.util.ResetUtil;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.moduleinterface.IFSendCommands;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.SelectIdvResponseApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.PaymentTransaction;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.card.WearableFunctions;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtToken;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTokenStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncApiListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.BaseListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.DeleteCardListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.EnrollCardListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.EnrollCardSdkListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.GetImportCardsListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.ProvisionTokenApiListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.RefreshIdvListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.SelectIdvApiListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.SyncExtendApiListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.VerifyIdvApiListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManager;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.ResetCause;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.CommonPreferences;
import unnamed.ErrorCode2;
import unnamed.FeatureFlags;
import unnamed.IdvConstants;
import unnamed.IdvDefaults;
import unnamed.GearVersionProvider;
import unnamed.GearPreferences;
import unnamed.LocalBroadcastHelper;
import unnamed.MessageKeys;
import unnamed.PropertyStore2;
import unnamed.PsonArray;
import unnamed.SafeJsonObject;
import unnamed.StatusCodes;
import unnamed.WpLogger;

/**
 * Holds only static factories, and each call returns a new anonymous callback, so the timer field
 * inside a HELLO callback belongs to that one callback alone.
 */
class WearableTransactionCallbackFactorySub {
    /**
     * 명령 전송에 대한 콜백을 생성한다.
     *
     * @param pto                    이하 명령 전송 콜백을 생성할 때 결과 데이터를 전달할 이하 명령 실행 객체
     * @param currentCommand         이하 명령 전송 콜백을 생성할 때 사용할 명령 코드
     * @param paymentTransactionApiListener 이하 명령 실행 콜백을 생성할 때 사용할 이하 명령 콜백 객체
     *
     * @return IFSendCommands에 전달할 콜백 객체
     */
    public static IFSendCommands.Callback createApiCallback(final PaymentTransaction pto,
                                                            final PaymentOperationStatus.EStatus currentCommand,
                                                            final BaseListener paymentTransactionApiListener) {
        // The listener is cast when the callback is built, not when the response arrives. A
        // listener of the wrong type for currentCommand throws ClassCastException here, while a
        // null listener passes the cast and is then skipped by the null checks.
        switch (currentCommand) {
            case ENROLL_CARD: {
                final EnrollCardListener enrollCardListener = (EnrollCardListener) paymentTransactionApiListener;

                return new IFSendCommands.Callback("WearableTransactionCallbackFactorySub") {
                    @Override
                    public void onSuccess(Object resData) {
                        // The raw resData is wrapped first because every payload field this
                        // callback needs sits under MSG_DATA.
                        SafeJsonObject response = SafeJsonObject.from(resData);
                        SafeJsonObject enrollData = response.getJsonObject(MessageKeys.MSG_DATA);
                        try {
                            if (null != enrollCardListener) {
                                // Parsing can throw UnsupportedEncodingException or
                                // IllegalArgumentException. Both become
                                // ERROR_WRONG_RESPONSE_FROM_SERVER below, with no result object,
                                // so a malformed success payload reaches the listener as a
                                // failure.
                                enrollCardListener.onEnrollCardSuccess(Pson2PoConverter.parseEnrollCardResultApp(enrollData));
                            }
                        } catch (UnsupportedEncodingException | IllegalArgumentException ex) {
                            WpLogger.logDebug("WearableTransactionCallbackFactorySub", ex.getMessage());
                            enrollCardListener.onEnrollCardFail(ErrorCode2.ERROR_WRONG_RESPONSE_FROM_SERVER, null);
                        }
                    }

                    @Override
                    public void onError(String errorMsg, Object resData) {
                        if (null != enrollCardListener) {
                            // resData is not read on this path, so an ENROLL_CARD failure carries
                            // only the code converted from errorMsg and a null result.
                            enrollCardListener.onEnrollCardFail(Pson2PoConverter.toErrorCode(errorMsg), null);
                        }
                    }
                };
            }
            case ENROLL_CARD_REF: {
                final EnrollCardSdkListener enrollCardSdkListener = (EnrollCardSdkListener) paymentTransactionApiListener;

                return new IFSendCommands.Callback("WearableTransactionCallbackFactorySub") {
                    @Override
                    public void onSuccess(Object resData) {
                        SafeJsonObject response = SafeJsonObject.from(resData);

                        SafeJsonObject enrolData = response.getJsonObject(MessageKeys.MSG_DATA);
                        try {
                            if (null != enrollCardSdkListener) {
                                // Same flow as ENROLL_CARD, but the payload is parsed into the SDK
                                // result type and passed to the SDK listener.
                                enrollCardSdkListener.onEnrollCardSdkSuccess(Pson2PoConverter.parseEnrollCardResultSdk(enrolData));
                            }
                        } catch (UnsupportedEncodingException | IllegalArgumentException ex) {
                            WpLogger.logDebug("WearableTransactionCallbackFactorySub", ex.getMessage());
                            enrollCardSdkListener.onEnrollCardSdkFail(ErrorCode2.ERROR_WRONG_RESPONSE_FROM_SERVER, null);
                        }
                    }

                    @Override
                    public void onError(String errorMsg, Object resData) {
                        // Unlike ENROLL_CARD, the failure path also parses MSG_DATA, so the
                        // listener can get whatever enroll result the wearable sent along with the
                        // error.
                        SafeJsonObject response = SafeJsonObject.from(resData);

                        SafeJsonObject enrolData = response.getJsonObject(MessageKeys.MSG_DATA);
                        try {
                            if (null != enrollCardSdkListener) {
                                enrollCardSdkListener.onEnrollCardSdkFail(Pson2PoConverter.toErrorCode(errorMsg),
                                        Pson2PoConverter.parseEnrollCardResultSdk(enrolData));
                            }
                        } catch (UnsupportedEncodingException | IllegalArgumentException ex) {
                            WpLogger.logDebug("WearableTransactionCallbackFactorySub", ex.getMessage());
                            // If that parse throws, the code converted from errorMsg is kept and
                            // only the result is dropped. On the success path, by contrast, a
                            // parse failure replaces the code with
                            // ERROR_WRONG_RESPONSE_FROM_SERVER.
                            enrollCardSdkListener.onEnrollCardSdkFail(Pson2PoConverter.toErrorCode(errorMsg), null);
                        }
                    }
                };
            }
            case ACCEPT_TNC: {
                final ProvisionTokenApiListener provisionTokenApiListener = (ProvisionTokenApiListener) paymentTransactionApiListener;

                return new IFSendCommands.Callback("WearableTransactionCallbackFactorySub") {

                    @Override
                    public void onSuccess(Object resData) {
                        SafeJsonObject response = SafeJsonObject.from(resData);
                        SafeJsonObject provisionTokenData = response.getJsonObject(MessageKeys.MSG_DATA);
                        // enrollment_id is read from MSG_DATA, while the provision result below is
                        // built from the whole response object rather than from MSG_DATA alone.
                        String enrollmentId = provisionTokenData.getString("enrollment_id");

                        if (null != provisionTokenApiListener) {
                            provisionTokenApiListener.onProvisionSuccess(enrollmentId,
                                    Pson2PtConverter.toPtProvisionTokenResult(response));
                        }
                    }

                    @Override
                    public void onError(String errorMsg, Object resData) {
                        SafeJsonObject response = SafeJsonObject.from(resData);
                        SafeJsonObject provisionTokenData = response.getJsonObject(MessageKeys.MSG_DATA);
                        // The failure path reads the same enrollment_id and still converts the
                        // full response, so onProvisionFail gets both the error code and the
                        // provision result.
                        String enrollmentId = provisionTokenData.getString("enrollment_id");

                        if (null != provisionTokenApiListener) {
                            provisionTokenApiListener.onProvisionFail(enrollmentId,
                                    Pson2PoConverter.toErrorCode(errorMsg), Pson2PtConverter.toPtProvisionTokenResult(response));
                        }
                    }
                };
            }
            case SELECT_IDV: {
                final SelectIdvApiListener selectIdvApiListener = (SelectIdvApiListener) paymentTransactionApiListener;
                return new IFSendCommands.Callback("WearableTransactionCallbackFactorySub") {
                    @Override
                    public void onSuccess(Object resData) {
                        SafeJsonObject baseObject = SafeJsonObject.from(resData);
                        SafeJsonObject msgData = baseObject.getJsonObject(MessageKeys.MSG_DATA);
                        String enrollmentId = msgData.getString("enrollment_id");
                        // The response is converted before the null-listener check, so the parse
                        // runs even when no listener is attached.
                        SelectIdvResponseApp response = Pson2PoConverter.parseSelectIdvResponse(msgData);

                        if (null != selectIdvApiListener) {
                            selectIdvApiListener.onSelectIdvSuccess(enrollmentId, response);
                        }
                    }

                    @Override
                    public void onError(String errorMsg, Object resData) {
                        SafeJsonObject baseObject = SafeJsonObject.from(resData);
                        SafeJsonObject msgData = baseObject.getJsonObject(MessageKeys.MSG_DATA);

                        // MSG_DATA may be missing on an error response; the enrollment id then
                        // falls back to an empty string instead of reading from null.
                        String enrollmentId = msgData != null ? msgData.getString("enrollment_id") : "";

                        if (null != selectIdvApiListener) {
                            selectIdvApiListener.onFail(enrollmentId, Pson2PoConverter.toErrorCode(errorMsg));
                        }
                    }
                };
            }
            case VALIDATE_IDV:
                final VerifyIdvApiListener verifyIdvApiListener = (VerifyIdvApiListener) paymentTransactionApiListener;
                return new IFSendCommands.Callback("WearableTransactionCallbackFactorySub") {
                    @Override
                    public void onSuccess(Object resData) {
                        SafeJsonObject baseObject = SafeJsonObject.from(resData);
                        SafeJsonObject msgData = baseObject.getJsonObject(MessageKeys.MSG_DATA);

                        // Success needs MSG_DATA to be present and non-empty. Otherwise the
                        // wearable's reply counts as a failure with ERROR_IDV_DATA_MISSING and an
                        // empty enrollment id.
                        if (msgData != null && !msgData.isEmpty()) {
                            String enrollmentId = msgData.getString("enrollment_id");
                            IdvConstants idvDefaults = IdvDefaults.INSTANCE;

                            SafeJsonObject ptTokenObject = msgData.getJsonObject("token");
                            // The "token" object is converted into a PtToken, and the result may
                            // be null, which the next check guards.
                            PtToken ptToken = Pson2PtConverter.toPtToken(ptTokenObject);
                            if (null != ptToken) {
                                // The token status comes as a sibling field "token_status" beside
                                // "token", so it is set on the converted token afterwards. When no
                                // token could be built, the status is dropped and the listener
                                // gets a null token.
                                String tokenStatus = msgData.getString("token_status");
                                PtTokenStatus _tokenStatus = Pson2PtConverter.toPtTokenStatus(tokenStatus);
                                ptToken.setTokenStatus(_tokenStatus);
                            }

                            if (null != verifyIdvApiListener) {
                                verifyIdvApiListener.onVerifyIdvSuccess(enrollmentId, ptToken);
                            }
                        } else {
                            if (null != verifyIdvApiListener) {
                                verifyIdvApiListener.onVerifyIdvFail("", ErrorCode2.ERROR_IDV_DATA_MISSING, null);
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg, Object resData) {
                        SafeJsonObject baseObject = SafeJsonObject.from(resData);
                        WpLogger.logInfo("WearableTransactionCallbackFactorySub",
                                "[PO <<< RESP] error code : " + Pson2PoConverter.toErrorCode(errorMsg));
                        SafeJsonObject msgData = baseObject.getJsonObject(MessageKeys.MSG_DATA);

                        // The enrollment id is taken only from a present, non-empty MSG_DATA, the
                        // same condition the success path uses; otherwise it is an empty string.
                        String enrollmentId = msgData != null && !msgData.isEmpty() ?
                                msgData.getString("enrollment_id") : "";

                        if (null != verifyIdvApiListener) {
                            verifyIdvApiListener.onVerifyIdvFail(enrollmentId,
                                    Pson2PoConverter.toErrorCode(errorMsg), null);
                        }
                    }
                };
            case REFRESH_IDV:
                final RefreshIdvListener refreshIdvListener = (RefreshIdvListener) paymentTransactionApiListener;
                return new IFSendCommands.Callback("WearableTransactionCallbackFactorySub") {
                    @Override
                    public void onSuccess(Object resData) {
                        SafeJsonObject baseObject = SafeJsonObject.from(resData);
                        SafeJsonObject msgData = baseObject.getJsonObject(MessageKeys.MSG_DATA);

                        // Unlike SELECT_IDV and VALIDATE_IDV, MSG_DATA is not checked for null
                        // here, only for emptiness.
                        if (!msgData.isEmpty()) {
                            String enrollmentId = msgData.getString("enrollment_id");

                            // The "idv" array holds the available verification methods, which are
                            // converted into the refreshed IDV method list for the listener.
                            PsonArray idvDataArray = msgData.getJsonArray("idv");

                            if (null != refreshIdvListener) {
                                refreshIdvListener.onRefreshIdvSuccess(enrollmentId, Pson2PtConverter.toPtIdvMethods(idvDataArray));
                            }
                        } else {
                            // An empty payload is sent to this callback's own onError. onError
                            // reads only errorMsg, so the code the listener gets comes from
                            // converting the empty string, and the second argument has no effect.
                            onError("", ErrorCode2.ERROR_IDV_DATA_MISSING);
                        }
                    }

                    @Override
                    public void onError(String errorMsg, Object resData) {
                        if (null != refreshIdvListener) {
                            // Refresh failures always report an empty enrollment id, because
                            // neither failure route reads it from the payload.
                            refreshIdvListener.onFail("", Pson2PoConverter.toErrorCode(errorMsg));
                        }
                    }
                };

            case DELETE_CARD: {
                final DeleteCardListener deleteCardListener = (DeleteCardListener) paymentTransactionApiListener;

                return new IFSendCommands.Callback("WearableTransactionCallbackFactorySub") {

                    @Override
                    public void onSuccess(Object resData) {
                        SafeJsonObject baseObject = SafeJsonObject.from(resData);
                        SafeJsonObject msgData = baseObject.getJsonObject(MessageKeys.MSG_DATA);

                        String tokenId = msgData.getString("token_id");
                        // The wearable's token_id is resolved against the local card store, and
                        // the local record decides whether the deletion can be confirmed.
                        CardInfoVO cardInfo = SpayCardManager.getInstance().getCardInfoByTokenId(tokenId);
                        // card_deleted defaults to false when absent, so a response without the
                        // flag counts as a failed deletion.
                        Boolean cardDeleted = msgData.getBoolean("card_deleted", false);
                        // Success needs all three conditions: the card is known locally, its
                        // tokenId is set, and the wearable confirmed deletion. Example: token "T1"
                        // is known locally but card_deleted is false, so the listener gets
                        // onDeleteFail("T1", ERROR_INVALID_CARD, UNKNOWN).
                        if (cardInfo == null || cardInfo.tokenId == null || !cardDeleted) {
                            if (null != deleteCardListener) {
                                deleteCardListener.onDeleteFail(tokenId,
                                        ErrorCode2.ERROR_INVALID_CARD,
                                        PtTokenStatus.UNKNOWN);
                            }
                        } else {
                            if (null != deleteCardListener) {
                                // Success reports the local cardId with DISPOSED, whereas the
                                // failure path above reports the wearable's token id.
                                deleteCardListener.onDeleteSuccess(cardInfo.cardId,
                                        PtTokenStatus.DISPOSED);
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg, Object resData) {
                        if (null != deleteCardListener) {
                            // A transport error carries no token information here, so the id is
                            // empty and the status UNKNOWN.
                            deleteCardListener.onDeleteFail("", Pson2PoConverter.toErrorCode(errorMsg),
                                    PtTokenStatus.UNKNOWN);
                        }
                    }
                };
            }

            case IMPORT_CARDS: {
                final GetImportCardsListener getImportCardsListener = (GetImportCardsListener) paymentTransactionApiListener;

                return new IFSendCommands.Callback("WearableTransactionCallbackFactorySub") {

                    @Override
                    public void onSuccess(Object resData) {
                        SafeJsonObject response = SafeJsonObject.from(resData);
                        SafeJsonObject getCardData = response.getJsonObject(MessageKeys.MSG_DATA);
                        // The importable cards are listed under "token_list" inside MSG_DATA and
                        // are parsed into card info objects in one step.
                        PsonArray getCardDataArray = getCardData.getJsonArray("token_list");

                        if (null != getImportCardsListener) {
                            getImportCardsListener.onSuccess(Pson2PoConverter.parseCardInfos(getCardDataArray));
                        }
                    }

                    @Override
                    public void onError(String errorMsg, Object resData) {
                        // The error is converted before the listener check, and an import failure
                        // never carries a partial card list.
                        ErrorCode2 error = Pson2PoConverter.toErrorCode(errorMsg);
                        if (null != getImportCardsListener) {
                            getImportCardsListener.onImportCardsFail(error, null);
                        }
                    }
                };
            }

            case DELETE_IMPORTABLE_CARDS: {
                final AsyncApiListener importableCardListener = (AsyncApiListener) paymentTransactionApiListener;

                // Unlike the other callbacks, this one is tagged "deleteImportableCards".
                return new IFSendCommands.Callback("deleteImportableCards") {
                    @Override
                    public void onSuccess(Object resData) {
                        // The response payload is ignored entirely; success is signalled with an
                        // empty string.
                        if (null != importableCardListener) {
                            importableCardListener.onSuccess("");
                        }
                    }

                    @Override
                    public void onError(String errorMsg, Object resData) {
                        if (null != importableCardListener) {
                            importableCardListener.onFail("", Pson2PoConverter.toErrorCode(errorMsg));
                        }
                    }
                };
            }
            default:
                // Any command without a case here yields null, so callers must handle a null
                // callback.
                return null;
        }
    }

    /**
     * {@link PaymentOperationStatus.EStatus#HELLO} 타입의 명령을 전송한 후 결과 데이터 처리를 수행할 이하 명령 실행 콜백을 생성한다.
     *
     * @param pto      이하 명령 전송 콜백을 생성할 때 결과 데이터를 전달할 이하 명령 실행 객체
     * @param currentCommand 이하 명령 전송 콜백을 생성할 때 사용할 명령 코드
     *
     * @return IFSendCommands에 전달할 콜백 객체
     */
    public static IFSendCommands.Callback createHelloCallback(final PaymentTransaction pto,
                                                              final PaymentOperationStatus.EStatus currentCommand,
                                                              final BaseListener paymentTransactionApiListener) {
        // Only HELLO gets a callback; any other command returns null from the else branch.
        if (currentCommand == PaymentOperationStatus.EStatus.HELLO) {
            // This listener is used only in onError, where onFail is called after the error switch
            // on every path.
            final AsyncApiListener tokenBasedApiListener = (AsyncApiListener) paymentTransactionApiListener;

            return new IFSendCommands.Callback("WearableTransactionCallbackFactorySub") {
                // Kept per callback so that scheduleResetWait can replace a pending HELLO retry
                // instead of stacking several.
                public Timer resetTimer = null;

                // bIsDidNull is true when no local wearable DID was stored before this HELLO.
                public final void requestSync(final boolean bIsDidNull) {
                    // Device info is requested when the local DID was empty, or when
                    // F_GEAR_DEVICE_ID is on and no gear device id is stored yet; in every other
                    // case nothing is sent.
                    boolean isSyncCheckNeeded = bIsDidNull;
                    if (FeatureFlags.isEnabled("F_GEAR_DEVICE_ID")) {
                        if (TextUtils.isEmpty(GearPreferences.getInstance().getGearDeviceId())) {
                            isSyncCheckNeeded = true;
                        }
                    }
                    if (isSyncCheckNeeded) {
                        PaymentOperation.getInstance().getDeviceInfo(null);
                    }
                }

                // handleResponse calls this with the response's data_reset_status first, then
                // whether the stored status differs from -1, then the stored status itself. It
                // returns true only when a peer-requested reset was announced to the UI, and that
                // makes handleResponse stop.
                public final boolean handleResetCause(int dataResetStatus, boolean bIsReset, int dataResetPending) {
                    // When both the stored status and the incoming status are positive, the HELLO
                    // is treated as the first boot after a reset. It is only logged, and false
                    // lets handleResponse go on to clear the stored status.
                    if (dataResetPending > 0 && dataResetStatus > 0) {
                        WpLogger.logInfo("WearableTransactionCallbackFactorySub", "[PO <<< RESP] first booting");
                    } else if (dataResetStatus == 2 && !bIsReset) {
                        PushEventToUIManager.getInstance().notifyResetCause(ResetCause.PeerRequestFactoryReset);
                        return true;
                    } else if (dataResetStatus == 1 && !bIsReset) {
                        PushEventToUIManager.getInstance().notifyResetCause(ResetCause.PeerRequestAppReset);
                        return true;
                    } else if (dataResetStatus == 7 && !bIsReset) {
                        PushEventToUIManager.getInstance().notifyResetCause(ResetCause.PeerRequestPrivacyUnlockReset);
                        return true;
                    }
                    return false;
                }

                public final void checkCardListTimestamp(String companionAccTokenHash,
                                                         String deviceUpdateTimeStamp,
                                                         int dataResetPending,
                                                         boolean bIsReset,
                                                         boolean bIsDidNull) {
                    // The companion's own card-list timestamp is compared with the gear's sync_key
                    // passed in as deviceUpdateTimeStamp.
                    String companionUpdateTimeStamp = PropertyStore2.getInstance().getCardListUpdateTimeStamp();
                    WpLogger.logInfo("WearableTransactionCallbackFactorySub", "[PO <<< RESP] time comp - gear : " + deviceUpdateTimeStamp
                            + " / companion : " + companionUpdateTimeStamp);
                    // The comparisons run only when the response reported -1 (also the default for
                    // a missing field), no stored reset was pending, and a local DID existed
                    // before this HELLO.
                    if (dataResetPending == -1 && !bIsReset && !bIsDidNull) {
                        // 계정 토큰 해시 비교
                        String localAccTokenHash = CommonPreferences.getInstance().getTokenHash();
                        WpLogger.logMaskedDebugString(companionAccTokenHash, "WearableTransactionCallbackFactorySub");
                        WpLogger.logMaskedDebugString(localAccTokenHash, "WearableTransactionCallbackFactorySub");
                        // The hashes are compared case-insensitively. On a mismatch, extended info
                        // is synced using the stored access token, and the no-op listener means
                        // its result is not acted on here.
                        if (!companionAccTokenHash.equalsIgnoreCase(localAccTokenHash)) {
                            WpLogger.logInfo("WearableTransactionCallbackFactorySub", "[PO <<< RESP] ACC_TOKEN_REFRESHED");
                            String accessToken = CommonPreferences.getInstance().getUserAuthAccessToken();
                            SyncExtendApiListener tokenBasedApiListener = new SyncExtendApiListener() {
                                @Override
                                public void onReady() {

                                }

                                @Override
                                public void onSuccess(Object data) {

                                }

                                @Override
                                public void onFail(String data, ErrorCode2 errorCode) {

                                }
                            };
                            pto.syncExtendInfo(accessToken, tokenBasedApiListener);
                        }

                        // Different timestamps mean the gear's card list is stale, so a card list
                        // is requested; equal timestamps set the verify status to 0.
                        if (!companionUpdateTimeStamp.equalsIgnoreCase(deviceUpdateTimeStamp)) {
                            WpLogger.logInfo("WearableTransactionCallbackFactorySub", "[PO <<< RESP] GET_CARD_LIST");
                            PaymentOperation.getInstance().getCardList(null);
                        } else {
                            WpLogger.logInfo("WearableTransactionCallbackFactorySub", "[PO <<< RESP] setGearVarified");
                            GearSettingsManager.getInstance().setVerifyStatus(0);
                        }
                    }
                }

                public final void handleResponse(SafeJsonObject resData) {
                    /*
                     * It means there is new gear that user use.
                     */
                    if (GearPreferences.getInstance().isGearChanged() == true) {
                        WpLogger.logInfo("WearableTransactionCallbackFactorySub", "Ignore command except coming from companion gear");
                        return;
                    }

                    // The locally stored wearable DID is compared with the ID the response
                    // carries.
                    String _localWearableDid = PropertyStore2.getInstance().getWearableDeviceId();
                    String didR = resData.getString(MessageKeys.ID);
                    boolean bIsDidNull = false;

                    // 현재 기기의 DID null 체크
                    if (TextUtils.isEmpty(_localWearableDid) || _localWearableDid.equals(didR)) {
                        // The peer id is recorded only when the provider currently reports a
                        // non-empty id.
                        if (!TextUtils.isEmpty(WearableProviderManager.getInstance().getId())) {
                            PropertyStore2.getInstance().setValidPeerId(WearableProviderManager.getInstance().getId());
                        }

                        SafeJsonObject deviceInfoData = resData.getJsonObject(MessageKeys.MSG_DATA);

                        String gearTimestamp = deviceInfoData.getString("sync_key");
                        String strPrivateLockInfo = deviceInfoData.getString("lock_info");
                        String softwareVersionStr = deviceInfoData.getString("version");
                        // When version_code is present, it takes the place of version as the app
                        // version string used below.
                        if (deviceInfoData.has("version_code")) {
                            softwareVersionStr = deviceInfoData.getString("version_code");
                        }

                        if (deviceInfoData.has("os_version")) {
                            String savedOsVer = GearPreferences.getInstance().getGearSoftwareVersion();
                            String osVer = deviceInfoData.getString("os_version");

                            // The comparison is lexicographic String order, and the stored OS
                            // version is only raised, never lowered. For example, "8.1" replaces
                            // "8.0", while an equal or smaller value leaves the stored one.
                            if (osVer.compareTo(savedOsVer) > 0) {
                                GearPreferences.getInstance().setGearSoftwareVersion(osVer);
                            }
                        }

                        String accTokenHash = deviceInfoData.getString("acc_token_hash");

                        // A missing data_reset_status gives -1, which checkCardListTimestamp
                        // treats as no reset reported.
                        int dataResetPending = deviceInfoData.getInt("data_reset_status", -1);

                        // bIsDidNull reflects the DID stored before this response; the DID itself
                        // is not written here.
                        if (_localWearableDid == null || _localWearableDid.length() == 0) {
                            bIsDidNull = true;
                        }
                        // Only "enable", in any letter case, enables the lock. A missing lock_info
                        // or any other value sets DISABLED, because equalsIgnoreCase returns false
                        // for null.
                        boolean bIsEnable = "enable".equalsIgnoreCase(strPrivateLockInfo);
                        LockInfoProvider.getInstance().setLockState(bIsEnable ? LockInfoProvider.LockState.ENABLED : LockInfoProvider.LockState.DISABLED);
                        WpLogger.logInfo("WearableTransactionCallbackFactorySub",
                                "[PO <<< RESP] privateLockInfo : " + LockInfoProvider.getInstance().getLockState());

                        int storedDataResetPending = PropertyStore2.getInstance().getDataResetStatus();
                        // A stored value of -1 means no reset was pending on the companion side.
                        boolean bIsReset2 = (storedDataResetPending != -1);
                        // Returning here skips clearing the stored status and every sync step, so
                        // the pending reset stays recorded.
                        if (handleResetCause(dataResetPending, bIsReset2, storedDataResetPending)) {
                            return;
                        }
                        if (bIsReset2) {
                            WpLogger.logInfo("WearableTransactionCallbackFactorySub", "[PO <<< RESP] waiting");
                            // Cleared before the error-code switch, so every branch below runs
                            // with no pending reset and the next HELLO starts clean.
                            PropertyStore2.getInstance().setDataResetStatus(-1);
                        }
                        // The code comes from the response's own MSG_ERROR field, not from the
                        // transport's errorMsg. This is why onError can pass enabler and
                        // initialization errors through here.
                        ErrorCode2 errorCode2 = Pson2PoConverter.toErrorCode(resData.getString(MessageKeys.MSG_ERROR));
                        switch (errorCode2) {
                            case GEARENABLER_NOT_COMPLETED:
                            case DEVICE_INITIALIZED_NOT_COMPLETED: {
                                /*
                                 * Send request gear enabler
                                 */
                                WpLogger.logInfo("WearableTransactionCallbackFactorySub", "[PO >>> REQ] requestGearEnablerSender");
                                // The request carries this phone's Android release and
                                // manufacturer from Build.
                                SafeJsonObject extData = new SafeJsonObject();
                                extData.putString("os_version", String.valueOf(Build.VERSION.RELEASE));
                                extData.putString("manufacturer", Build.MANUFACTURER);
                                SafeJsonObject commandPson =
                                        WearableTransactionCallbackFactory.createRequest
                                                ("CHECK_GEAR_PAYMENT_SUPPORTED", extData);
                                // No listener is passed, so the CHECK_GEAR_PAYMENT_SUPPORTED reply
                                // is handled entirely by the callback that
                                // WearableTransactionCallbackFactory builds.
                                IFSendCommands.getInstance().send(commandPson,
                                        WearableTransactionCallbackFactory.createCallback(pto,
                                                PaymentOperationStatus.EStatus.CHECK_GEAR_PAYMENT_SUPPORTED, null));
                                break;
                            }
                            case GEAR_APP_UPDATE_IS_ONGOING:
                                // While a gear app update is running, no request is sent; only the
                                // app version is recorded after the switch.
                                break;
                            default: {
                                // The normal path runs in order: presentation mode, device info if
                                // needed, app version, account and timestamp checks, then a card
                                // list if the card store asks for one.
                                PaymentOperation.getInstance().getPaymentPresentationMode(null);

                                requestSync(bIsDidNull);

                                // Version strings of three characters or fewer are ignored. For
                                // example, "1.0" is skipped and "1.0.5" is applied, notifying the
                                // UI and updating the active card.
                                if (softwareVersionStr != null && softwareVersionStr.length() > 3) {
                                    GearVersionProvider.setGearAppVersion(softwareVersionStr);
                                    PushEventToUIManager.getInstance().onGearVersionUpdated();
                                    WearableFunctions.setActiveCard(softwareVersionStr);
                                }

                                WpLogger.logInfo("WearableTransactionCallbackFactorySub", "payment mode check : " +
                                        PropertyStore2.getInstance().getPaymentMode());

                                checkCardListTimestamp(accTokenHash, gearTimestamp,
                                        dataResetPending, bIsReset2, bIsDidNull);

                                // Separately from the timestamp check, the card store can itself
                                // report that a card list request is due.
                                if (SpayCardManager.getInstance().isCardListRequestNeeded()) {
                                    WpLogger.logAsVerbose("WearableTransactionCallbackFactorySub", "Need to send GET_CARD_LIST");
                                    PaymentOperation.getInstance().getCardList(null);
                                }
                                // Returning skips the plain version update after the switch, which
                                // this branch already did together with the UI notification.
                                return;
                            }
                        }

                        // Reached only by the enabler and update-in-progress branches; the version
                        // is recorded without the UI notification or the active-card update.
                        if (softwareVersionStr != null && softwareVersionStr.length() > 3) {
                            GearVersionProvider.setGearAppVersion(softwareVersionStr);
                        }
                    } else {
                        WpLogger.logInfo("WearableTransactionCallbackFactorySub", "gear send different didR hence return - didL: "
                                + _localWearableDid + " didR: " + didR);
                        // A foreign DID wipes local data only while the stage is below
                        // STATUS_ACTIVE; an active stage keeps its data and simply ignores the
                        // response.
                        if (PropertyStore2.getInstance().getStage() < StatusCodes.STATUS_ACTIVE) {
                            ResetUtil.clearData(MediatorHolder.getApplicationContext(), 8,
                                    false, false, ResetUtil.Backup.NONE);
                        }
                    }
                }

                public final void scheduleResetWait() {
                    WpLogger.logVerbose("WearableTransactionCallbackFactorySub", "setTimerForWatingGearReset");
                    // Any earlier timer is cancelled first, so at most one HELLO retry is pending
                    // from this callback.
                    if (resetTimer != null) {
                        resetTimer.cancel();
                        resetTimer = null;
                    }

                    resetTimer = new Timer();

                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            PaymentOperation.getInstance().sendHello();
                            cancel();
                        }
                    };
                    // A one-shot task runs after 5000 ms, sends a new HELLO, then cancels itself.
                    resetTimer.schedule(timerTask, 5000);
                }

                @Override
                public void onSuccess(Object resData) {
                    SafeJsonObject response = SafeJsonObject.from(resData);
                    // Every successful HELLO response is handled by handleResponse.
                    handleResponse(response);
                }

                @Override
                public void onError(String errorMsg, Object resData) {
                    SafeJsonObject response = SafeJsonObject.from(resData);
                    // The message type is logged only when the field is present and not null.
                    if (!response.isNullValue(MessageKeys.MSG_TYPE)) {
                        WpLogger.logInfo("WearableTransactionCallbackFactorySub",
                                "[PO <<< RESP] error type " + response.getString(MessageKeys.MSG_TYPE));
                    }

                    // This errorMsg is the transport's error string; handleResponse later reads
                    // the payload's own MSG_ERROR.
                    ErrorCode2 errorCode = Pson2PoConverter.toErrorCode(errorMsg);
                    WpLogger.logInfo("WearableTransactionCallbackFactorySub", "[PO <<< RESP] error code : " + errorCode);
                    switch (errorCode) {
                        // The toast and the local "system.exit" broadcast go out first. Because
                        // the case falls through, handleResponse still updates lock, version and
                        // reset state from the error payload.
                        case GEAR_APP_UPDATE_IS_ONGOING: {
                            Toast.makeText(MediatorHolder.getApplicationContext(),
                                    R.string.installation_in_progress,
                                    Toast.LENGTH_LONG).show();

                            Intent sysExit = new Intent("system.exit");
                            LocalBroadcastHelper.getInstance(MediatorHolder.getApplicationContext()).sendBroadcast(sysExit);
                        }
                        // falls through: the response is still handled
                        case GEARENABLER_NOT_COMPLETED:
                        case DEVICE_INITIALIZED_NOT_COMPLETED: {
                            // Enabler and initialization errors still carry device info, so the
                            // response is processed as a HELLO reply, and this can trigger the
                            // CHECK_GEAR_PAYMENT_SUPPORTED request.
                            handleResponse(response);
                            break;
                        }
                        case GEAR_TAKING_LOG_FOR_REPORT: {
                            Toast.makeText(MediatorHolder.getApplicationContext(),
                                    R.string.report_bug_generating_log_file_error_toast,
                                    Toast.LENGTH_LONG).show();
                            break;
                        }
                        case GEAR_APP_RESET_IS_ONGOING: {
                            // The stored reset status is cleared and HELLO is retried after five
                            // seconds, so the handshake repeats once the gear finishes resetting.
                            PropertyStore2.getInstance().setDataResetStatus(-1);
                            scheduleResetWait();
                            break;
                        }
                        case GEAR_NOT_SUPPORT_SAMSUNG_PAY:
                            // Verify status 2 marks the gear as unsupported, in contrast to the 0
                            // set when card-list timestamps match.
                            GearSettingsManager.getInstance().setVerifyStatus(2);
                            break;
                        default:
                            break;
                    }
                    // Every error path, including those that already ran handleResponse, ends by
                    // reporting the converted code to the listener with empty data.
                    tokenBasedApiListener.onFail("", errorCode);
                }
            };
        } else {
            return null;
        }
    }

}
