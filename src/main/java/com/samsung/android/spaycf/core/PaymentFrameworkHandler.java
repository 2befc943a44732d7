/*
 * Requests are registered in the constructor: one MessageHandler per request type, keyed by the
 * type number. handleMessage runs on the framework thread and drops any message whose obj is not a
 * PaymentFrameworkMessage or whose type has no entry. Otherwise it runs the entry with the
 * framework app's context. Each entry reads its arguments at the indexes where the matching
 * PaymentFrameworkMessage.obtainMessage overload stored them, so the two files must agree on
 * argument order. Attribute lookups answer through answerAttributes; the other entries pass their
 * arguments to BinAttributeManager, CardEnroller or BmsProcessor.
 */
package com.samsung.android.spaycf.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.samsung.android.spaycf.appinterface.BillingInfo;
import com.samsung.android.spaycf.appinterface.CardAttributes;
import com.samsung.android.spaycf.appinterface.EnrollCardInfo;
import com.samsung.android.spaycf.appinterface.IBmsStatusCallback;
import com.samsung.android.spaycf.appinterface.ICardAttributeCallback;
import com.samsung.android.spaycf.appinterface.ICardNameCallback;
import com.samsung.android.spaycf.appinterface.ICommonCallback;
import com.samsung.android.spaycf.appinterface.IPreEnrollCardCallback;
import com.samsung.android.spaycf.core.processors.BmsProcessor;
import com.samsung.android.spaycf.core.processors.CardEnroller;
import com.samsung.android.spaycf.core.wsm.WsmUtility;

import unnamed.MessageHandler;
import unnamed.SpayLog;

/**
 * Runs the payment framework's requests, one at a time on the framework thread. Each request type
 * has its MessageHandler; the result goes to the request's callback.
 */
public class PaymentFrameworkHandler extends Handler {
    private static final String TAG = "PaymentFrameworkHandler";

    /**
     * Error codes the callbacks get: an unknown card range and a range that is not supported.
     */
    public static final int ERROR_INVALID_CARD = -10;
    public static final int ERROR_CARD_NOT_SUPPORTED = -207;

    /**
     * Filled only in the constructor and read afterwards on the looper thread. A second put for
     * the same type would replace the first entry.
     */
    private final SparseArray<MessageHandler> handlers = new SparseArray<>();

    public PaymentFrameworkHandler(Looper looper) {
        super(looper);
        // The enroll overload stores info, billing, WsmUtility and callback at 0 to 3.
        // CardEnroller takes the callback (3) before the WsmUtility (2), so the indexes are not in
        // ascending order here.
        handlers.put(PaymentFrameworkMessage.TYPE_ENROLL_CARD, (context, message) -> new CardEnroller(
                message.get(0, EnrollCardInfo.class), message.get(1, BillingInfo.class),
                message.get(3, IPreEnrollCardCallback.class), message.get(2, WsmUtility.class)).process());
        // The id at index 0 is looked up as a PAN. The callback sits at index 2 because this
        // overload puts a Boolean at index 1. true marks the result as found by PAN.
        handlers.put(PaymentFrameworkMessage.TYPE_GET_CARD_ATTRIBUTES, (context, message) -> answerAttributes(
                message.get(0, String.class), BinAttributeManager.getBinAttribute(message.get(0, String.class)), true,
                message.get(2, ICardAttributeCallback.class)));
        // The lookup is by brand name, so the callback is at index 1 and the result is not marked
        // as PAN-validated.
        handlers.put(PaymentFrameworkMessage.TYPE_GET_CARD_ATTRIBUTES_BY_BRAND, (context, message) -> answerAttributes(
                message.get(0, String.class), BinAttributeManager.getBinAttributeByCardBrand(message.get(0, String.class)),
                false, message.get(1, ICardAttributeCallback.class)));
        // These overloads store an id at 0 and the callback at 1. Only the callback is read, and
        // BinAttributeManager answers it directly.
        handlers.put(PaymentFrameworkMessage.TYPE_GET_AVAILABLE_CARD_BRANDS, (context, message) ->
                BinAttributeManager.getAvailableCardBrandList(message.get(1, ICardNameCallback.class)));
        handlers.put(PaymentFrameworkMessage.TYPE_GET_BMS_STATUS, (context, message) ->
                BinAttributeManager.getBmsStatus(message.get(1, IBmsStatusCallback.class)));
        // Reads type id, value, options and callback from indexes 0 to 3, matching the
        // five-argument obtainMessage overload.
        handlers.put(PaymentFrameworkMessage.TYPE_UPDATE_BIN_ATTRIBUTE, (context, message) -> BmsProcessor.getInstance(
                context, message.get(0, String.class), message.get(1, String.class), message.get(2, Bundle.class),
                message.get(3, ICommonCallback.class)).process());
    }

    /**
     * Queues a request; it runs after the ones before it.
     */
    public void sendMessageInternal(Message message) {
        // Messages sent with no delay run in the order they were queued, on this handler's looper
        // thread.
        sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        // get on a message of another kind would have nothing to read, so such messages are logged
        // and dropped.
        if (!(msg.obj instanceof PaymentFrameworkMessage)) {
            SpayLog.error(TAG, "not a framework request: " + msg.what);
            return;
        }
        MessageHandler handler = handlers.get(msg.what);
        if (handler == null) {
            SpayLog.error(TAG, "no handler for request " + msg.what);
            return;
        }
        // Requests reach this handler through the framework app that created it, so
        // getInstance(null) returns that instance and its application context.
        Context context = PaymentFrameworkApp.getInstance(null).getContext();
        handler.run(context, (PaymentFrameworkMessage) msg.obj);
    }

    /**
     * A missing callback means nobody can be told, so nothing is built. An unknown range gives
     * onFail(-10, null). A range marked not supported gives onFail(-207, attributes), so the
     * caller still sees brand and length. Any other range gives onSuccess with the caller's id.
     */
    private static void answerAttributes(String id, BinAttributeBase attribute, boolean byPan,
            ICardAttributeCallback callback) {
        if (callback == null) {
            return;
        }
        if (attribute == null) {
            callback.onFail(ERROR_INVALID_CARD, null);
            return;
        }
        CardAttributes attributes = toCardAttributes(attribute, byPan);
        if (attribute.isNotSupported()) {
            callback.onFail(ERROR_CARD_NOT_SUPPORTED, attributes);
            return;
        }
        callback.onSuccess(id, attributes);
    }

    /**
     * Copies the range's rules field by field. panValidated records whether the range was found by
     * PAN (true) or by brand (false).
     */
    private static CardAttributes toCardAttributes(BinAttributeBase attribute, boolean panValidated) {
        CardAttributes attributes = new CardAttributes();
        attributes.setCardBrand(attribute.getCardBrand());
        attributes.setPanLen(attribute.getPanLen());
        attributes.setLocalCardNetworkName(attribute.getLocalCardNetworkName());
        attributes.setCvvRequired(attribute.isCvvRequired());
        attributes.setExpiryRequired(attribute.isExpiryRequired());
        attributes.setZipRequired(attribute.isZipRequired());
        attributes.setBillingInfoRequired(attribute.isBillingInfoRequired());
        attributes.setIssuingDateRequired(attribute.isIssuingDateRequired());
        attributes.setVerifyingCardHolderNameRequired(attribute.isVerifyingCardHolderNameRequired());
        attributes.setLoggingIssuerRequired(attribute.isLoggingIssuerRequired());
        attributes.setPanValidated(panValidated);
        attributes.setFeaturesList(attribute.getFeaturesList());
        attributes.setFeatureList(attribute.getFeatureList());
        return attributes;
    }
}
