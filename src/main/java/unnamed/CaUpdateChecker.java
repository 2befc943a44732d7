/*
 * Carries calls between this app and a watch plugin service over Binder, using a Stub on the
 * serving side and a Proxy on the calling side. asInterface picks the Stub itself within one
 * process and a Proxy otherwise. For the two requests, the Proxy sends a CallbackBinder wrapping
 * the listener. The Stub turns that binder into a listener whose answers sendCallback posts back
 * one-way. Both ends must write and read parcels in the same order: token, code, bundle flag and
 * bundle, then two strings.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the watch plugin (Gear Plugin) service this app binds to: whether it is
 * updating the companion app (CA) right now, a gear-info request and an install request. Answers
 * to the two requests come back on callback binders that wrap the given listeners.
 */
public interface CaUpdateChecker extends IInterface {
    boolean isCaUpdating() throws RemoteException;

    /** True when the request was accepted; the result arrives on listener.onResult. */
    boolean fetchGearInfo(GearInfoCallback.Listener listener) throws RemoteException;

    /** True when the install was accepted; progress arrives on listener.onStatus. */
    boolean requestInstall(String[] appIds, InstallCallback.Listener listener) throws RemoteException;

    abstract class Stub extends Binder implements CaUpdateChecker {
        public static final String DESCRIPTOR = "com.samsung.android.gearpluginservice.ICaUpdateChecker";
        /**
         * CallbackBinder checks this token and sendCallback writes it, so the two must stay equal
         * or every callback is rejected.
         */
        static final String CALLBACK_DESCRIPTOR = DESCRIPTOR + ".Callback";
        /**
         * Proxy.call sends these codes and onTransact dispatches on them, so the service on the
         * other end must use the same numbering.
         */
        static final int TRANSACTION_isCaUpdating = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_fetchGearInfo = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_requestInstall = FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a local Stub is returned directly, so its calls skip parcels
         * entirely.
         */
        public static CaUpdateChecker asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof CaUpdateChecker) {
                return (CaUpdateChecker) local;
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
                case INTERFACE_TRANSACTION:
                    // Answered without enforceInterface, since this code only asks which interface
                    // the binder serves.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_isCaUpdating: {
                    // Throws SecurityException when the caller wrote a different interface token,
                    // before any method runs.
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isCaUpdating();
                    reply.writeNoException();
                    // The boolean goes as an int, 1 or 0; Proxy.call reads any nonzero value as
                    // true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_fetchGearInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // May be null; sendCallback then sends nothing, so the results of this request
                    // are dropped.
                    final IBinder cb = data.readStrongBinder();
                    boolean result = fetchGearInfo((resultCode, resultData) -> sendCallback(cb, resultCode, resultData, null, null));
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_requestInstall: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read in the order Proxy.call writes: the string array first, then the
                    // callback binder.
                    String[] appIds = data.createStringArray();
                    final IBinder cb = data.readStrongBinder();
                    // Status, id and error travel as the code and the two strings, with no bundle.
                    boolean result = requestInstall(appIds, (status, id, err) -> sendCallback(cb, status, null, id, err));
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** One-way call on a callback binder: code, optional Bundle, two strings. */
        static void sendCallback(IBinder cb, int code, Bundle bundle, String s1, String s2) {
            if (cb == null) {
                return;
            }
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken(CALLBACK_DESCRIPTOR);
                data.writeInt(code);
                // A 1 or 0 flag precedes the bundle so the reader knows whether one follows;
                // CallbackBinder reads it the same way.
                if (bundle != null) {
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeString(s1);
                data.writeString(s2);
                // FLAG_ONEWAY returns without waiting for the listener, so the reply parcel is
                // null; a RemoteException here is only logged, never rethrown.
                cb.transact(FIRST_CALL_TRANSACTION, data, null, FLAG_ONEWAY);
            } catch (RemoteException e) {
                SdkLog.warn("CaUpdateChecker", "callback failed: " + e);
            } finally {
                // Recycled in finally, so the parcel returns to the pool on success and on
                // failure.
                data.recycle();
            }
        }

        /** Local binder that hands a callback call to a gear-info or install listener. */
        static final class CallbackBinder extends Binder {
            final GearInfoCallback.Listener infoListener;
            final InstallCallback.Listener installListener;

            CallbackBinder(GearInfoCallback.Listener infoListener, InstallCallback.Listener installListener) {
                this.infoListener = infoListener;
                this.installListener = installListener;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Only FIRST_CALL_TRANSACTION carries a callback; other codes get Binder's default
                // handling.
                if (code != FIRST_CALL_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                data.enforceInterface(CALLBACK_DESCRIPTOR);
                int resultCode = data.readInt();
                Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                String s1 = data.readString();
                String s2 = data.readString();
                if (infoListener != null) {
                    // The gear-info listener never gets null: a missing bundle becomes an empty
                    // one.
                    infoListener.onResult(resultCode, bundle != null ? bundle : new Bundle());
                }
                // Both listeners run if both are set; Proxy builds each CallbackBinder with just
                // one of them.
                if (installListener != null) {
                    installListener.onStatus(resultCode, s1, s2);
                }
                return true;
            }
        }

        static final class Proxy implements CaUpdateChecker {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * isCaUpdating writes only the token, fetchGearInfo adds the callback binder, and
             * requestInstall writes the app id array before that binder.
             */
            private boolean call(int code, String[] appIds, IBinder callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == TRANSACTION_requestInstall) {
                        data.writeStringArray(appIds);
                    }
                    if (code != TRANSACTION_isCaUpdating) {
                        data.writeStrongBinder(callback);
                    }
                    // Flag 0 makes this a blocking call that waits for the Stub's reply.
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception the remote side wrote before its reply; otherwise the
                    // boolean int follows.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isCaUpdating() throws RemoteException {
                return call(TRANSACTION_isCaUpdating, null, null);
            }

            @Override
            public boolean fetchGearInfo(GearInfoCallback.Listener listener) throws RemoteException {
                return call(TRANSACTION_fetchGearInfo, null, new CallbackBinder(listener, null));
            }

            @Override
            public boolean requestInstall(String[] appIds, InstallCallback.Listener listener) throws RemoteException {
                return call(TRANSACTION_requestInstall, appIds, new CallbackBinder(null, listener));
            }
        }
    }
}
