/*
 * Binder interface that delivers an authentication result, an int code and a string, across
 * processes. The sender wraps an IBinder with Stub.asInterface and calls onComplete; the Proxy
 * packs the arguments into a Parcel and sends them as transaction code 1. The receiver extends
 * Stub, whose onTransact unpacks the same two values in the same order and calls its own
 * onComplete. A static default implementation can be installed once and is used by the Proxy when
 * the remote binder does not handle the call.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAuthenticationCallback extends IInterface {
    void onComplete(int responseCode, String responseData) throws RemoteException;

    abstract class Stub extends Binder implements IAuthenticationCallback {
        public static final String DESCRIPTOR = "com.samsung.android.samsungpay.gear.payfw.IAuthenticationCallback";
        public static final int TRANSACTION_onComplete = 1;

        /**
         * Sender-side wrapper that turns onComplete into a Binder transaction on mRemote.
         */
        public static class Proxy implements IAuthenticationCallback {
            public static IAuthenticationCallback sDefaultImpl;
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
             * Sends synchronously (flags 0) and waits for the reply; readException rethrows any
             * exception the remote onComplete wrote into the reply. When transact returns false
             * and a default implementation is set, that implementation is called locally instead.
             */
            public void onComplete(int responseCode, String responseData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(responseCode);
                    _data.writeString(responseData);
                    if (this.mRemote.transact(1, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onComplete(responseCode, responseData);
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
         * Returns the local object itself when the binder lives in this process and implements the
         * interface, so calls skip parceling; any other binder is wrapped in a Proxy, and null
         * gives null.
         */
        public static IAuthenticationCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IAuthenticationCallback)) {
                return new Proxy(obj);
            }
            return (IAuthenticationCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Code 1 is TRANSACTION_onComplete: the interface token is checked, then the int and the
         * string are read in the order the Proxy wrote them.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // Answering it with the descriptor
                // lets a caller ask which interface this binder implements.
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            onComplete(data.readInt(), data.readString());
            reply.writeNoException();
            return true;
        }

        /**
         * Only the first non-null implementation is stored; later calls and null arguments return
         * false.
         */
        public static boolean setDefaultImpl(IAuthenticationCallback impl) {
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static IAuthenticationCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation with no binder behind it.
     */
    class Default implements IAuthenticationCallback {
        public void onComplete(int responseCode, String responseData) {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
