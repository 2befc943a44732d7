/*
 * Binder contract for three calls that each return a string: Proxy packs the arguments into a
 * Parcel after the interface token and sends them with a transaction code, and Stub checks the
 * token, unpacks the arguments in the same order, calls the method and writes the string back.
 * asInterface picks between the local object and a Proxy, so the same caller code works inside a
 * process or across processes. The transaction codes and the argument order are shared by both
 * sides and must be changed together.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * The transit card interface partner apps call through SWatchTransitOpenService: they read a
 * card's details, ask whether the card service can serve them and delete a card. Every answer is
 * a JSON string of a TransitAppResult. Stub is the service side, Proxy the calling side.
 */
public interface ITrafficCardService extends IInterface {

    String DESCRIPTOR = "com.samsung.android.samsungpay.gear.china.sdk.ITrafficCardService";

    String queryTrafficCardInfo(String cardAbbr, int dataType) throws RemoteException;

    String checkServiceStatus(Map paramMap) throws RemoteException;

    String deleteCard(Map paramMap) throws RemoteException;

    abstract class Stub extends Binder implements ITrafficCardService {

        /**
         * Codes start at FIRST_CALL_TRANSACTION and step by one; a Proxy and a Stub built with
         * different numbering would run the wrong method.
         */
        public static final int TRANSACTION_queryTrafficCardInfo = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_checkServiceStatus = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_deleteCard = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder is in this process, otherwise a proxy. */
        public static ITrafficCardService asInterface(IBinder binder) {
            // A null binder gives null, so callers must check the result before use.
            if (binder == null) {
                return null;
            }
            // queryLocalInterface finds the Stub only when it lives in this process; calls then
            // become direct method calls with no parceling.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITrafficCardService) {
                return (ITrafficCardService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the system's query for the descriptor, answered here
                // without a token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_queryTrafficCardInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String cardAbbr = data.readString();
                    int dataType = data.readInt();
                    String result = queryTrafficCardInfo(cardAbbr, dataType);
                    // Writing the no-exception marker first lets the proxy's readException pass
                    // before it reads the result string.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_checkServiceStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    // The map is read with this class's loader so that values of app-defined
                    // classes can be rebuilt from the parcel.
                    Map paramMap = data.readHashMap(getClass().getClassLoader());
                    String result = checkServiceStatus(paramMap);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_deleteCard: {
                    data.enforceInterface(DESCRIPTOR);
                    Map paramMap = data.readHashMap(getClass().getClassLoader());
                    String result = deleteCard(paramMap);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** Calls a service in another process through its binder. */
        public static class Proxy implements ITrafficCardService {

            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String queryTrafficCardInfo(String cardAbbr, int dataType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cardAbbr);
                    data.writeInt(dataType);
                    // Flags 0 make this a blocking two-way call that returns only once the service
                    // has written its reply.
                    remote.transact(TRANSACTION_queryTrafficCardInfo, data, reply, 0);
                    // readException rethrows an exception the service side reported; otherwise the
                    // reply string follows.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels go back to the pool whether the call succeeds or throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String checkServiceStatus(Map paramMap) throws RemoteException {
                return callWithMap(TRANSACTION_checkServiceStatus, paramMap);
            }

            @Override
            public String deleteCard(Map paramMap) throws RemoteException {
                return callWithMap(TRANSACTION_deleteCard, paramMap);
            }

            private String callWithMap(int code, Map paramMap) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null map is sent as an empty HashMap, so the service side reads a map
                    // rather than null.
                    data.writeMap(paramMap != null ? paramMap : new HashMap<>());
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
