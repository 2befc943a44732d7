/*
 * Defines a one-method binder interface for posting a notification on behalf of a package.
 * Stub.asInterface turns an IBinder into a callable object, and Proxy marshals each call into a
 * Parcel sent under the INotificationSideChannel descriptor.
 */
package unnamed;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NotificationSideChannel extends IInterface {
    void postNotification(String packageName, int id, String tag, Notification notification) throws RemoteException;

    
    public abstract static class Stub extends Binder implements NotificationSideChannel {
        
        /**
         * Cast an IBinder object into an android.support.v4.app.INotificationSideChannel interface,
         * generating a proxy if needed.
         */
        public static NotificationSideChannel asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("android.support.v4.app.INotificationSideChannel");
            // A binder living in this process answers queryLocalInterface with its own
            // implementation, which is returned without wrapping; a remote binder is wrapped in a
            // Proxy.
            if (iin != null && iin instanceof NotificationSideChannel) {
                return (NotificationSideChannel) iin;
            }
            return new Proxy(obj);
        }
        
        /**
         * Returns the implementation a proxy falls back to when its transaction fails, or null.
         */
        public static NotificationSideChannel getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
        
        public static class Proxy implements NotificationSideChannel {
            public IBinder mRemote;
            /**
             * Fallback used when transact reports failure; being static, one value serves every
             * proxy, and it stays null unless assigned.
             */
            public static NotificationSideChannel sDefaultImpl;
            
            public Proxy(IBinder remote) {
                mRemote = remote;
            }
            
            @Override
            public IBinder asBinder() {
                return mRemote;
            }
            
            @Override
            public void postNotification(String packageName, int id, String tag, Notification notification) throws RemoteException {
                Parcel _data = Parcel.obtain();
                
                try {
                    // The descriptor token goes first so the receiver can check the interface; the
                    // following writes must keep the order the receiver reads them in.
                    _data.writeInterfaceToken("android.support.v4.app.INotificationSideChannel");
                    _data.writeString(packageName);
                    _data.writeInt(id);
                    _data.writeString(tag);
                    // A leading 1 or 0 tells the receiver whether a Notification follows, which is
                    // how null gets across.
                    if (notification != null) {
                        _data.writeInt(1);
                        notification.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply parcel makes this fire-and-forget: it returns
                    // without waiting for the receiver, and nothing comes back.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_postNotification, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().postNotification(packageName, id, tag, notification);
                        return;
                    }
                    return;
                } finally {
                    // Recycling in finally returns the parcel to the pool even when marshalling
                    // throws.
                    _data.recycle();
                }
            }
            
        }
        
        /**
         * The sole transaction code; the proxy and the receiving side must agree on it for
         * postNotification.
         */
        static final int TRANSACTION_postNotification = (FIRST_CALL_TRANSACTION);
    }
    
}
