/*
 * Delivers one int result code to a receiving object through Binder. Stub.asInterface turns an
 * IBinder into this interface, returning the receiver itself when it lives in the same process and
 * a Proxy otherwise. Proxy.onComplete writes the interface token and the code into a Parcel and
 * sends transaction 1. Stub.onTransact checks the token, reads the code back and calls the
 * subclass's onComplete. A static fallback, shared by every Proxy of this interface, runs only
 * when the receiver reports the transaction as unhandled.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INotifyDeviceInitializedCallback extends IInterface {
    void onComplete(int resultCode) throws RemoteException;

    abstract class Stub extends Binder implements INotifyDeviceInitializedCallback {
        public static final String DESCRIPTOR = "com.samsung.android.samsungpay.gear.payfw.INotifyDeviceInitializedCallback";
        /**
         * Proxy.onComplete and onTransact use the literal 1 instead of this constant, so all three
         * must change together or calls arrive as unknown codes.
         */
        public static final int TRANSACTION_onComplete = 1;

        public static class Proxy implements INotifyDeviceInitializedCallback {
            public static INotifyDeviceInitializedCallback sDefaultImpl;
            public IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.samsung.android.samsungpay.gear.payfw.INotifyDeviceInitializedCallback";
            }

            public void onComplete(int resultCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.samsungpay.gear.payfw.INotifyDeviceInitializedCallback");
                    data.writeInt(resultCode);
                    // Flags 0 make this a blocking two-way call. A false return means the receiver
                    // did not handle code 1; only then, and only when a fallback is installed,
                    // does the call run locally instead of reading the reply.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        // Rethrows an exception that the receiver recorded in the reply; after
                        // writeNoException on the other side it returns quietly.
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onComplete(resultCode);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }
        }

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface in asInterface find this
            // object for callers in the same process.
            attachInterface(this, "com.samsung.android.samsungpay.gear.payfw.INotifyDeviceInitializedCallback");
        }

        public static INotifyDeviceInitializedCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.samsung.android.samsungpay.gear.payfw.INotifyDeviceInitializedCallback");
            if (localInterface == null || !(localInterface instanceof INotifyDeviceInitializedCallback)) {
                return new Proxy(iBinder);
            }
            return (INotifyDeviceInitializedCallback) localInterface;
        }

        public static INotifyDeviceInitializedCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(INotifyDeviceInitializedCallback iNotifyDeviceInitializedCallback) {
            // The first non-null value wins; later calls return false and keep the fallback
            // already installed.
            if (Proxy.sDefaultImpl != null || iNotifyDeviceInitializedCallback == null) {
                return false;
            }
            Proxy.sDefaultImpl = iNotifyDeviceInitializedCallback;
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
                reply.writeString("com.samsung.android.samsungpay.gear.payfw.INotifyDeviceInitializedCallback");
                return true;
            }
            // Throws SecurityException when the parcel's token is not this descriptor, so
            // onComplete is reached only by matching callers.
            data.enforceInterface("com.samsung.android.samsungpay.gear.payfw.INotifyDeviceInitializedCallback");
            onComplete(data.readInt());
            reply.writeNoException();
            return true;
        }
    }

    /**
     * No-op implementation; when installed with setDefaultImpl it makes unhandled calls finish
     * silently.
     */
    class Default implements INotifyDeviceInitializedCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onComplete(int resultCode) {
        }
    }
}
