/*
 * Binder interface with a single call that returns a device ID string. asInterface returns the
 * in-process implementation when the binder holds one that implements this interface; otherwise it
 * wraps the binder in Proxy, which marshals the call across processes.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdService extends IInterface {

    public static abstract class Stub extends Binder implements DeviceIdService {
        public static DeviceIdService asInterface(IBinder value) {
            if (value == null) {
                return null;
            }
            IInterface iInterface = value.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
            return (iInterface == null || !(iInterface instanceof DeviceIdService)) ? new Proxy(value) : (DeviceIdService) iInterface;
        }

        public static class Proxy implements DeviceIdService {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getDeviceId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    // Transaction code 1 selects getDeviceId, and flag 0 makes the call
                    // synchronous, waiting for the reply.
                    remote.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply before the
                    // result is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    public String getDeviceId() throws RemoteException;
}
