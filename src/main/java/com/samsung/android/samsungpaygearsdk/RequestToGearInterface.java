/*
 * Defines the binder contract between partner apps and the gear side together with both ends of
 * its wire format. A Proxy on the calling side writes the interface token and then its arguments
 * in a fixed order, and transacts with a numeric code; Stub.onTransact on the receiving side
 * checks the token, reads the arguments back in the same order, calls the abstract method and
 * writes an empty exception header followed by the result. Both sides share the transaction
 * constants and the readBundle and writeBundle pair, so a Bundle is framed the same way whichever
 * side writes it. A change to a method's arguments, their order or its code has to be made in the
 * Proxy method and the matching onTransact case alike, or each end misreads the other's parcels.
 */
package com.samsung.android.samsungpaygearsdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface a partner app (through ConnectionManager2 / GearPluginManager) uses to reach
 * this app's gear side; ReceiveFromMobileService.ServiceBinder implements it. Each request names
 * one watch action and carries an optional Bundle; most answer an int status, and results come
 * back later through the registered ICommonCallback2.
 *
 * sendRequest(caller, callback, bundle) registers the caller's callback (the bundle carries its
 * SDK "version"), registerCallback(callback, bundle) removes it again, and queryByName(caller)
 * answers 1 when that caller has a callback registered, 2 when not.
 */
public interface RequestToGearInterface extends IInterface {
    /**
     * Each method that takes only a Bundle travels the same way: interface token, the Bundle
     * framed by writeBundle, then an int read back from the reply; a null Bundle reaches the
     * implementation as null.
     */
    int requestGearPrivacyLock(Bundle bundle) throws RemoteException;

    int checkAppsVersion(Bundle bundle) throws RemoteException;

    int changeCardNickName(Bundle bundle) throws RemoteException;

    int startCAActivity(Bundle bundle) throws RemoteException;

    int getGearDeviceInfo(Bundle bundle) throws RemoteException;

    int getGearPayAppState(Bundle bundle) throws RemoteException;

    int deleteCardMetaData(Bundle bundle) throws RemoteException;

    int getUsingMobileDataExpiryTime(Bundle bundle) throws RemoteException;

    int resetData(Bundle bundle) throws RemoteException;

    /**
     * The only call whose result is a String; the Proxy reads it with readString after the
     * exception header, so null can come back.
     */
    String getSdkVersion(Bundle bundle) throws RemoteException;

    int updateApps(Bundle bundle) throws RemoteException;

    int updateApp(Bundle bundle) throws RemoteException;

    int releaseDozeMode(Bundle bundle) throws RemoteException;

    int getGearInfo(Bundle bundle) throws RemoteException;

    int putCLOList(Bundle bundle) throws RemoteException;

    int getUpdateInfo(Bundle bundle) throws RemoteException;

    int putCardMetaDataList(Bundle bundle) throws RemoteException;

    int endPayment(Bundle bundle) throws RemoteException;

    int reportBug(Bundle bundle) throws RemoteException;

    int cancelRegisterCard(Bundle bundle) throws RemoteException;

    int validateGearDevice(Bundle bundle) throws RemoteException;

    int makeCALog(Bundle bundle) throws RemoteException;

    /**
     * The name crosses as a bare String with no presence flag, unlike the Bundle arguments.
     */
    int queryByName(String name) throws RemoteException;

    /**
     * The boolean result crosses as an int, 1 for true and 0 for false.
     */
    boolean registerCallback(ICommonCallback2 callback, Bundle bundle) throws RemoteException;

    /**
     * Arguments are written as caller, callback binder, then Bundle, and onTransact reads them
     * back in exactly that order.
     */
    boolean sendRequest(String caller, ICommonCallback2 callback, Bundle bundle) throws RemoteException;

    /**
     * Receiving side: onTransact unpacks each call (transaction codes 1..25, in the order declared
     * above) and hands it to the implementation.
     */
    abstract class Stub extends Binder implements RequestToGearInterface {
        /**
         * Written as the interface token at the start of every Proxy call, checked by
         * enforceInterface in onTransact, returned for INTERFACE_TRANSACTION, and used as the key
         * for queryLocalInterface; both ends must use the same string.
         */
        public static final String DESCRIPTOR = "com.samsung.android.samsungpaygearsdk.RequestToGearInterface";

