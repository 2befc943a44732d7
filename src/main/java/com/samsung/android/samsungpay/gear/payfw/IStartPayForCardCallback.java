/*
 * Reports a single int result code to a receiving object across a Binder boundary.
 * Stub.asInterface returns the registered local object for same-process callers and a Proxy for
 * any other binder. The Proxy writes the interface token and the code, then performs blocking
 * transaction 1. Stub.onTransact verifies the token and passes the code to the subclass's
 * onComplete. If the receiver does not handle the transaction, a static fallback installed once
 * through setDefaultImpl is called instead.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IStartPayForCardCallback extends IInterface {
    void onComplete(int resultCode) throws RemoteException;

    abstract class Stub extends Binder implements IStartPayForCardCallback {
        public static final String DESCRIPTOR = "com.samsung.android.samsungpay.gear.payfw.IStartPayForCardCallback";
        /**
         * Proxy and onTransact hard-code 1; all three must agree.
         */
        public static final int TRANSACTION_onComplete = 1;

        public static class Proxy implements IStartPayForCardCallback {
            /**
             * A single fallback for the whole process, read through Stub.getDefaultImpl on every
             * call.
             */
            public static IStartPayForCardCallback sDefaultImpl;
            public IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.samsung.android.samsungpay.gear.payfw.IStartPayForCardCallback";
            }

            public void onComplete(int resultCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.samsungpay.gear.payfw.IStartPayForCardCallback");
                    // The only argument; onTransact reads exactly one int after checking the
                    // token.
                    data.writeInt(resultCode);
                    // transact returns false only when the receiver did not handle code 1, and
                    // only then can the fallback take the call; otherwise the reply is checked.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        // Rethrows an exception marshalled by the receiver; a reply carrying
                        // writeNoException passes through.
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onComplete(resultCode);
                    }
                } finally {
                    // Runs whether the call succeeds or throws, so neither pooled parcel leaks.
                    reply.recycle();
                    data.recycle();
                }
            }

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }
        }

        public Stub() {
            // Attaching under the descriptor is what lets asInterface hand out this object
            // directly instead of a Proxy.
            attachInterface(this, "com.samsung.android.samsungpay.gear.payfw.IStartPayForCardCallback");
        }

        public static IStartPayForCardCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.samsung.android.samsungpay.gear.payfw.IStartPayForCardCallback");
            // A non-null local interface of another type also falls back to a Proxy, so the cast
            // below cannot fail.
            if (localInterface == null || !(localInterface instanceof IStartPayForCardCallback)) {
                return new Proxy(iBinder);
            }
            return (IStartPayForCardCallback) localInterface;
        }

        public static IStartPayForCardCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IStartPayForCardCallback iStartPayForCardCallback) {
            // Returns false and keeps the current value when a fallback already exists or the
            // argument is null.
            if (Proxy.sDefaultImpl != null || iStartPayForCardCallback == null) {
                return false;
            }
            Proxy.sDefaultImpl = iStartPayForCardCallback;
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                // Replies to the descriptor query with this interface's name.
                reply.writeString("com.samsung.android.samsungpay.gear.payfw.IStartPayForCardCallback");
                return true;
            }
            // Fails with SecurityException on a token mismatch before any argument is read.
            data.enforceInterface("com.samsung.android.samsungpay.gear.payfw.IStartPayForCardCallback");
            onComplete(data.readInt());
            reply.writeNoException();
            return true;
        }
    }

    /**
     * Empty implementation whose asBinder returns null; as the fallback it swallows unhandled
     * calls.
     */
    class Default implements IStartPayForCardCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onComplete(int resultCode) {
        }
    }
}
