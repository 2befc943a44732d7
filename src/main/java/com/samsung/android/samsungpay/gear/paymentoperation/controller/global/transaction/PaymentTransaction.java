/*
 * Declares the payment operations a caller can start, each taking its inputs followed by a
 * listener whose type decides which callbacks the caller must supply. Of its 48 methods, 46 return
 * a PtResultCode, fetchSyncString returns a String and getBmsStatus returns nothing. Many
 * unrelated operations share AsyncApiListener, so one implementation of it can serve them all.
 * Card enrollment, deletion, the IDV steps, the transit settings and the sync calls each have a
 * dedicated listener type.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction;

import android.os.Bundle;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.BillingInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardInfoSDK;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.VerifyIdvInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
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

import unnamed.SafeJsonObject;

public interface PaymentTransaction {
    /**
     * Card-scoped calls take the card id as a String in first position and the listener last; the
     * interface places no constraint on the id's format or on null.
     */
    PtResultCode checkCardStatus(String cardId, AsyncApiListener asyncApiListener);
    PtResultCode deleteCard(String cardId, DeleteCardListener deleteCardListener);
    /**
     * enrollCard and enrollCardSdk take the same BillingInfoApp but different card info and
     * listener types, so an implementation cannot route both through one callback type.
     */
    PtResultCode enrollCard(EnrollCardInfoApp enrollCardInfoApp, BillingInfoApp billingInfoApp, EnrollCardListener enrollCardListener);
    PtResultCode enrollCardSdk(EnrollCardInfoSDK enrollCardInfoSDK, BillingInfoApp billingInfoApp, EnrollCardSdkListener enrollCardSdkListener);
    /**
     * Unlike the rest, this returns a String, so a caller gets a value back in addition to handing
     * over a SyncApiListener.
     */
    String fetchSyncString(String key, SyncApiListener syncApiListener);
    PtResultCode getAvailableCardBrands(GetAvailableCardBrandListListener getAvailableCardBrandListListener);
    PtResultCode getCard(String cardId, GetCardListener getCardListener);
    PtResultCode getCardAttribute(String cardId, GetCardAttributeListener getCardAttributeListener);
    /**
     * Same inputs as getCardAttribute plus a boolean, and the same GetCardAttributeListener type,
     * so one listener class can handle replies from both calls.
     */
    PtResultCode getCardAttributeWithFlag(String cardId, boolean flag, GetCardAttributeListener getCardAttributeListener);
    PtResultCode getDeviceDataSolarisCard(GetDeviceDataSolarisCardListener getDeviceDataSolarisCardListener);
    PtResultCode getAppVersion(AsyncApiListener asyncApiListener);
    PtResultCode getImportCards(Bundle bundle, GetImportCardsListener getImportCardsListener);
    /**
     * Nothing in the interface bounds the long or the int, so any range check belongs to the
     * implementation.
     */
    PtResultCode getTransactionDetails(String cardId, long timestamp, int count, GetTransactionDetailsListener getTransactionDetailsListener);
    PtResultCode getTransitInfo(AsyncApiListener asyncApiListener);
    PtResultCode getTransitStatus(GetTransitStatusListener getTransitStatusListener);
    PtResultCode getWalletState(AsyncApiListener asyncApiListener);
    PtResultCode initializeService(AsyncApiListener asyncApiListener);
    PtResultCode provisionToken(String cardId, boolean flag, ProvisionTokenApiListener provisionTokenApiListener);
    PtResultCode refreshIdv(String cardId, RefreshIdvListener refreshIdvListener);
    PtResultCode requestCardDetail(String cardId, AsyncApiListener asyncApiListener);
    PtResultCode requestCardRefresh(String cardId, AsyncApiListener asyncApiListener);
    PtResultCode requestTokenInfo(String cardId, AsyncApiListener asyncApiListener);
    /**
     * The operation is selected by a bare int, so the compiler cannot reject an unknown code;
     * caller and implementation must agree on the values.
     */
    PtResultCode requestWithCode(int code, AsyncApiListener asyncApiListener);
    PtResultCode resetTransaction(AsyncApiListener asyncApiListener);
    PtResultCode selectIdv(IdvInfoVO idvInfoVO, SelectIdvApiListener selectIdvApiListener);
    /**
     * sendRequest and sendRequestMessage take the same JSON object and listener types, so nothing
     * in the types stops a caller from using one where the other is meant; sendWearableMessage
     * differs only in its listener type.
     */
    PtResultCode sendRequest(SafeJsonObject safeJsonObject, AsyncApiListener asyncApiListener);
    PtResultCode sendRequestMessage(SafeJsonObject safeJsonObject, AsyncApiListener asyncApiListener);
    PtResultCode sendWearableMessage(SafeJsonObject safeJsonObject, AsyncWearableApiListener asyncWearableApiListener);
    PtResultCode setDefaultPayApp(SetDefaultPayAppListener setDefaultPayAppListener);
    PtResultCode setTransitDefault(String cardId, SetTransitDefaultListener setTransitDefaultListener);
    PtResultCode setTransitStatus(int status, SetTransitStatusListener setTransitStatusListener);
    PtResultCode setWatchSetting(boolean enabled, AsyncApiListener asyncApiListener);
    PtResultCode startTransitService(AsyncApiListener asyncApiListener);
    PtResultCode stopTransitService(AsyncApiListener asyncApiListener);
    PtResultCode syncCardList(AsyncApiListener asyncApiListener);
    /**
     * syncExtendData takes a key and a value while syncExtendInfo takes only a key; both report to
     * SyncExtendApiListener.
     */
    PtResultCode syncExtendData(String key, String value, SyncExtendApiListener syncExtendApiListener);
    PtResultCode syncExtendInfo(String key, SyncExtendApiListener syncExtendApiListener);
    PtResultCode turnOnNfc(TurnOnNfcListener turnOnNfcListener);
    /**
     * updateCardInfo, updateCardStatus and addCardData all take a card id and a String value, so
     * their types alone do not keep the two strings from being swapped.
     */
    PtResultCode updateCardInfo(String cardId, String value, AsyncApiListener asyncApiListener);
    PtResultCode updateCardStatus(String cardId, String value, AsyncApiListener asyncApiListener);
    /**
     * The payload is typed Object and the listener is the base type, so the compiler checks
     * neither against the chosen EStatus; caller and implementation must agree on the payload for
     * each status.
     */
    PtResultCode updateOperationStatus(PaymentOperationStatus.EStatus paymentOperationStatus$EStatus, Object obj, BaseListener baseListener);
    PtResultCode verifyIdv(String cardId, VerifyIdvInfoApp verifyIdvInfoApp, VerifyIdvApiListener verifyIdvApiListener);
    PtResultCode verifyServiceState(AsyncApiListener asyncApiListener);
    PtResultCode clearCardData(AsyncApiListener asyncApiListener);
    PtResultCode addCardData(String cardId, String value, AsyncApiListener asyncApiListener);
    /**
     * The size is a separate long rather than taken from the array, so a caller passes both and
     * the signature does not require them to match.
     */
    PtResultCode uploadCardImage(String cardId, byte[] data, long size, AsyncApiListener asyncApiListener);
    PtResultCode getCardList(GetCardListListener getCardListListener);
    /**
     * Returns void, so the caller gets no PtResultCode here and hears back only through
     * GetBmsStatusListener.
     */
    void getBmsStatus(GetBmsStatusListener getBmsStatusListener);
}
