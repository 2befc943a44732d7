/*
 * Reports completion with an int status and one string over Android Binder, using the same
 * local-or-proxy split as the other callbacks. Stub.asInterface hands back the in-process Stub
 * when available, otherwise a Proxy that writes the token, status and result into a Parcel and
 * sends code 1. The receiving Stub checks the token, reads status then result, and calls
 * onComplete. A static fallback stored in Proxy.sDefaultImpl is used only when the remote side
 * does not handle the call.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWsmCallback extends IInterface {
    /**
     * Status is written and read first and result second; swapping them on one side only would
     * misread the parcel.
     */
    void onComplete(int status, String result) throws RemoteException;

    public static abstract class Stub extends Binder implements IWsmCallback {
        public static final String DESCRIPTOR = "com.samsung.android.samsungpay.gear.payfw.IWsmCallback";
        public static final int TRANSACTION_onComplete = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWsmCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // An object found locally but not of this interface type is treated like a remote
            // binder and wrapped in a Proxy.
            if (localInterface == null || !(localInterface instanceof IWsmCallback)) {
                return new Proxy(binder);
            }
            return (IWsmCallback) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                onComplete(data.readInt(), data.readString());
                // Writing the no-exception marker lets the caller's readException return normally.
                reply.writeNoException();
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        public static class Proxy implements IWsmCallback {
            /**
             * Static and shared by every Proxy of this interface in the process.
             */
            public static IWsmCallback sDefaultImpl;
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

            @Override // com.samsung.android.samsungpay.gear.payfw.IWsmCallback
            public void onComplete(int status, String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(status);
                    data.writeString(result);
                    // Redirects to the fallback only when transact returns false and a fallback
                    // exists; otherwise readException rethrows any exception the remote wrote.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onComplete(status, result);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static boolean setDefaultImpl(IWsmCallback impl) {
            // Set-once: null or a second registration returns false, so the first non-null
            // fallback stays in place.
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static IWsmCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    class Default implements IWsmCallback {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.samsung.android.samsungpay.gear.payfw.IWsmCallback
        public void onComplete(int status, String result) {
        }
    }
}
