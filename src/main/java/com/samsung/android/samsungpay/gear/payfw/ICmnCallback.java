/*
 * Binder interface that carries a single int result code across processes. A caller gets an
 * ICmnCallback from Stub.asInterface: the object itself in the same process, otherwise a Proxy.
 * The Proxy writes the interface token and the code and sends transaction 1. On the receiving
 * side, Stub.onTransact checks the token, reads the code and calls the onComplete of the subclass.
 * A default implementation, settable once, stands in when the remote binder does not handle the
 * transaction.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICmnCallback extends IInterface {
    void onComplete(int responseCode) throws RemoteException;

    abstract class Stub extends Binder implements ICmnCallback {
        public static final String DESCRIPTOR = "com.samsung.android.samsungpay.gear.payfw.ICmnCallback";
        public static final int TRANSACTION_onComplete = 1;

        /**
         * Wraps a remote binder so that onComplete becomes a parceled transaction.
         */
        public static class Proxy implements ICmnCallback {
            public static ICmnCallback sDefaultImpl;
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
             * Blocks until the remote side replies; any exception written into the reply is
             * rethrown here by readException. The default implementation is tried only when
             * transact returns false and one has been set.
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
         * Null gives null; a same-process binder that implements this interface is returned
         * directly, and any other binder gets a Proxy.
         */
        public static ICmnCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ICmnCallback)) {
                return new Proxy(obj);
            }
            return (ICmnCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Transaction 1 verifies the token, then reads the one int the Proxy wrote and replies
         * with no exception.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // INTERFACE_TRANSACTION is answered with the descriptor.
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
         * Stores the first non-null implementation only, returning false for null or when one is
         * already set.
         */
        public static boolean setDefaultImpl(ICmnCallback impl) {
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static ICmnCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Does nothing on onComplete and returns no binder.
     */
    class Default implements ICmnCallback {
        public void onComplete(int responseCode) {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
