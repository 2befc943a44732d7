/*
 * Binder interface for reporting an initialization result as an int code between processes.
 * Stub.asInterface yields the object itself for a same-process binder and a Proxy for any other.
 * Proxy.onComplete parcels the token and the code and calls transaction 1 on the remote binder.
 * Stub.onTransact reverses this and calls the subclass's onComplete. A static default
 * implementation, accepted only once, handles calls that the remote binder does not handle.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInitializationCallback extends IInterface {
    void onComplete(int responseCode) throws RemoteException;

    abstract class Stub extends Binder implements IInitializationCallback {
        public static final String DESCRIPTOR = "com.samsung.android.samsungpay.gear.payfw.IInitializationCallback";
        public static final int TRANSACTION_onComplete = 1;

        /**
         * Sender side: each onComplete call is turned into a transaction on mRemote.
         */
        public static class Proxy implements IInitializationCallback {
            public static IInitializationCallback sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Synchronous call (flags 0); readException rethrows whatever exception the receiver
             * reported. If transact returns false and a default implementation exists, the code
             * goes to that implementation instead.
             */
            public void onComplete(int responseCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(responseCode);
                    if (this.mRemote.transact(1, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onComplete(responseCode);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * For a same-process binder that implements this interface, that object is returned and no
         * parceling happens; for any other binder a Proxy is built; null returns null.
         */
        public static IInitializationCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IInitializationCallback)) {
                return new Proxy(obj);
            }
            return (IInitializationCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Transaction 1 checks the interface token, reads the int code in the order it was written
         * and writes an empty success reply.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // The reply is the descriptor so callers can identify the interface.
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            onComplete(data.readInt());
            reply.writeNoException();
            return true;
        }

        /**
         * Accepts only the first non-null implementation; null, or a second call, returns false.
         */
        public static boolean setDefaultImpl(IInitializationCallback impl) {
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static IInitializationCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Empty implementation; asBinder returns null.
     */
    class Default implements IInitializationCallback {
        public void onComplete(int responseCode) {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