        /**
         * Codes follow the declaration order starting at 1, the value of FIRST_CALL_TRANSACTION; a
         * caller built with a different numbering would reach a different method, so existing
         * codes keep their numbers.
         */
        static final int TRANSACTION_requestGearPrivacyLock = 1;
        static final int TRANSACTION_checkAppsVersion = 2;
        static final int TRANSACTION_changeCardNickName = 3;
        static final int TRANSACTION_startCAActivity = 4;
        static final int TRANSACTION_getGearDeviceInfo = 5;
        static final int TRANSACTION_getGearPayAppState = 6;
        static final int TRANSACTION_deleteCardMetaData = 7;
        static final int TRANSACTION_getUsingMobileDataExpiryTime = 8;
        static final int TRANSACTION_resetData = 9;
        static final int TRANSACTION_getSdkVersion = 10;
        static final int TRANSACTION_updateApps = 11;
        static final int TRANSACTION_updateApp = 12;
        static final int TRANSACTION_releaseDozeMode = 13;
        static final int TRANSACTION_getGearInfo = 14;
        static final int TRANSACTION_putCLOList = 15;
        static final int TRANSACTION_getUpdateInfo = 16;
        static final int TRANSACTION_putCardMetaDataList = 17;
        static final int TRANSACTION_endPayment = 18;
        static final int TRANSACTION_reportBug = 19;
        static final int TRANSACTION_cancelRegisterCard = 20;
        static final int TRANSACTION_validateGearDevice = 21;
        static final int TRANSACTION_makeCALog = 22;
        /**
         * The first code whose call carries no Bundle; queryByName sends a bare String.
         */
        static final int TRANSACTION_queryByName = 23;
        static final int TRANSACTION_registerCallback = 24;
        /**
         * The highest code; the upper bound of 25 in onTransact has to move with it when a method
         * is added.
         */
        static final int TRANSACTION_sendRequest = 25;

