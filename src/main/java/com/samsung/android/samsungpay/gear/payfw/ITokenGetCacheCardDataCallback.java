package com.samsung.android.samsungpay.gear.payfw;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder callback the payment framework is given for tokenGetCacheCardData; the framework answers through it.
 */
public interface ITokenGetCacheCardDataCallback extends IInterface {

    abstract class Stub extends Binder implements ITokenGetCacheCardDataCallback {
        public static final String DESCRIPTOR = "com.samsung.android.samsungpay.gear.payfw.ITokenGetCacheCardDataCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process; null stays null.
         */
        public static ITokenGetCacheCardDataCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ITokenGetCacheCardDataCallback ? (ITokenGetCacheCardDataCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
