/*
 * Carries a verification result, one int status and four strings, over Android Binder to a
 * callback object that may be in another process. Stub.asInterface returns the in-process Stub
 * directly, or a Proxy around a remote binder. The Proxy writes the interface token and arguments
 * into a Parcel and sends code 1, and the remote Stub's onTransact checks the token, reads the
 * values back in the same order and calls onComplete. A static fallback shared by every Proxy is
 * consulted only when the remote does not handle the transaction.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITokenVerifyIdvCallback extends IInterface {
    /**
     * The Proxy writes and onTransact reads the five arguments in exactly this order, so the two
     * must change together.
     */
    void onComplete(int status, String first, String second, String third, String fourth) throws RemoteException;

    public static abstract class Stub extends Binder implements ITokenVerifyIdvCallback {
        public static final String DESCRIPTOR = "com.samsung.android.samsungpay.gear.payfw.ITokenVerifyIdvCallback";
        public static final int TRANSACTION_onComplete = 1;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder find the object,
            // which is how asInterface avoids a Proxy for in-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        public static ITokenVerifyIdvCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof ITokenVerifyIdvCallback)) {
                return new Proxy(binder);
            }
            return (ITokenVerifyIdvCallback) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                // Rejects the call before reading any argument if the parcel's token differs from
                // DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                onComplete(data.readInt(), data.readString(), data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                // Codes other than 1 and INTERFACE_TRANSACTION fall through to Binder's default
                // handling; the interface query is answered with DESCRIPTOR.
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        public static class Proxy implements ITokenVerifyIdvCallback {
            public static ITokenVerifyIdvCallback sDefaultImpl;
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

            @Override // com.samsung.android.samsungpay.gear.payfw.ITokenVerifyIdvCallback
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
                    // A false return from transact means code 1 was not handled remotely; the
                    // fallback is used only in that case, and otherwise readException surfaces any
                    // remote exception.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onComplete(status, first, second, third, fourth);
                    }
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static boolean setDefaultImpl(ITokenVerifyIdvCallback impl) {
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static ITokenVerifyIdvCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation; asBinder returns null, so it has no Binder to hand to another process.
     */
    class Default implements ITokenVerifyIdvCallback {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.samsung.android.samsungpay.gear.payfw.ITokenVerifyIdvCallback
        public void onComplete(int status, String first, String second, String third, String fourth) {
        }
    }
}
