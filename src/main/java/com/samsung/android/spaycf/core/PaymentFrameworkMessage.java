/*
 * Packs a request type and its arguments into an android.os.Message whose what is the type and
 * whose obj is the request. Each obtainMessage overload fixes the argument order for one kind of
 * request, and PaymentFrameworkHandler reads them back by index through get. A wrong or missing
 * argument therefore surfaces as null on the handler side, not as an exception.
 */
package com.samsung.android.spaycf.core;

import android.os.Bundle;
import android.os.Message;

import com.samsung.android.spaycf.appinterface.BillingInfo;
import com.samsung.android.spaycf.appinterface.EnrollCardInfo;
import com.samsung.android.spaycf.appinterface.IBmsStatusCallback;
import com.samsung.android.spaycf.appinterface.ICardAttributeCallback;
import com.samsung.android.spaycf.appinterface.ICardNameCallback;
import com.samsung.android.spaycf.appinterface.ICommonCallback;
import com.samsung.android.spaycf.appinterface.IPreEnrollCardCallback;
import com.samsung.android.spaycf.core.wsm.WsmUtility;

/**
 * A request to the payment framework: its type (the Message's what) and its arguments in the
 * order the obtainMessage overload took them. PaymentFrameworkHandler reads them back with the
 * typed getters.
 */
public class PaymentFrameworkMessage {
    /**
     * The handler keys its entries on these values. Both Message.what and the type field carry
     * them.
     */
    public static final int TYPE_GET_CARD_ATTRIBUTES = 14;
    public static final int TYPE_UPDATE_BIN_ATTRIBUTE = 44;
    public static final int TYPE_GET_BMS_STATUS = 50;
    public static final int TYPE_GET_CARD_ATTRIBUTES_BY_BRAND = 51;
    public static final int TYPE_GET_AVAILABLE_CARD_BRANDS = 56;
    public static final int TYPE_ENROLL_CARD = 10001;

    public final int type;
    private final Object[] args;

    private PaymentFrameworkMessage(int type, Object... args) {
        this.type = type;
        this.args = args;
    }

    /**
     * The Message has no target handler. It has to be sent through a Handler, for example
     * sendMessageInternal.
     */
    private static Message obtain(int type, Object... args) {
        return Message.obtain(null, type, new PaymentFrameworkMessage(type, args));
    }

    /**
     * Indexes: 0 card info, 1 billing info, 2 WsmUtility, 3 callback. Reordering here breaks the
     * handler's reads.
     */
    public static Message obtainMessage(int type, EnrollCardInfo enrollCardInfo, BillingInfo billingInfo,
            WsmUtility wsmUtility, IPreEnrollCardCallback callback) {
        return obtain(type, enrollCardInfo, billingInfo, wsmUtility, callback);
    }

    /**
     * Indexes: 0 id, 1 flag, 2 callback.
     */
    public static Message obtainMessage(int type, String id, Boolean flag, ICardAttributeCallback callback) {
        return obtain(type, id, flag, callback);
    }

    /**
     * Indexes: 0 id, 1 callback. The next two overloads use the same layout.
     */
    public static Message obtainMessage(int type, String id, ICardAttributeCallback callback) {
        return obtain(type, id, callback);
    }

    public static Message obtainMessage(int type, String id, ICardNameCallback callback) {
        return obtain(type, id, callback);
    }

    public static Message obtainMessage(int type, String id, IBmsStatusCallback callback) {
        return obtain(type, id, callback);
    }

    /**
     * Indexes: 0 type id, 1 value, 2 options, 3 callback.
     */
    public static Message obtainMessage(int type, String typeId, String value, Bundle options,
            ICommonCallback callback) {
        return obtain(type, typeId, value, options, callback);
    }

    public int size() {
        return args.length;
    }

    /**
     * The argument at index as the given type, or null when it is missing, null or of another type.
     */
    public <T> T get(int index, Class<T> type) {
        // isInstance is false for null, so a null argument also gives null. Example: with three
        // arguments, get(3, String.class) returns null, and get(1, String.class) returns null when
        // index 1 holds a Boolean.
        if (index < 0 || index >= args.length || !type.isInstance(args[index])) {
            return null;
        }
        return type.cast(args[index]);
    }
}
