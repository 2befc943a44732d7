/*
 * Stand-in for one of the Samsung Account service's binder interfaces (the account service is
 * outside this build): the interface of the account service that the app binds to for its access token.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the interface of the Samsung Account service that the app binds to for its access
 * token. Only the client side is here: {@link Stub#asInterface(IBinder)} wraps the binder the
 * service returned, and the calls go to the service through it, each with the interface token and
 * its arguments in order.
 * <p>
 * registerCallback registers the app's {@link ISACallback} callback and returns its id,
 * requestAccessToken asks for an access token to be delivered to that callback,
 * unregisterCallback removes the callback again.
 */
public interface ISAService extends IInterface {

    String registerCallback(String clientId, String clientSecret, String packageName, ISACallback callback) throws RemoteException;

    /**
     * Removes the callback registered under callbackId.
     *
     * @return false if the service refused it or could not be reached
     */
    boolean unregisterCallback(String callbackId);

    boolean requestAccessToken(int requestId, String callbackId, Bundle data) throws RemoteException;

    /**
     * The client side of the service binder.
     */
    abstract class Stub extends Binder implements ISAService {

        static final String DESCRIPTOR = "com.msc.sa.aidl.ISAService";

        static final int TRANSACTION_REGISTER_CALLBACK = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_UNREGISTER_CALLBACK = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_REQUEST_ACCESS_TOKEN = IBinder.FIRST_CALL_TRANSACTION + 2;

        /**
         * @return the service behind binder, or null for a null binder
         */
        public static ISAService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISAService) {
                return (ISAService) local;
            }
            return new Proxy(binder);
        }

        static final class Proxy implements ISAService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String registerCallback(String clientId, String clientSecret, String packageName, ISACallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(clientId);
                    data.writeString(clientSecret);
                    data.writeString(packageName);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_REGISTER_CALLBACK, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean unregisterCallback(String callbackId) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callbackId);
                    remote.transact(TRANSACTION_UNREGISTER_CALLBACK, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } catch (RemoteException e) {
                    return false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean requestAccessToken(int requestId, String callbackId, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(requestId);
                    data.writeString(callbackId);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_REQUEST_ACCESS_TOKEN, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
