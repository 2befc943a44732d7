/*
 * Delivers a completion result, one int status and four strings, to a callback object that may
 * live in another process, using Android Binder. Stub.asInterface gives callers the local Stub
 * when it is in this process and a Proxy otherwise. The Proxy packs the arguments into a Parcel
 * under transaction code 1, and the receiving Stub's onTransact unpacks them in the same order
 * before calling the subclass's onComplete. One process-wide fallback, held in Proxy.sDefaultImpl,
 * is used only when the remote side does not handle the call.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITokenSelectIdvCallback extends IInterface {
    /**
     * Parameter order is the wire order: the Proxy writes status and then first through fourth,
     * and onTransact reads them back the same way, so a change here has to be made on both sides.
     */
    void onComplete(int status, String first, String second, String third, String fourth) throws RemoteException;

    public static abstract class Stub extends Binder implements ITokenSelectIdvCallback {
        /**
         * The Proxy writes this string as the interface token and enforceInterface checks it, so
         * both processes must agree on it.
         */
        public static final String DESCRIPTOR = "com.samsung.android.samsungpay.gear.payfw.ITokenSelectIdvCallback";
        public static final int TRANSACTION_onComplete = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a Stub created in this process is returned as is, which skips
         * marshalling, and any other binder is wrapped in a new Proxy.
         */
        public static ITokenSelectIdvCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof ITokenSelectIdvCallback)) {
                return new Proxy(binder);
            }
            return (ITokenSelectIdvCallback) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                onComplete(data.readInt(), data.readString(), data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        public static class Proxy implements ITokenSelectIdvCallback {
            public static ITokenSelectIdvCallback sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.samsung.android.samsungpay.gear.payfw.ITokenSelectIdvCallback
            public void onComplete(int status, String first, String second, String third, String fourth) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(status);
                    data.writeString(first);
                    data.writeString(second);
                    data.writeString(third);
                    data.writeString(fourth);
                    // transact returns false when the remote did not handle code 1; only then, and
                    // only with a fallback set, is the call redirected to it, otherwise
                    // readException rethrows whatever the remote reported.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onComplete(status, first, second, third, fourth);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static boolean setDefaultImpl(ITokenSelectIdvCallback impl) {
            // Set-once: a null argument or an already stored fallback leaves the field unchanged
            // and returns false.
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static ITokenSelectIdvCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    class Default implements ITokenSelectIdvCallback {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.samsung.android.samsungpay.gear.payfw.ITokenSelectIdvCallback
        public void onComplete(int status, String first, String second, String third, String fourth) {
        }
    }
}
