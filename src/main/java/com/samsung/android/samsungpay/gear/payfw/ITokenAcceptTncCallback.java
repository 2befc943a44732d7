package com.samsung.android.samsungpay.gear.payfw;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder callback the payment framework is given for tokenAcceptTnc; the framework answers through it.
 */
public interface ITokenAcceptTncCallback extends IInterface {

    abstract class Stub extends Binder implements ITokenAcceptTncCallback {
        public static final String DESCRIPTOR = "com.samsung.android.samsungpay.gear.payfw.ITokenAcceptTncCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process; null stays null.
         */
        public static ITokenAcceptTncCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ITokenAcceptTncCallback ? (ITokenAcceptTncCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
