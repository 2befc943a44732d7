/*
 * Passes a result code and one string from a caller to a receiving object over Binder.
 * Stub.asInterface decides the route: a same-process receiver is called directly, while any other
 * binder is wrapped in a Proxy. Proxy.onComplete marshals the token, the code and the string and
 * blocks on transaction 1. On the receiving side, Stub.onTransact validates the token, unmarshals
 * the arguments in write order and invokes the subclass. An optional static fallback, shared
 * across proxies, takes over only when the receiver leaves the transaction unhandled.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISelectCardCallback extends IInterface {
    void onComplete(int resultCode, String result) throws RemoteException;

    abstract class Stub extends Binder implements ISelectCardCallback {
        public static final String DESCRIPTOR = "com.samsung.android.samsungpay.gear.payfw.ISelectCardCallback";
        /**
         * Must equal the literal 1 written in Proxy.onComplete and checked in onTransact.
         */
        public static final int TRANSACTION_onComplete = 1;

        public static class Proxy implements ISelectCardCallback {
            /**
             * Shared by all proxies of this interface, and written only through setDefaultImpl.
             */
            public static ISelectCardCallback sDefaultImpl;
            public IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.samsung.android.samsungpay.gear.payfw.ISelectCardCallback";
            }

            public void onComplete(int resultCode, String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.samsungpay.gear.payfw.ISelectCardCallback");
                    data.writeInt(resultCode);
                    // Written after the int; onTransact reads the int first, so this order must be
                    // kept on both sides.
                    data.writeString(result);
                    // Flags 0 wait for the reply. When transact returns false and a fallback
                    // exists, the call goes to the fallback; otherwise any exception recorded by
                    // the receiver is rethrown.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onComplete(resultCode, result);
                    }
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }
        }

        public Stub() {
            // Makes queryLocalInterface return this object, which is what lets asInterface skip
            // the Proxy inside one process.
            attachInterface(this, "com.samsung.android.samsungpay.gear.payfw.ISelectCardCallback");
        }

        public static ISelectCardCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.samsung.android.samsungpay.gear.payfw.ISelectCardCallback");
            // A binder from another process has no local interface, so it gets a Proxy; for
            // example, a binder received through a service connection to another app is wrapped
            // here.
            if (localInterface == null || !(localInterface instanceof ISelectCardCallback)) {
                return new Proxy(iBinder);
            }
            return (ISelectCardCallback) localInterface;
        }

        public static ISelectCardCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(ISelectCardCallback iSelectCardCallback) {
            // Only one fallback can be set: a null argument or an existing value makes this return
            // false.
            if (Proxy.sDefaultImpl != null || iSelectCardCallback == null) {
                return false;
            }
            Proxy.sDefaultImpl = iSelectCardCallback;
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    // Codes other than 1 and the descriptor query go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.samsung.android.samsungpay.gear.payfw.ISelectCardCallback");
                return true;
            }
            // Throws SecurityException if the caller's token differs from this descriptor, so
            // onComplete never runs for a mismatched parcel.
            data.enforceInterface("com.samsung.android.samsungpay.gear.payfw.ISelectCardCallback");
            onComplete(data.readInt(), data.readString());
            // Marks the reply as exception-free, so the Proxy's readException returns normally.
            reply.writeNoException();
            return true;
        }
    }

    /**
     * No-op implementation with no binder, usable as a quiet fallback.
     */
    class Default implements ISelectCardCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onComplete(int resultCode, String result) {
        }
    }
}
