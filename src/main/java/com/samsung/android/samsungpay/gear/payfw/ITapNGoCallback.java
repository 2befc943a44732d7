/*
 * Moves a result code and a string from a caller to a receiving object through Binder.
 * Stub.asInterface hands back the receiver itself in the same process and otherwise wraps the
 * binder in a Proxy. Proxy.onComplete places the token, the int and the string in a Parcel and
 * makes blocking transaction 1. Stub.onTransact validates the token and rebuilds the call on the
 * subclass. A process-wide static fallback applies only when the receiver does not handle the
 * transaction.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITapNGoCallback extends IInterface {
    void onComplete(int resultCode, String result) throws RemoteException;

    abstract class Stub extends Binder implements ITapNGoCallback {
        public static final String DESCRIPTOR = "com.samsung.android.samsungpay.gear.payfw.ITapNGoCallback";
        /**
         * Equal to the literal 1 that both sides use; the three must be changed together.
         */
        public static final int TRANSACTION_onComplete = 1;

        public static class Proxy implements ITapNGoCallback {
            /**
             * One fallback per process for this interface, set at most once by setDefaultImpl.
             */
            public static ITapNGoCallback sDefaultImpl;
            public IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.samsung.android.samsungpay.gear.payfw.ITapNGoCallback";
            }

            public void onComplete(int resultCode, String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.samsungpay.gear.payfw.ITapNGoCallback");
                    data.writeInt(resultCode);
                    // The string follows the int, and onTransact reads it second; null is allowed
                    // and arrives as null.
                    data.writeString(result);
                    // When transact returns false the receiver has not handled code 1, and only
                    // then does an installed fallback receive the call.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        // Rethrows any exception the receiver recorded; a reply carrying
                        // writeNoException returns quietly.
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onComplete(resultCode, result);
                    }
                } finally {
                    // The finally block releases both parcels on success and on failure.
                    reply.recycle();
                    data.recycle();
                }
            }

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }
        }

        public Stub() {
            // Without this registration, asInterface would wrap even same-process objects in a
            // Proxy.
            attachInterface(this, "com.samsung.android.samsungpay.gear.payfw.ITapNGoCallback");
        }

        public static ITapNGoCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.samsung.android.samsungpay.gear.payfw.ITapNGoCallback");
            // A local object of the right type is returned unchanged, so same-process calls avoid
            // Parcel copying.
            if (localInterface == null || !(localInterface instanceof ITapNGoCallback)) {
                return new Proxy(iBinder);
            }
            return (ITapNGoCallback) localInterface;
        }

        public static ITapNGoCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(ITapNGoCallback iTapNGoCallback) {
            // Refuses null and any replacement, returning false in both cases.
            if (Proxy.sDefaultImpl != null || iTapNGoCallback == null) {
                return false;
            }
            Proxy.sDefaultImpl = iTapNGoCallback;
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
                // Answers the descriptor query with this interface's name.
                reply.writeString("com.samsung.android.samsungpay.gear.payfw.ITapNGoCallback");
                return true;
            }
            // A mismatched token raises SecurityException before the arguments are read.
            data.enforceInterface("com.samsung.android.samsungpay.gear.payfw.ITapNGoCallback");
            onComplete(data.readInt(), data.readString());
            reply.writeNoException();
            return true;
        }
    }

    class Default implements ITapNGoCallback {
        public IBinder asBinder() {
            return null;
        }

        /**
         * Empty body, so as a fallback it quietly absorbs unhandled calls.
         */
        public void onComplete(int resultCode, String result) {
        }
    }
}
