/*
 * Sends a result code and one string from a caller to a receiving object over Binder.
 * Stub.asInterface either returns the same-process receiver or wraps the binder in a Proxy. The
 * Proxy encodes the token, the code and the string and waits on transaction 1. Stub.onTransact
 * decodes them in the same order and calls the concrete onComplete. A fallback held in a static
 * field, shared by every Proxy, runs only when the receiver does not handle the transaction.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISyncCardListCallback extends IInterface {
    void onComplete(int resultCode, String result) throws RemoteException;

    abstract class Stub extends Binder implements ISyncCardListCallback {
        public static final String DESCRIPTOR = "com.samsung.android.samsungpay.gear.payfw.ISyncCardListCallback";
        /**
         * Matches the literal 1 used by Proxy.onComplete and onTransact; changing one alone breaks
         * delivery.
         */
        public static final int TRANSACTION_onComplete = 1;

        public static class Proxy implements ISyncCardListCallback {
            /**
             * Static state shared by all proxies of this interface; setDefaultImpl lets it be set
             * only once.
             */
            public static ISyncCardListCallback sDefaultImpl;
            public IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.samsung.android.samsungpay.gear.payfw.ISyncCardListCallback";
            }

            public void onComplete(int resultCode, String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.samsungpay.gear.payfw.ISyncCardListCallback");
                    data.writeInt(resultCode);
                    // A null string is carried as null and comes back as null from readString on
                    // the receiving side.
                    data.writeString(result);
                    // Flags 0 block until the receiver replies. The fallback handles the call only
                    // when transact reports code 1 unhandled and a fallback is installed.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        // Surfaces an exception that the receiver wrote into the reply; otherwise
                        // it returns normally.
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onComplete(resultCode, result);
                    }
                } finally {
                    // Both parcels are recycled on every exit path, exceptions included.
                    reply.recycle();
                    data.recycle();
                }
            }

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }
        }

        public Stub() {
            // Registers this object so that queryLocalInterface finds it and same-process callers
            // avoid marshalling.
            attachInterface(this, "com.samsung.android.samsungpay.gear.payfw.ISyncCardListCallback");
        }

        public static ISyncCardListCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.samsung.android.samsungpay.gear.payfw.ISyncCardListCallback");
            // Binders from another process yield no local interface and are wrapped in a Proxy.
            if (localInterface == null || !(localInterface instanceof ISyncCardListCallback)) {
                return new Proxy(iBinder);
            }
            return (ISyncCardListCallback) localInterface;
        }

        public static ISyncCardListCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(ISyncCardListCallback iSyncCardListCallback) {
            // A second call, or a null argument, returns false and leaves the existing fallback
            // unchanged.
            if (Proxy.sDefaultImpl != null || iSyncCardListCallback == null) {
                return false;
            }
            Proxy.sDefaultImpl = iSyncCardListCallback;
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    // Other codes go to Binder, which handles the platform's own transactions.
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.samsung.android.samsungpay.gear.payfw.ISyncCardListCallback");
                return true;
            }
            // A token other than this descriptor raises SecurityException, so onComplete is not
            // called.
            data.enforceInterface("com.samsung.android.samsungpay.gear.payfw.ISyncCardListCallback");
            // Reads the int before the string, the same order the Proxy wrote them.
            onComplete(data.readInt(), data.readString());
            reply.writeNoException();
            return true;
        }
    }

    /**
     * Does nothing and exposes no binder; installing it as the fallback silences unhandled calls.
     */
    class Default implements ISyncCardListCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onComplete(int resultCode, String result) {
        }
    }
}
