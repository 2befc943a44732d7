/*
 * Binder interface for asking a remote service for an open ID. asInterface returns the in-process
 * implementation when the binder has one registered under the descriptor, otherwise a proxy that
 * writes the descriptor, package name, app ID and nonce to a parcel, runs transaction 1 and reads
 * back a string. A null binder gives null.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenIdInterface extends IInterface {

    abstract class OpenIdStub extends Binder implements OpenIdInterface {
        public static class OpenIdProxy implements OpenIdInterface {
            public IBinder mRemote;

            public OpenIdProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getOpenId(String packageName, String appID, String nonce) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    data.writeString(packageName);
                    data.writeString(appID);
                    data.writeString(nonce);
                    // Flags 0 make the call synchronous; readException rethrows any exception the
                    // remote side wrote before the result is read.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }


        public static OpenIdInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.heytap.openid.IOpenID");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof OpenIdInterface)) {
                return new OpenIdProxy(binder);
            }
            return (OpenIdInterface) queryLocalInterface;
        }
    }
}
