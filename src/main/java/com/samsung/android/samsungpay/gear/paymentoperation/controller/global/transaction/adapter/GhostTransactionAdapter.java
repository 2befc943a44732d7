/*
 * Stands in for a real payment transaction without any device or server behind it, answering
 * requests with made-up card data. Each implemented request starts its own thread, sleeps for a
 * fixed delay, checks the listener with checkListener and then the arguments, and answers from the
 * CardProvider singleton or from constants. The method itself returns PT_RESULT_CODE_SUCCESS at
 * once, so every callback runs later on that worker thread. Many requests return null and never
 * call their listener. syncExtendData fills a string map that fetchSyncString reads back, and
 * cards must already exist in CardProvider before most card requests succeed. verifyIdv and
 * provisionToken can also schedule a push message to PaymentOperation 6000 ms after their
 * callback.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.BillingInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.BmsStatusApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardAttributesApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardInfoSDK;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.PushMessageApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.SelectIdvResponseApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.VerifyIdvInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.PaymentTransaction;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.card.CardProvider;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.card.data.Card;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.card.data.PushMessageAppBuilder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtCardBrand;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtProvisionTokenResult;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtToken;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTokenStatus;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.SafeJsonObject;
import unnamed.RequestState;
import unnamed.Logger;
import unnamed.ErrorCode2;

/**
 * Fake transaction adapter that answers requests with canned card data after a short delay.
 */
class GhostTransactionAdapter implements PaymentTransaction {
    /**
     * Log tag used by checkListener and by the errors logged from worker threads.
     */
    public static final String TAG = GhostTransactionAdapter.class.getSimpleName();
    /**
     * Maps a card id to the image bytes given to uploadCardImage. deleteCard maps the id to null,
     * which keeps the key in the map. It is written from worker threads, and no lock is taken
     * here.
     */
    public final HashMap<String, byte[]> mByteStore = new HashMap<>();
    /**
     * Key-value pairs stored by syncExtendData on its worker thread and returned by
     * fetchSyncString on the caller's thread.
     */
    public final HashMap<String, String> mStringStore = new HashMap<>();

    /**
     * Holds the single adapter, created lazily by getInstance.
     */
    public static GhostTransactionAdapter instance;

    /**
     * Private, so getInstance is the only way to obtain an adapter.
     */
    private GhostTransactionAdapter() {

    }

