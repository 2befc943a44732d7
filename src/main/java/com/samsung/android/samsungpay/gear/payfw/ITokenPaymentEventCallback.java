package com.samsung.android.samsungpay.gear.payfw;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder callback the payment framework is given for tokenSetPaymentEventCallback; the framework answers through it.
 */
public interface ITokenPaymentEventCallback extends IInterface {

    abstract class Stub extends Binder implements ITokenPaymentEventCallback {
        public static final String DESCRIPTOR = "com.samsung.android.samsungpay.gear.payfw.ITokenPaymentEventCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process; null stays null.
         */
        public static ITokenPaymentEventCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ITokenPaymentEventCallback ? (ITokenPaymentEventCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
