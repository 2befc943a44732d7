package com.samsung.android.samsungpay.gear.payfw;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder callback the payment framework is given for tokenExcludeCard; the framework answers through it.
 */
public interface ITokenExcludeCardCallback extends IInterface {

    abstract class Stub extends Binder implements ITokenExcludeCardCallback {
        public static final String DESCRIPTOR = "com.samsung.android.samsungpay.gear.payfw.ITokenExcludeCardCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process; null stays null.
         */
        public static ITokenExcludeCardCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ITokenExcludeCardCallback ? (ITokenExcludeCardCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
