package com.samsung.android.samsungpay.gear.payfw;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder callback the payment framework is given for tokenNotifyClientConnected; the framework answers through it.
 */
public interface ITokenNotifyClientConnectedCallback extends IInterface {

    abstract class Stub extends Binder implements ITokenNotifyClientConnectedCallback {
        public static final String DESCRIPTOR = "com.samsung.android.samsungpay.gear.payfw.ITokenNotifyClientConnectedCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process; null stays null.
         */
        public static ITokenNotifyClientConnectedCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ITokenNotifyClientConnectedCallback ? (ITokenNotifyClientConnectedCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
