/*
 * Carries a result code plus two strings, result and extra, from a caller to a receiving object
 * over Binder. Callers obtain the interface through Stub.asInterface, which yields the local
 * object when one is registered in this process and wraps any other binder in a Proxy. The Proxy
 * flattens the three arguments into a Parcel in a fixed order and sends transaction 1.
 * Stub.onTransact reads them back in the same order before calling the concrete onComplete. A
 * process-wide fallback set once through setDefaultImpl covers receivers that do not handle the
 * transaction.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRewardsCallback extends IInterface {
    void onComplete(int resultCode, String result, String extra) throws RemoteException;

    abstract class Stub extends Binder implements IRewardsCallback {
        public static final String DESCRIPTOR = "com.samsung.android.samsungpay.gear.payfw.IRewardsCallback";
        /**
         * The literal 1 in Proxy.onComplete and onTransact stands for this value and must stay
         * equal to it.
         */
        public static final int TRANSACTION_onComplete = 1;

        public static class Proxy implements IRewardsCallback {
            /**
             * Static, so a single fallback serves every Proxy of this interface in the process.
             */
            public static IRewardsCallback sDefaultImpl;
            public IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.samsung.android.samsungpay.gear.payfw.IRewardsCallback";
            }

            public void onComplete(int resultCode, String result, String extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.samsungpay.gear.payfw.IRewardsCallback");
                    // The write order is the wire format: int, then result, then extra. Since both
                    // strings share a type, reordering on only one side swaps them with no error.
                    data.writeInt(resultCode);
                    // writeString accepts null, and the matching readString returns null, so
                    // either string may be absent.
                    data.writeString(result);
                    data.writeString(extra);
                    // A false return means the receiver did not handle code 1; the local fallback
                    // is used only in that case and only when one is set.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onComplete(resultCode, result, extra);
                    }
                } finally {
                    // Runs on every path, including exceptions, so both pooled parcels are
                    // released.
                    reply.recycle();
                    data.recycle();
                }
            }

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }
        }

        public Stub() {
            attachInterface(this, "com.samsung.android.samsungpay.gear.payfw.IRewardsCallback");
        }

        public static IRewardsCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.samsung.android.samsungpay.gear.payfw.IRewardsCallback");
            // A local object is used directly, so same-process calls skip Parcel copying.
            if (localInterface == null || !(localInterface instanceof IRewardsCallback)) {
                return new Proxy(iBinder);
            }
            return (IRewardsCallback) localInterface;
        }

        public static IRewardsCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IRewardsCallback iRewardsCallback) {
            // Rejects null and any second registration, returning false without replacing the
            // existing fallback.
            if (Proxy.sDefaultImpl != null || iRewardsCallback == null) {
                return false;
            }
            Proxy.sDefaultImpl = iRewardsCallback;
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
                // Answers a descriptor query with the interface name, letting the platform learn
                // which interface this binder serves.
                reply.writeString("com.samsung.android.samsungpay.gear.payfw.IRewardsCallback");
                return true;
            }
            data.enforceInterface("com.samsung.android.samsungpay.gear.payfw.IRewardsCallback");
            // Java evaluates arguments left to right, so the first readString becomes result and
            // the second becomes extra, matching the Proxy's write order.
            onComplete(data.readInt(), data.readString(), data.readString());
            reply.writeNoException();
            return true;
        }
    }

    class Default implements IRewardsCallback {
        public IBinder asBinder() {
            return null;
        }

        /**
         * Does nothing; as a fallback it lets unhandled calls complete without error.
         */
        public void onComplete(int resultCode, String result, String extra) {
        }
    }
}
