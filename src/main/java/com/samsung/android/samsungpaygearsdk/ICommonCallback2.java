/*
 * Binder interface for a single remote call, notifyResult, which carries an endpoint name, a
 * success flag and an optional Bundle. Stub receives the call in the process that implements it,
 * and Proxy sends it from a process that holds only an IBinder. asInterface picks between them.
 * Both sides must write and read the parcel fields in the same order, under the same descriptor
 * string.
 */
package com.samsung.android.samsungpaygearsdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICommonCallback2 extends IInterface {
    public abstract void notifyResult(String endpoint, boolean isSuccess, Bundle result) throws RemoteException;

    public abstract static class Stub extends Binder implements ICommonCallback2 {
        /**
         * enforceInterface checks incoming calls against this string, and Proxy writes it as the
         * interface token, so both processes must use the identical value.
         */
        private static final String DESCRIPTOR = "com.samsung.android.samsungpaygearsdk.ICommonCallback";
        static final int TRANSACTION_notifyResult = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process queryLocalInterface returns the Stub itself and calls go direct;
         * otherwise each call goes through a Proxy over the binder.
         */
        public static ICommonCallback2 asInterface(IBinder binder) {

            if (binder == null) return null;

            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);

            if ((localInterface != null) && (localInterface instanceof ICommonCallback2)) {
                return (ICommonCallback2)localInterface;
            }

            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String endpoint;
            boolean isSuccess;
            Bundle result;
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_notifyResult:
                    data.enforceInterface(DESCRIPTOR);
                    endpoint = data.readString();
                    // The wire layout is the endpoint string, an int for the flag, then an int
                    // presence marker that, when non-zero, is followed by the Bundle; this order
                    // must match Proxy.notifyResult exactly.
                    isSuccess = (0 != data.readInt()) ? true : false;

                    if (0 != data.readInt()) {
                        result = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        result =null;
                    }
                    notifyResult(endpoint, isSuccess, result);
                    // Writes the no-exception header that the caller's readException consumes
                    // before it returns.
                    reply.writeNoException();
                    return true;
                    default:
                        // Unknown codes go to Binder's default handling, which covers only its own
                        // built-in transactions.
                        return super.onTransact(code, data, reply, flags);
            }
        }
        public static class Proxy implements ICommonCallback2{
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }
            public IBinder asBinder() {
                return mRemote;
            }
            public void notifyResult(String endpoint, boolean isSuccess, Bundle result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(endpoint);
                    data.writeInt(isSuccess ? 1 : 0);
                    // A null Bundle is sent as a 0 marker with nothing after it, and Stub turns
                    // that back into null.
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    }else {
                        data.writeInt(0);
                    }
                    // Flags of 0 make the call wait for the
                    // reply, and readException rethrows an exception raised remotely.
                    this.mRemote.transact(TRANSACTION_notifyResult, data, reply, 0);
                    reply.readException();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