        /**
         * attachInterface stores this object under DESCRIPTOR, which lets asInterface hand the
         * Stub itself back to callers in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, otherwise a Proxy. */
        public static RequestToGearInterface asInterface(IBinder binder) {
            // A null binder yields null rather than a Proxy.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In-process callers get the object itself, so their calls are plain method calls with
            // no parceling.
            if (local instanceof RequestToGearInterface) {
                return (RequestToGearInterface) local;
            }
            // Each call with a remote binder builds a new Proxy around it.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so the local object is returned.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Descriptor queries are answered before the token check because they carry no
            // interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 25 are left to Binder's own handling; code 26, for example, never
            // reaches the switch.
            if (code < FIRST_CALL_TRANSACTION || code > 25) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token differs from DESCRIPTOR, so a
            // parcel written for another interface is never unpacked.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                // Each case reads its arguments in the order the matching Proxy wrote them, calls
                // the implementation, then writes the exception header followed by the result.
                case TRANSACTION_requestGearPrivacyLock: {
                    Bundle bundle = readBundle(data);
                    int result = requestGearPrivacyLock(bundle);
                    // The Proxy's readException consumes this header before it reads the result,
                    // so this write has to come first.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_checkAppsVersion: {
                    Bundle bundle = readBundle(data);
                    int result = checkAppsVersion(bundle);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_changeCardNickName: {
                    Bundle bundle = readBundle(data);
                    int result = changeCardNickName(bundle);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_startCAActivity: {
                    Bundle bundle = readBundle(data);
                    int result = startCAActivity(bundle);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getGearDeviceInfo: {
                    Bundle bundle = readBundle(data);
                    int result = getGearDeviceInfo(bundle);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getGearPayAppState: {
                    Bundle bundle = readBundle(data);
                    int result = getGearPayAppState(bundle);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_deleteCardMetaData: {
                    Bundle bundle = readBundle(data);
                    int result = deleteCardMetaData(bundle);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getUsingMobileDataExpiryTime: {
                    Bundle bundle = readBundle(data);
                    int result = getUsingMobileDataExpiryTime(bundle);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_resetData: {
                    Bundle bundle = readBundle(data);
                    int result = resetData(bundle);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // Replies with a String rather than an int; the Proxy reads it with readString.
                case TRANSACTION_getSdkVersion: {
                    Bundle bundle = readBundle(data);
                    String result = getSdkVersion(bundle);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_updateApps: {
                    Bundle bundle = readBundle(data);
                    int result = updateApps(bundle);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_updateApp: {
                    Bundle bundle = readBundle(data);
                    int result = updateApp(bundle);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_releaseDozeMode: {
                    Bundle bundle = readBundle(data);
                    int result = releaseDozeMode(bundle);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getGearInfo: {
                    Bundle bundle = readBundle(data);
                    int result = getGearInfo(bundle);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_putCLOList: {
                    Bundle bundle = readBundle(data);
                    int result = putCLOList(bundle);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getUpdateInfo: {
                    Bundle bundle = readBundle(data);
                    int result = getUpdateInfo(bundle);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_putCardMetaDataList: {
                    Bundle bundle = readBundle(data);
                    int result = putCardMetaDataList(bundle);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_endPayment: {
                    Bundle bundle = readBundle(data);
                    int result = endPayment(bundle);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_reportBug: {
                    Bundle bundle = readBundle(data);
                    int result = reportBug(bundle);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_cancelRegisterCard: {
                    Bundle bundle = readBundle(data);
                    int result = cancelRegisterCard(bundle);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_validateGearDevice: {
                    Bundle bundle = readBundle(data);
                    int result = validateGearDevice(bundle);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_makeCALog: {
                    Bundle bundle = readBundle(data);
                    int result = makeCALog(bundle);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // Reads the name straight from the parcel; this call carries no Bundle flag.
                case TRANSACTION_queryByName: {
                    String name = data.readString();
                    int result = queryByName(name);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    // The callback arrives as a binder and is wrapped by
                    // ICommonCallback2.Stub.asInterface, giving the implementation an
                    // ICommonCallback2 it can call back through.
                    ICommonCallback2 callback = ICommonCallback2.Stub.asInterface(data.readStrongBinder());
                    Bundle bundle = readBundle(data);
                    boolean result = registerCallback(callback, bundle);
                    reply.writeNoException();
                    // True becomes 1 and false 0; the Proxy turns any nonzero value back into
                    // true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_sendRequest: {
                    // Caller string, then callback binder, then Bundle: the same order in which
                    // Proxy.sendRequest writes them.
                    String caller = data.readString();
                    ICommonCallback2 callback = ICommonCallback2.Stub.asInterface(data.readStrongBinder());
                    Bundle bundle = readBundle(data);
                    boolean result = sendRequest(caller, callback, bundle);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** A Bundle travels as 1 followed by its contents, or a lone 0 for null. */
        static Bundle readBundle(Parcel data) {
            // The flag is read first; only when it is nonzero does Bundle.CREATOR read the Bundle
            // contents that follow it.
            return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
        }

        /**
         * Mirror of readBundle: a null Bundle writes just 0, any other writes 1 and then its
         * contents, with write flags 0.
         */
        static void writeBundle(Parcel data, Bundle bundle) {
            if (bundle != null) {
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
        }

        /** Calling side: each method is one blocking transaction on the remote binder. */
        public static class Proxy implements RequestToGearInterface {
            /**
             * The remote binder every call transacts on; asBinder returns it.
             */
            public final IBinder remote;

            /**
             * Package-private, so code outside this package gets a Proxy through asInterface.
             */
            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this Proxy, so handing the interface on hands on
                // the underlying binder.
                return remote;
            }

            /**
             * Not declared in the interface; it gives callers holding the Proxy type the same
             * DESCRIPTOR that the Stub checks.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int requestGearPrivacyLock(Bundle bundle) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first because enforceInterface in onTransact checks it before
                    // reading anything else.
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    // Flags 0 makes the call synchronous: transact waits until onTransact has
                    // filled the reply.
                    remote.transact(TRANSACTION_requestGearPrivacyLock, data, reply, 0);
                    // Rethrows an exception the remote side wrote into the reply; otherwise it
                    // consumes the empty header that writeNoException wrote.
                    reply.readException();
                    // The int the implementation returned, read only after the header.
                    return reply.readInt();
                } finally {
                    // Recycled in finally so the pooled parcels go back on every path.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 2 with the same framing as requestGearPrivacyLock: token, flagged Bundle,
             * blocking transact, exception header, then an int.
             */
            @Override
            public int checkAppsVersion(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_checkAppsVersion, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 3; framed like the other Bundle calls, and the int status comes from the remote
             * implementation.
             */
            @Override
            public int changeCardNickName(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_changeCardNickName, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 4; the Bundle may be null, which writeBundle sends as a lone 0.
             */
            @Override
            public int startCAActivity(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_startCAActivity, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 5; the int is read only after readException has passed the header.
             */
            @Override
            public int getGearDeviceInfo(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_getGearDeviceInfo, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 6; same token, Bundle and reply layout as the calls above.
             */
            @Override
            public int getGearPayAppState(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_getGearPayAppState, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 7; a RemoteException from transact propagates to the caller after both parcels
             * are recycled.
             */
            @Override
            public int deleteCardMetaData(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_deleteCardMetaData, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 8; the reply holds the exception header and one int.
             */
            @Override
            public int getUsingMobileDataExpiryTime(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_getUsingMobileDataExpiryTime, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 9; framed like every Bundle-only call.
             */
            @Override
            public int resetData(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_resetData, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 10; the one Bundle call whose reply carries a String instead of an int.
             */
            @Override
            public String getSdkVersion(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_getSdkVersion, data, reply, 0);
                    reply.readException();
                    // May be null: readString returns whatever writeString put in the reply, null
                    // included.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 11; int reply after the header.
             */
            @Override
            public int updateApps(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_updateApps, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 12; same framing as updateApps, with its own code.
             */
            @Override
            public int updateApp(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_updateApp, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 13; token, flagged Bundle, blocking transact, int reply.
             */
            @Override
            public int releaseDozeMode(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_releaseDozeMode, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 14; framed like getGearDeviceInfo, but reaches a different method through its
             * code.
             */
            @Override
            public int getGearInfo(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_getGearInfo, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 15; the Bundle crosses behind its presence flag.
             */
            @Override
            public int putCLOList(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_putCLOList, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 16; int reply after the header.
             */
            @Override
            public int getUpdateInfo(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_getUpdateInfo, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 17; framed like putCLOList.
             */
            @Override
            public int putCardMetaDataList(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_putCardMetaDataList, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 18; same layout as the other Bundle calls.
             */
            @Override
            public int endPayment(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_endPayment, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 19; int reply after the header.
             */
            @Override
            public int reportBug(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_reportBug, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 20; token, flagged Bundle, blocking transact, int reply.
             */
            @Override
            public int cancelRegisterCard(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_cancelRegisterCard, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 21; same layout as the other Bundle calls.
             */
            @Override
            public int validateGearDevice(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_validateGearDevice, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 22, the last of the Bundle-only calls.
             */
            @Override
            public int makeCALog(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_makeCALog, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int queryByName(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The name is written bare, matching the data.readString() in onTransact.
                    data.writeString(name);
                    remote.transact(TRANSACTION_queryByName, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean registerCallback(ICommonCallback2 callback, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The callback travels as its binder, or null when none is given; the
                    // receiving side wraps it again with ICommonCallback2.Stub.asInterface.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                    // Any nonzero int means true; onTransact writes 1 or 0.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean sendRequest(String caller, ICommonCallback2 callback, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Caller first, then the callback binder, then the Bundle: the order in which
                    // the TRANSACTION_sendRequest case reads them.
                    data.writeString(caller);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_sendRequest, data, reply, 0);
                    reply.readException();
                    // True only when the remote side wrote a nonzero int.
                    return reply.readInt() != 0;
                } finally {
                    // Recycled on every path, including a RemoteException from transact or
                    // readException.
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
