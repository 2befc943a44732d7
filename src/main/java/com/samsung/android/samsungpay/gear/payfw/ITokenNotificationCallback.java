package com.samsung.android.samsungpay.gear.payfw;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder callback the payment framework is given for tokenSetNotificationCallback; the framework answers through it.
 */
public interface ITokenNotificationCallback extends IInterface {

    abstract class Stub extends Binder implements ITokenNotificationCallback {
        public static final String DESCRIPTOR = "com.samsung.android.samsungpay.gear.payfw.ITokenNotificationCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process; null stays null.
         */
        public static ITokenNotificationCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ITokenNotificationCallback ? (ITokenNotificationCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