    /**
     * Creates the adapter on the first call and returns that same object afterwards. The method is
     * synchronized, so two threads calling it for the first time still end up with one instance.
     */
    public synchronized static GhostTransactionAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new GhostTransactionAdapter();
        }

        return instance;
    }

    /**
     * Returns null and never calls the listener, so callers get neither a result code nor a
     * callback.
     */
    @Override
    public PtResultCode initializeService(final AsyncApiListener listener) {
        return null;
    }

    /**
     * Answers after 500 ms. The arguments only have to be non-null, and the enrolled card always
     * comes from the fixed literal number, not from cardInfo.
     */
    @Override
    public PtResultCode enrollCardSdk(final EnrollCardInfoSDK cardInfo,
                                      final BillingInfoApp billingInfo,
                                      final EnrollCardSdkListener listener) {
        new Thread() {
            public void run() {
                super.run();
                // An interrupt only prints the stack trace and shortens the wait. The response is
                // still sent after it.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Without a listener there is nobody to answer, so the worker thread ends after
                // checkListener logs the case.
                if (!checkListener(listener)) {
                    return;
                }
                if (cardInfo == null || billingInfo == null) {
                    listener.onFail(ErrorCode2.ERROR_INVALID_PARAMETER, null);
                    return;
                }

                // Whatever cardInfo holds, the card is looked up or created from this fixed
                // number.
                Card resultCard = CardProvider.getInstance().getOrCreateMcCard("5555555555555555");

                // A null card means CardProvider would not produce one, which is reported as
                // ERROR_CARD_NOT_SUPPORTED.
                if (resultCard != null) {
                    listener.onSuccess(resultCard.toEnrollCardResultSdk());
                } else {
                    listener.onFail(ErrorCode2.ERROR_CARD_NOT_SUPPORTED, null);
                }
            }
        }.start();

        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }


    /**
     * Returns null without calling the listener.
     */
    @Override
    public PtResultCode setWatchSetting(boolean isDebugEnable, AsyncApiListener listener) {
        return null;
    }

    /**
     * There is no watch behind the ghost transaction whose app version could be asked for.
     */
    @Override
    public PtResultCode getAppVersion(AsyncApiListener listener) {
        return PtResultCode.PT_RESULT_CODE_FAIL;
    }

    /**
     * Does not set a transit default. Returns null and the listener is never called.
     */
    @Override
    public PtResultCode setTransitDefault(final String cardId, SetTransitDefaultListener apiListener) {
        return null;
    }

    /**
     * Returns null without calling the listener.
     */
    @Override
    public PtResultCode turnOnNfc(TurnOnNfcListener apiListener) {
        return null;
    }

    /**
     * Answers after 100 ms. A null bundle fails with ERROR_OPERATION_NOT_ALLOWED and an empty
     * Bundle, and any other bundle succeeds with an empty list.
     */
    @Override
    public PtResultCode getImportCards(final Bundle bundle, final GetImportCardsListener listener) {
        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Unlike the other requests, a null listener is dropped here without the log line
                // that checkListener would write.
                if (listener == null) {
                    return;
                }
                if (bundle == null) {
                    listener.onFail(ErrorCode2.ERROR_OPERATION_NOT_ALLOWED, new Bundle());
                    return;
                }

                // The bundle's contents are not read, so a non-null bundle always gets zero import
                // cards.
                ArrayList<CardInfoApp> importCards = new ArrayList<>();
                listener.onSuccess(importCards);

            }
        }.start();

        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Succeeds after 100 ms with the two brand codes "AX" and "MC", in that order. Both are codes
     * that parseBrandCodeOf understands, so passing either one to getCardAttribute gives
     * attributes instead of ERROR_CARD_NOT_SUPPORTED.
     */
    @Override
    public PtResultCode getAvailableCardBrands(final GetAvailableCardBrandListListener listener) {
        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // Unlike most requests, an interrupt is logged through Logger rather than
                    // printed.
                    Logger.error(TAG, "getAvailableCardBrandList " + e);
                }
                if (!checkListener(listener)) {
                    return;
                }
                List<String> cardBrandList = new ArrayList<>();
                cardBrandList.add("AX");
                cardBrandList.add("MC");
                listener.onSuccess(cardBrandList);
            }
        }.start();
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Works out the brand from the leading digit of s and answers after 500 ms. For example, s =
     * "412345" with b true gives PT_CARD_BRAND_VISA attributes. "4123" fails the length check, and
     * any s with b false fails as well.
     */
    @Override
    public PtResultCode getCardAttributeWithFlag(final String s, final boolean b, final GetCardAttributeListener getCardAttributeListener) {
        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!checkListener(getCardAttributeListener)) {
                    return;
                }

                // s must have at least 6 characters and b must be true. Otherwise the request
                // fails with ERROR_INVALID_PARAMETER before any brand detection.
                if (TextUtils.isEmpty(s) || s.length() < 6 || !b) {
                    getCardAttributeListener.onFail(ErrorCode2.ERROR_INVALID_PARAMETER, null);
                    return;
                }

                PtCardBrand brand = detectBrandFromPan(s);
                // Numbers that start with anything other than 3, 4 or 5 have no brand and are
                // rejected.
                if (brand == PtCardBrand.PT_CARD_BRAND_UNKNOWN) {
                    getCardAttributeListener.onFail(ErrorCode2.ERROR_CARD_NOT_SUPPORTED, null);
                    return;
                }

                CardAttributesApp attr = createAttributes(brand);
                // The listener gets the original s back together with the attributes.
                getCardAttributeListener.onSuccess(s, attr);
            }
        }.start();

        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Returns null without calling the listener.
     */
    @Override
    public PtResultCode requestCardDetail(final String cardId, final AsyncApiListener listener) {
        return null;
    }

    /**
     * Returns null without calling the listener.
     */
    @Override
    public PtResultCode startTransitService(AsyncApiListener listener) {
        return null;
    }

    /**
     * Returns null without calling the listener.
     */
    @Override
    public PtResultCode stopTransitService(AsyncApiListener listener) {
        return null;
    }

    /**
     * Returns null without calling the listener.
     */
    @Override
    public PtResultCode requestTokenInfo(String s, AsyncApiListener asyncApiListener) {
        return null;
    }

    /**
     * Returns null without calling the listener.
     */
    @Override
    public PtResultCode getTransitStatus(GetTransitStatusListener getTransitStatusListener) {
        return null;
    }

    /**
     * Returns null without calling the listener.
     */
    @Override
    public PtResultCode setTransitStatus(int activate, SetTransitStatusListener setTransitStatusListener) {
        return null;
    }

    /**
     * There is no card list to report. Returns null and the listener is never called.
     */
    @Override
    public PtResultCode getCardList(final GetCardListListener listener) {
        return null;
    }

    /**
     * Returns null without calling the listener.
     */
    @Override
    public PtResultCode syncCardList(final AsyncApiListener listener) {
        return null;
    }

    /**
     * Answers synchronously on the caller's thread. It returns the last value that syncExtendData
     * stored for the key, or null for an empty key or a key that was never stored. Because
     * syncExtendData stores only after its 10 ms delay, a read made straight after that call can
     * still see the old value.
     */
    @Override
    public String fetchSyncString(final String key, final SyncApiListener listener) {
        // An empty or null key returns null without touching the map.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return mStringStore.get(key);
    }

    /**
     * Returns null without calling the listener.
     */
    @Override
    public PtResultCode getTransitInfo(AsyncApiListener asyncApiListener) {
        return null;
    }

    /**
     * After 100 ms, reports the worker thread's current call stack as its success value. Each
     * stack frame is turned into text and joined with ", ".
     */
    @Override
    public PtResultCode checkCardStatus(final String cardId, final AsyncApiListener listener) {
        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                String trace = "";
                StringBuilder sb = new StringBuilder(1024);

                // Throwing and catching an exception is how this gets a stack trace of the running
                // worker thread. The catch block turns that trace into the string.
                try {
                    throw new RuntimeException("gathering call stack");
                } catch (RuntimeException e) {
                    for (StackTraceElement ste : e.getStackTrace()) {
                        if (sb.length() != 0) {
                            sb.append(", ");
                        }
                        sb.append(ste.toString());
                    }

                    trace = sb.toString();
                }

                // The listener is checked only after the trace has been built, so a null listener
                // still costs the stack walk.
                if (!checkListener(listener)) {
                    return;
                }
                listener.onSuccess(trace);
            }
        }.start();

        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Returns null without calling the listener.
     */
    @Override
    public PtResultCode getTransactionDetails(String cardId, long startTime, int count, GetTransactionDetailsListener getTransactionDetailsListener) {
        return null;
    }

    /**
     * Returns null without calling the listener.
     */
    @Override
    public PtResultCode addCardData(final String key, final String value, final AsyncApiListener listener) {
        return null;
    }

    /**
     * Returns null without calling the listener.
     */
    @Override
    public PtResultCode clearCardData(final AsyncApiListener listener) {
        return null;
    }

    /**
     * Returns null without calling the listener.
     */
    @Override
    public PtResultCode updateOperationStatus(PaymentOperationStatus.EStatus eStatus, Object status, BaseListener listener) {
        return null;
    }

    /**
     * Returns null without calling the listener.
     */
    @Override
    public PtResultCode resetTransaction(AsyncApiListener listener) {
        return null;
    }

    /**
     * Answers after 100 ms. It succeeds with an empty string when both cardId and bin are
     * non-empty, and no card data is changed.
     */
    @Override
    public PtResultCode updateCardInfo(final String cardId,
                                       final String bin, final AsyncApiListener listener) {
        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!checkListener(listener)) {
                    return;
                }
                if (TextUtils.isEmpty(cardId) || TextUtils.isEmpty(bin)) {
                    // This listener takes the value first and the error code second, so an empty
                    // value is passed alongside ERROR_INVALID_PARAMETER.
                    listener.onFail("", ErrorCode2.ERROR_INVALID_PARAMETER);
                    return;
                }

                listener.onSuccess("");
            }
        }.start();

        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Returns null without calling the listener.
     */
    @Override
    public PtResultCode updateCardStatus(String s, String s1, AsyncApiListener asyncApiListener) {
        return null;
    }

    /**
     * Returns null without calling the listener.
     */
    @Override
    public PtResultCode verifyServiceState(AsyncApiListener asyncApiListener) {
        return null;
    }

    /**
     * Never reports success. After 500 ms it fails with ERROR_CARD_ALREADY_REGISTERED for a card
     * CardProvider knows, and with ERROR_SERVER_REJECT for any other non-empty id.
     */
    @Override
    public PtResultCode refreshIdv(final String cardId, final RefreshIdvListener listener) {
        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!checkListener(listener)) {
                    return;
                }
                if (TextUtils.isEmpty(cardId)) {
                    listener.onFail(cardId, ErrorCode2.ERROR_INVALID_PARAMETER);
                    return;
                }

                Card card = CardProvider.getInstance().getCard(cardId);
                if (card != null) {
                    listener.onFail(cardId, ErrorCode2.ERROR_CARD_ALREADY_REGISTERED);
                } else {
                    listener.onFail(cardId, ErrorCode2.ERROR_SERVER_REJECT);
                }
            }
        }.start();

        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Uses the IDV id as the card id to look up, and answers after 100 ms with whatever the card
     * builds for the given IDV value.
     */
    @Override
    public PtResultCode selectIdv(final IdvInfoVO idvInfoVO, final SelectIdvApiListener listener) {
        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // idvInfoVO must not be null, because its idvId is read on the worker thread
                // before any check runs.
                String cardId = idvInfoVO.idvId;
                if (!checkListener(listener)) {
                    return;
                }
                // A missing id or a null idvValue is rejected before CardProvider is asked for the
                // card.
                if (TextUtils.isEmpty(cardId) || idvInfoVO.idvValue == null) {
                    listener.onFail(cardId, ErrorCode2.ERROR_INVALID_PARAMETER);
                    return;
                }

                Card card = CardProvider.getInstance().getCard(cardId);
                if (card != null) {
                    SelectIdvResponseApp response = card.toSelectIdvResponse(idvInfoVO.idvValue);
                    // A null response means the card could not build a reply for this idvValue,
                    // which is reported as ERROR_INVALID_PARAMETER.
                    if (response == null) {
                        listener.onFail(cardId, ErrorCode2.ERROR_INVALID_PARAMETER);
                    } else {
                        listener.onSuccess(cardId, response);
                    }
                } else {
                    // An id with no card in CardProvider fails with ERROR_SERVER_REJECT.
                    listener.onFail(cardId, ErrorCode2.ERROR_SERVER_REJECT);
                }
            }
        }.start();

        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * After 100 ms, answers with the card's provision result, or with ERROR_CARD_NOT_SUPPORTED
     * when CardProvider has no card for the id.
     */
    @Override
    public PtResultCode provisionToken(final String cardId, final boolean b,
                                       final ProvisionTokenApiListener listener) {
        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!checkListener(listener)) {
                    return;
                }

                if (TextUtils.isEmpty(cardId)) {
                    // With no card id there is no id to echo, so the failure carries null for both
                    // the id and the extra value.
                    listener.onFail(null, ErrorCode2.ERROR_INVALID_PARAMETER, null);
                    return;
                }


                Card card = CardProvider.getInstance().getCard(cardId);
                if (card != null) {
                    PtProvisionTokenResult result = card.toProvisionTokenResult();
                    listener.onSuccess(cardId, result);
                    // The listener is called first. Only then, if the result came back with no
                    // tokens (a null or empty list), a push message for the card's token id is
                    // scheduled 6000 ms later. A null result schedules nothing.
                    if (result != null && (result.getTokens() == null || result.getTokens().isEmpty())) {
                        schedulePushMessage(cardId, card.getTokenId(), 6000);
                    }
                } else {
                    listener.onFail(cardId, ErrorCode2.ERROR_CARD_NOT_SUPPORTED, null);
                }
            }
        }.start();

        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Always succeeds for a known card, returning the card's token after 500 ms.
     */
    @Override
    public PtResultCode verifyIdv(final String cardId, final VerifyIdvInfoApp verifyIdvInfoApp,
                                  final VerifyIdvApiListener listener) {
        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!checkListener(listener)) {
                    return;
                }

                // A missing card id or a null verifyIdvInfoApp is rejected. Beyond that null
                // check, the contents of verifyIdvInfoApp are not read.
                if (TextUtils.isEmpty(cardId) || verifyIdvInfoApp == null) {
                    listener.onFail(cardId, ErrorCode2.ERROR_INVALID_PARAMETER,
                            null);
                    return;
                }

                Card card = CardProvider.getInstance().getCard(cardId);
                if (card != null) {
                    PtToken token = card.toPtToken();
                    listener.onSuccess(cardId, token);


                    // Unlike provisionToken, every successful verification schedules the push
                    // message, 6000 ms after the callback.
                    schedulePushMessage(cardId, card.getTokenId(), 6000);
                } else {
                    listener.onFail(cardId, ErrorCode2.ERROR_SERVER_REJECT,
                            null);
                }

            }
        }.start();
        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * After 100 ms, reports the card as DISPOSED. Nothing is removed from CardProvider, so later
     * lookups of the same id still find the card.
     */
    @Override
    public PtResultCode deleteCard(final String cardId, final DeleteCardListener listener) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!checkListener(listener)) {
                    return;
                }

                // Only null is rejected here, so an empty id is still accepted and reported as
                // disposed.
                if (cardId == null) {
                    listener.onFail(null, ErrorCode2.ERROR_INVALID_PARAMETER, PtTokenStatus.DISPOSED);
                    return;
                }
                // This stores null as the value instead of removing the key, so
                // mByteStore.containsKey(cardId) stays true afterwards.
                mByteStore.put(cardId, null);
                if (checkListener(listener)) {
                    listener.onSuccess(cardId, PtTokenStatus.DISPOSED);
                }
            }
        }.start();

        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Has the longest delay of these requests, 2000 ms. It looks the card up under a shortened id
     * and returns its token forced to ACTIVE.
     */
    @Override
    public PtResultCode getCard(final String cardId, final GetCardListener listener) {
        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!checkListener(listener)) {
                    return;
                }
                if (TextUtils.isEmpty(cardId)) {
                    listener.onFail(cardId, ErrorCode2.ERROR_INVALID_PARAMETER);
                    return;
                }
                // Seven characters are dropped from the end of the id before the lookup. For
                // example, "abcdefghij" (10 characters) gives tobeLength 3, so the lookup uses
                // "abc". Any id of 7 characters or fewer is looked up whole.
                int tobeLength = cardId.length() - 7;

                final Card card = CardProvider.getInstance().getCard(cardId.substring(0, tobeLength > 0 ? tobeLength : cardId.length()));
                if (card != null) {
                    PtToken token = card.toPtToken();
                    // The status is overwritten to ACTIVE whatever status toPtToken produced.
                    token.setStatus(PtTokenStatus.ACTIVE);
                    // The listener gets the full cardId the caller passed, not the shortened
                    // lookup key.
                    listener.onSuccess(cardId, token);

                } else {
                    listener.onFail(cardId, ErrorCode2.ERROR_SERVER_REJECT);
                }
            }
        }.start();

        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Unlike enrollCardSdk, this uses the caller's own card number to get or create the card. It
     * answers after 500 ms.
     */
    @Override
    public PtResultCode enrollCard(final EnrollCardInfoApp cardInfo,
                                   final BillingInfoApp billingInfo,
                                   final EnrollCardListener listener) {
        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!checkListener(listener)) {
                    return;
                }
                if (cardInfo == null || billingInfo == null) {
                    listener.onFail(ErrorCode2.ERROR_INVALID_PARAMETER, null);
                    return;
                }

                // only the last four digits of the card number go to the log
                String pan = cardInfo.getCardNumber();
                // For example, "1234567890123456" is logged as "****3456". A number of 4
                // characters or fewer is logged unchanged, and a null number is logged as "null".
                Logger.debug(TAG, "PAN : " + (pan == null || pan.length() <= 4 ? pan : "****" + pan.substring(pan.length() - 4)));
                // A null card from CardProvider is reported below as ERROR_CARD_NOT_SUPPORTED.
                Card resultCard = CardProvider.getInstance().getOrCreateMcCard(cardInfo.getCardNumber());
                if (resultCard != null) {
                    listener.onSuccess(resultCard.toEnrollCardResultApp());
                } else {
                    listener.onFail(ErrorCode2.ERROR_CARD_NOT_SUPPORTED, null);
                }
            }
        }.start();

        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Has the shortest delay, 10 ms. It stores data under key for fetchSyncString and then
     * succeeds with a null value.
     */
    @Override
    public PtResultCode syncExtendData(final String key, final String data,
                                       final SyncExtendApiListener listener) {
        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!checkListener(listener)) {
                    return;
                }
                // Both key and data must be non-empty, so a value can't be cleared by storing an
                // empty string.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(data)) {
                    listener.onFail(key, ErrorCode2.ERROR_INVALID_PARAMETER);
                    return;
                }

                // A later call with the same key replaces the earlier value.
                mStringStore.put(key, data);
                listener.onSuccess(null);
            }
        }.start();

        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Returns nothing. After 100 ms, reports a fixed status built from constants to a non-null
     * listener.
     */
    @Override
    public void getBmsStatus(final GetBmsStatusListener listener) {
        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // A null listener is skipped without the log line that checkListener writes.
                if (listener != null) {
                    BmsStatusApp bmsStatusApp = new BmsStatusApp(false, "-1", "-1", false, false);
                    listener.onSuccess(bmsStatusApp);
                }
            }
        }.start();
    }

    /**
     * Fails with ERROR_GEAR_CONNECTION_ERROR only for the exact key "2222". Every other key, null
     * included (TextUtils.equals accepts null), gets onReady after 100 ms.
     */
    @Override
    public PtResultCode syncExtendInfo(final String key,
                                       final SyncExtendApiListener listener) {
        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (TextUtils.equals(key, "2222")) {
                    if (!checkListener(listener)) {
                        return;
                    }
                    listener.onFail(key, ErrorCode2.ERROR_GEAR_CONNECTION_ERROR);
                } else {
                    if (!checkListener(listener)) {
                        return;
                    }

                    listener.onReady();
                }
            }
        }.start();

        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * pause starts a thread that sleeps in the background, so this returns success at once. The
     * listener is never called.
     */
    @Override
    public PtResultCode sendWearableMessage(SafeJsonObject data, AsyncWearableApiListener listener) {
        pause(100);

        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Succeeds with an empty string after 100 ms, whatever data holds.
     */
    @Override
    public PtResultCode sendRequest(final SafeJsonObject data, final AsyncApiListener listener) {
        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // There is no checkListener call here, so the listener is dereferenced directly
                // and callers must pass a non-null one.
                listener.onSuccess("");
            }
        }.start();

        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Succeeds with an empty string after 100 ms for any code.
     */
    @Override
    public PtResultCode requestWithCode(int code, final AsyncApiListener listener) {
        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!checkListener(listener)) {
                    return;
                }

                listener.onSuccess("");
            }
        }.start();

        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Returns null without calling the listener.
     */
    @Override
    public PtResultCode sendRequestMessage(SafeJsonObject data, AsyncApiListener listener) {
        return null;
    }

    /**
     * After 100 ms, stores the image array in mByteStore under cardId and succeeds with the card
     * id. The array reference itself is stored, so later changes to it by the caller show in the
     * map.
     */
    @Override
    public PtResultCode uploadCardImage(final String cardId, final byte[] image, long authKey,
                                        final AsyncApiListener listener) {
        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!checkListener(listener)) {
                    return;
                }
                if (TextUtils.isEmpty(cardId) || image == null) {
                    listener.onFail(cardId, ErrorCode2.ERROR_INVALID_PARAMETER);
                    return;
                }

                // This replaces any earlier image for the id, including the null left there by
                // deleteCard.
                mByteStore.put(cardId, image);
                listener.onSuccess(cardId);
            }
        }.start();

        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Returns null without calling the listener.
     */
    @Override
    public PtResultCode getDeviceDataSolarisCard(GetDeviceDataSolarisCardListener getDeviceDataSolarisCardListener) {
        return null;
    }

    /**
     * Returns null without calling the listener.
     */
    @Override
    public PtResultCode getWalletState(AsyncApiListener listener) {
        return null;
    }

    /**
     * Here cardId holds a two-letter brand code, not a card number. For example, "MC" gives
     * allowed attributes with sort order 16, "AX" gives not-allowed, selected attributes with sort
     * order 15, and "4111" fails with ERROR_CARD_NOT_SUPPORTED. The answer comes after 500 ms.
     */
    @Override
    public PtResultCode getCardAttribute(final String cardId, final GetCardAttributeListener listener) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!checkListener(listener)) {
                    return;
                }
                if (TextUtils.isEmpty(cardId)) {
                    listener.onFail(ErrorCode2.ERROR_INVALID_PARAMETER, null);
                    return;
                }

                PtCardBrand brand = parseBrandCodeOf(cardId);
                if (brand == PtCardBrand.PT_CARD_BRAND_UNKNOWN) {
                    listener.onFail(ErrorCode2.ERROR_CARD_NOT_SUPPORTED, null);
                    return;
                }

                CardAttributesApp attr = createAttributes(brand);
                listener.onSuccess(cardId, attr);
            }
        }.start();

        return PtResultCode.PT_RESULT_CODE_SUCCESS;
    }

    /**
     * Returns null without calling the listener.
     */
    @Override
    public PtResultCode requestCardRefresh(String s, AsyncApiListener asyncApiListener) {
        return null;
    }

    /**
     * Returns null without calling the listener.
     */
    @Override
    public PtResultCode setDefaultPayApp(SetDefaultPayAppListener setDefaultPayAppListener) {
        return null;
    }


    /**
     * Matches the exact, case-sensitive codes "VI", "MC", "AX" and "DS". Any other value, such as
     * "mc", gives PT_CARD_BRAND_UNKNOWN. This is the only method here that can return
     * PT_CARD_BRAND_DISCOVER.
     */
    public final PtCardBrand parseBrandCodeOf(String cardId) {
        if (TextUtils.isEmpty(cardId)) {
            return PtCardBrand.PT_CARD_BRAND_UNKNOWN;
        }

        if ("VI".equals(cardId)) {
            return PtCardBrand.PT_CARD_BRAND_VISA;
        } else if ("MC".equals(cardId)) {
            return PtCardBrand.PT_CARD_BRAND_MASTERCARD;
        } else if ("AX".equals(cardId)) {
            return PtCardBrand.PT_CARD_BRAND_AMEX;
        } else if ("DS".equals(cardId)) {
            return PtCardBrand.PT_CARD_BRAND_DISCOVER;
        }
        return PtCardBrand.PT_CARD_BRAND_UNKNOWN;
    }

    /**
     * Builds enabled, visible attributes labelled with brand.label. PT_CARD_BRAND_AMEX is the only
     * brand that gets allowed false, selected true and sort order 15. Every other brand gets
     * allowed true, selected false and sort order 16. Both callers filter out
     * PT_CARD_BRAND_UNKNOWN before calling this.
     */
    public final CardAttributesApp createAttributes(PtCardBrand brand) {
        CardAttributesApp attr = new CardAttributesApp();
        attr.setLabel(brand.label);
        attr.setEnabled(true);
        attr.setVisible(true);
        if (PtCardBrand.PT_CARD_BRAND_AMEX == brand) {
            attr.setAllowed(false);
            attr.setSelected(true);
            attr.setSortOrder(15);
        } else {
            attr.setAllowed(true);
            attr.setSelected(false);
            attr.setSortOrder(16);
        }
        return attr;
    }

    /**
     * Only the first character of pan is used: "4" gives VISA, "5" gives MASTERCARD and "3" gives
     * AMEX. For example, "6011..." is unknown, and the length and digits are not checked here.
     */
    public final PtCardBrand detectBrandFromPan(String pan) {
        if (TextUtils.isEmpty(pan)) {
            return PtCardBrand.PT_CARD_BRAND_UNKNOWN;
        }
        if (pan.startsWith("4")) {
            return PtCardBrand.PT_CARD_BRAND_VISA;
        } else if (pan.startsWith("5")) {
            return PtCardBrand.PT_CARD_BRAND_MASTERCARD;
        } else if (pan.startsWith("3")) {
            return PtCardBrand.PT_CARD_BRAND_AMEX;
        }
        return PtCardBrand.PT_CARD_BRAND_UNKNOWN;
    }


    /**
     * Starts a thread that sleeps for time milliseconds and then ends. The calling thread does not
     * wait for it.
     */
    public final void pause(final long time) {
        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Waits delay milliseconds on its own thread, then builds a push message from the token id and
     * card id. The message goes to the PaymentOperation singleton as if it had arrived from
     * outside. Both result callbacks are empty, so the outcome is ignored. Each call starts a
     * separate thread, so two scheduled pushes for the same card both arrive.
     */
    public final void schedulePushMessage(final String cardId, final String tokenId, int delay) {
        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The builder takes the token id first and the card id second, and the first
                // PushMessageApp argument is left null.
                PushMessageApp pushMessageApp = new PushMessageApp(null, new PushMessageAppBuilder(tokenId, cardId).build());

                PaymentOperation.getInstance().processPushMessage(pushMessageApp, new PaymentOperation.ResultListener() {
                    @Override
                    public void onSuccess(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int i, RequestState requestState) {

                    }

                    @Override
                    public void onFail(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int i, RequestState requestState) {

                    }
                });
            }
        }.start();
    }

    /**
     * Returns false for a null listener and logs an error each time. Workers call this before any
     * callback, so a null listener means the request is silently dropped.
     */
    public final boolean checkListener(BaseListener listener) {
        if (listener == null) {
            Logger.error(TAG, "listener is null. is it intended behavior?");
            return false;
        }
        return true;
    }

}
