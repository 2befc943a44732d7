/*
 * Defines a Binder IPC contract and supplies both of its ends. Each call carries an optional
 * Bundle, a string, or both with a callback, and returns an int, a boolean or a string.
 * Stub.asInterface gives a client either the local Stub itself, when the binder lives in the same
 * process, or a RequestToMobileProxy. The proxy flattens the arguments into a Parcel and calls
 * IBinder.transact with a fixed code from 1 to 25. On the receiving side, Stub.onTransact checks
 * the interface token, rebuilds the arguments in the same order, calls the abstract method a
 * subclass implements and writes the result back. The parcel carries no field names, so proxy
 * writes and stub reads must stay in step, code by code.
 */
package com.samsung.android.samsungpaygearsdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method can throw RemoteException. Through the proxy, it comes either from transact itself
 * or from readException, which rethrows on the caller's side an exception that the remote
 * implementation reported into the reply.
 */
public interface IRequestToMobileInterface extends IInterface
{
    /**
     * Transaction code 1, handled by case 1. The implementation's boolean crosses the process
     * boundary as the int 1 or 0 and is rebuilt by the proxy, so only true or false reaches the
     * caller.
     */
    boolean sendRequest(String caller, ICommonCallback2 callback, Bundle param)
            throws RemoteException;

    /**
     * Transaction code 2. Like sendRequest, but without the caller string.
     */
    boolean sendCallbackRequest(ICommonCallback2 callback, Bundle param)
            throws RemoteException;

    /**
     * Code 11. As in every Bundle method, a null Bundle is sent as a single 0 marker and reaches
     * the implementation as null, not as an empty Bundle.
     */
    abstract int getAuthResult(Bundle bundle) throws RemoteException;
    /**
     * Code 14. This is the only call whose reply is a string: the stub writes it with writeString
     * and the proxy reads it with readString, so a null result crosses as null.
     */
    abstract String getResultMessage(Bundle param) throws RemoteException;

    /**
     * Code 19. This is the only call that takes a bare string instead of a Bundle, so no presence
     * marker is written before it.
     */
    int queryVersion(String name) throws RemoteException;

    /**
     * Code 20. Codes do not follow declaration order, so look up the number in both the proxy
     * method and the matching stub case before changing either.
     */
    abstract int loadConfig(Bundle paramBundle) throws RemoteException;

    /**
     * Code 17, answered by case 17.
     */
    abstract int checkEligibility(Bundle paramBundle) throws RemoteException;

    /**
     * Code 5, answered by case 5.
     */
    abstract int removeCard(Bundle paramBundle) throws RemoteException;

    /**
     * Code 8, answered by case 8.
     */
    abstract int openWallet(Bundle paramBundle) throws RemoteException;

    /**
     * Code 9, answered by case 9.
     */
    abstract int closeWallet(Bundle paramBundle) throws RemoteException;

    /**
     * Code 13, answered by case 13.
     */
    abstract int getDeviceInfo(Bundle paramBundle) throws RemoteException;

    /**
     * Code 10, answered by case 10.
     */
    abstract int fetchTokenInfo(Bundle paramBundle) throws RemoteException;

    /**
     * Code 25, the highest code in use.
     */
    abstract int resetState(Bundle paramBundle) throws RemoteException;

    /**
     * Code 16, answered by case 16.
     */
    abstract int deleteToken(Bundle paramBundle) throws RemoteException;

    /**
     * Code 4, answered by case 4.
     */
    abstract int requestRefund(Bundle paramBundle) throws RemoteException;

    /**
     * Code 6, answered by case 6.
     */
    abstract int updateCard(Bundle paramBundle) throws RemoteException;

    /**
     * Code 7, answered by case 7.
     */
    abstract int fetchAccountInfo(Bundle paramBundle) throws RemoteException;

    /**
     * Code 18, answered by case 18.
     */
    abstract int verifyCardData(Bundle paramBundle) throws RemoteException;

    /**
     * Code 21, answered by case 21.
     */
    abstract int syncCardList(Bundle paramBundle) throws RemoteException;

    /**
     * Code 15, answered by case 15.
     */
    abstract int readPaymentInfo(Bundle paramBundle) throws RemoteException;

    /**
     * Code 3, the first of the Bundle-only codes. Codes 1 and 2 belong to the two calls that also
     * carry a callback.
     */
    abstract int startTransaction(Bundle paramBundle) throws RemoteException;

    /**
     * Code 12, answered by case 12.
     */
    abstract int getTransactionStatus(Bundle paramBundle) throws RemoteException;

    /**
     * Code 23, answered by case 23.
     */
    abstract int cancelPayment(Bundle paramBundle) throws RemoteException;

    /**
     * Code 24, answered by case 24.
     */
    abstract int updateSettings(Bundle paramBundle) throws RemoteException;

    /**
     * Code 22, answered by case 22.
     */
    abstract int validateSession(Bundle paramBundle) throws RemoteException;

    /**
     * This is the receiving end: a subclass implements the abstract methods. Because the
     * constructor attaches this object under the descriptor string, asInterface called with this
     * binder in the same process returns the object itself, and calls skip parceling entirely.
     */
    public static abstract class Stub extends Binder implements IRequestToMobileInterface
    {
        /**
         * This is the sending end for a binder from another process. It keeps no state besides the
         * remote binder, so every call follows the same steps: obtain two parcels, write the token
         * and arguments, transact synchronously, read the reply, then recycle.
         */
        public static class RequestToMobileProxy
                implements IRequestToMobileInterface
        {
            /**
             * This is the target of every transact call. asBinder also returns it, so a proxy
             * written into another parcel is sent as the original remote binder.
             */
            public IBinder remote;

            /**
             * Code 7. The steps here are shared by every Bundle-only method below. The data parcel
             * holds the interface token, then either 1 followed by the Bundle or just 0. The reply
             * holds the exception header and then one int.
             */
            @Override
            public int fetchAccountInfo(Bundle param)
                    throws RemoteException
            {
                // Both parcels come from the shared pool. The finally block returns them even when
                // transact or readException throws.
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                int i;
                try
                {
                    // The token must be written first, because the stub's enforceInterface reads
                    // it before anything else and rejects the call if the descriptor differs.
                    localParcel1.writeInterfaceToken("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    // The presence marker lets the receiver tell null from a Bundle. For example,
                    // a null param writes only 0; case 7 then reads 0 and passes null without
                    // reading further from the parcel.
                    if (param != null)
                    {
                        localParcel1.writeInt(1);
                        param.writeToParcel(localParcel1, 0);
                    }else{
                        localParcel1.writeInt(0);
                    }
                    // Flags 0 make this a blocking call. transact returns after the stub has
                    // filled localParcel2, or throws RemoteException if the call cannot be
                    // delivered.
                    this.remote.transact(7, localParcel1, localParcel2, 0);
                    // This must come before readInt. The reply starts with a header written by
                    // writeNoException or by an exception, and readException consumes it. If the
                    // header reports an exception, it is rethrown here and the int is never read.
                    localParcel2.readException();
                    // This is the int that case 7 wrote after writeNoException; its meaning is
                    // left to the implementation.
                    i = localParcel2.readInt();
                    return i;
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            /**
             * Code 18, with the same layout as fetchAccountInfo. The reply int is whatever
             * verifyCardData returned on the stub side.
             */
            @Override
            public int verifyCardData(Bundle param)
                    throws RemoteException
            {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                int i;
                try
                {
                    localParcel1.writeInterfaceToken("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    if (param != null)
                    {
                        localParcel1.writeInt(1);
                        param.writeToParcel(localParcel1, 0);
                    }else{
                        localParcel1.writeInt(0);
                    }
                    // Code 18 must equal the case label that calls verifyCardData. If the two
                    // drift apart, the stub runs a different method on the same Bundle without any
                    // error.
                    this.remote.transact(18, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    i = localParcel2.readInt();
                    return i;
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            /**
             * Code 24. The int is copied into j before the return, and the finally block then
             * recycles both parcels, so the value survives the recycling.
             */
            @Override
            public int updateSettings(Bundle param)
                    throws RemoteException
            {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    if (param != null)
                    {
                        localParcel1.writeInt(1);
                        param.writeToParcel(localParcel1, 0);
                    }else{
                        localParcel1.writeInt(0);
                    }
                    // Code 24 pairs with case 24, which calls updateSettings.
                    this.remote.transact(24, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    int j=localParcel2.readInt();
                    return j;
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            /**
             * Code 15: marker and Bundle only. Nothing is read from the reply beyond the exception
             * header and one int.
             */
            @Override
            public int readPaymentInfo(Bundle param)
                    throws RemoteException
            {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                int i;
                try
                {
                    localParcel1.writeInterfaceToken("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    if (param != null)
                    {
                        localParcel1.writeInt(1);
                        param.writeToParcel(localParcel1, 0);
                    }else{
                        localParcel1.writeInt(0);
                    }
                    // Code 15 pairs with case 15, which calls readPaymentInfo.
                    this.remote.transact(15, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    i = localParcel2.readInt();
                    return i;
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            /**
             * Code 23, handled by case 23 and shaped exactly like the other Bundle-only calls.
             */
            @Override
            public int cancelPayment(Bundle param)
                    throws RemoteException
            {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                int i;
                try
                {
                    localParcel1.writeInterfaceToken("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    if (param != null)
                    {
                        localParcel1.writeInt(1);
                        param.writeToParcel(localParcel1, 0);
                    }else{
                        localParcel1.writeInt(0);
                    }
                    // Code 23 pairs with case 23, which calls cancelPayment.
                    this.remote.transact(23, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    i = localParcel2.readInt();
                    return i;
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            /**
             * Code 3. Case 3 is the first stub case that reads only a marker and an optional
             * Bundle.
             */
            @Override
            public int startTransaction(Bundle param)
                    throws RemoteException
            {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                int i;
                try
                {
                    localParcel1.writeInterfaceToken("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    if (param != null)
                    {
                        localParcel1.writeInt(1);
                        param.writeToParcel(localParcel1, 0);
                    }else{
                        localParcel1.writeInt(0);
                    }
                    // Code 3 pairs with case 3, which calls startTransaction.
                    this.remote.transact(3, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    i = localParcel2.readInt();
                    return i;
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            /**
             * Code 12. The local named paramBundle holds the reply int, not a Bundle.
             */
            @Override
            public int getTransactionStatus(Bundle param)
                    throws RemoteException
            {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                int paramBundle;
                try
                {
                    localParcel1.writeInterfaceToken("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    if (param != null)
                    {
                        localParcel1.writeInt(1);
                        param.writeToParcel(localParcel1, 0);
                    }else{
                        localParcel1.writeInt(0);
                    }
                    // Code 12 pairs with case 12, which calls getTransactionStatus.
                    this.remote.transact(12, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    paramBundle = localParcel2.readInt();
                    return paramBundle;
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            /**
             * Code 22, handled by case 22. The parameter is named bundle here, but the wire layout
             * matches the other Bundle-only calls.
             */
            @Override
            public int validateSession(Bundle bundle)
                    throws RemoteException
            {
                Parcel localObject1 = Parcel.obtain();
                Parcel localObject2 = Parcel.obtain();
                int i;
                try
                {
                    localObject1.writeInterfaceToken("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    if (bundle != null)
                    {
                        localObject1.writeInt(1);
                        bundle.writeToParcel(localObject1, 0);
                    }else{
                        localObject1.writeInt(0);
                    }
                    // Code 22 pairs with case 22, which calls validateSession.
                    this.remote.transact(22, localObject1, localObject2, 0);
                    localObject2.readException();
                    i = localObject2.readInt();
                    return i;
                }
                finally
                {
                    localObject2.recycle();
                    localObject1.recycle();
                }
            }

            /**
             * Code 21, handled by case 21, with the same marker-then-Bundle request.
             */
            @Override
            public int syncCardList(Bundle bundle)
                    throws RemoteException
            {
                Parcel localObject1 = Parcel.obtain();
                Parcel localObject2 = Parcel.obtain();
                int i;
                try
                {
                    localObject1.writeInterfaceToken("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    if (bundle != null)
                    {
                        localObject1.writeInt(1);
                        bundle.writeToParcel(localObject1, 0);
                    }else{
                        localObject1.writeInt(0);
                    }
                    // Code 21 pairs with case 21, which calls syncCardList.
                    this.remote.transact(21, localObject1, localObject2, 0);
                    localObject2.readException();
                    i = localObject2.readInt();
                    return i;
                }
                finally
                {
                    localObject2.recycle();
                    localObject1.recycle();
                }
            }

            /**
             * Sends code 1 with caller, callback binder and Bundle, in that order. A reply int
             * of 0 becomes false and any other value becomes true, so a reply of 5 still reads as
             * true.
             */
            @Override
            public boolean sendRequest(String caller, ICommonCallback2 callback, Bundle param)
                    throws RemoteException
            {
                // On the wire the order is token, caller string, callback binder, marker, Bundle.
                // Case 1 reads them back in exactly that order, so adding a field on one side only
                // would shift every later read.
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                boolean bool;
                try
                {
                    localParcel1.writeInterfaceToken("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    // writeString accepts null, and case 1 passes the value it reads straight to
                    // sendRequest, so a null caller reaches the implementation as null.
                    localParcel1.writeString(caller);
                    IBinder localIBinder;
                    // A null callback is written as a null binder rather than skipped. This keeps
                    // the binder slot present, so the marker that follows sits where case 1
                    // expects it.
                    if (callback != null){
                        localIBinder = callback.asBinder();
                    }else{
                        localIBinder = null;
                    }
                    // writeStrongBinder sends the callback's binder object, not a copy of its
                    // state, so the remote side can later call back into this process through it.
                    localParcel1.writeStrongBinder(localIBinder);
                    if (param != null)
                    {
                        localParcel1.writeInt(1);
                        param.writeToParcel(localParcel1, 0);
                    }else{
                        localParcel1.writeInt(0);
                    }
                    this.remote.transact(1, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    int i;
                    i = localParcel2.readInt();
                    if (i == 0)
                    {
                        bool = false;
                    }else{
                        bool = true;
                    }
                }
                finally
                {
                    // Recycling runs before the return below, which is why the result is first
                    // stored in bool, declared outside the try.
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
                return bool;
            }

            /**
             * Code 19: the token, then the string, with no presence marker. Case 19 reads the
             * string and passes it directly into queryVersion.
             */
            @Override
            public int queryVersion(String name) throws RemoteException
            {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                int i;
                try
                {
                    localParcel1.writeInterfaceToken("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    localParcel1.writeString(name);
                    // Code 19 pairs with case 19, which calls queryVersion.
                    this.remote.transact(19, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    i = localParcel2.readInt();
                    return i;
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            /**
             * Sends code 2, handled by case 2. This matches sendRequest without the caller
             * string: callback binder, then marker and Bundle, with the reply int mapped to a
             * boolean the same way.
             */
            @Override
            public boolean sendCallbackRequest(ICommonCallback2 callback, Bundle bundle)
                    throws RemoteException
            {
                Parcel localObject1 = Parcel.obtain();
                Parcel localObject2 = Parcel.obtain();
                boolean flag;
                try
                {
                    localObject1.writeInterfaceToken("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    IBinder localObject;
                    if (callback != null){
                        localObject = callback.asBinder();
                    }else{
                        localObject = null;
                    }
                    // The callback binder must be written before the marker, because case 2 calls
                    // readStrongBinder before readInt. Swapping them would make the stub misread
                    // both values.
                    localObject1.writeStrongBinder(localObject);
                    if (bundle != null)
                    {
                        localObject1.writeInt(1);
                        bundle.writeToParcel(localObject1, 0);
                    }else{
                        localObject1.writeInt(0);
                    }
                    this.remote.transact(2, localObject1, localObject2, 0);
                    localObject2.readException();
                    int i=localObject2.readInt();
                    if (i == 0){
                        flag = false;
                    }else{
                        flag = true;
                    }
                }
                finally
                {
                    localObject2.recycle();
                    localObject1.recycle();
                }
                return flag;
            }

            /**
             * Stub.asInterface builds a proxy only for a non-null binder for which
             * queryLocalInterface found no matching local object.
             */
            public RequestToMobileProxy(IBinder remote)
            {
                this.remote = remote;
            }

            /**
             * Returns the remote binder rather than the proxy, so writing this interface into a
             * parcel sends the original binder.
             */
            @Override
            public IBinder asBinder()
            {
                return this.remote;
            }

            /**
             * Code 17. The reply int is copied into j before the finally block recycles the
             * parcels.
             */
            @Override
            public int checkEligibility(Bundle param)
                    throws RemoteException
            {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    if (param != null)
                    {
                        localParcel1.writeInt(1);
                        param.writeToParcel(localParcel1, 0);
                    }else{
                        localParcel1.writeInt(0);
                    }
                    // Code 17 pairs with case 17, which calls checkEligibility.
                    this.remote.transact(17, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    int j = localParcel2.readInt();
                    return j;
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            /**
             * Code 10, handled by case 10, with the standard marker-then-Bundle request.
             */
            @Override
            public int fetchTokenInfo(Bundle param)
                    throws RemoteException
            {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                int i;
                try
                {
                    localParcel1.writeInterfaceToken("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    if (param != null)
                    {
                        localParcel1.writeInt(1);
                        param.writeToParcel(localParcel1, 0);
                    }else{
                        localParcel1.writeInt(0);
                    }
                    // Code 10 pairs with case 10, which calls fetchTokenInfo.
                    this.remote.transact(10, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    i = localParcel2.readInt();
                    return i;
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            /**
             * Code 13, handled by case 13.
             */
            @Override
            public int getDeviceInfo(Bundle param)
                    throws RemoteException
            {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                int i;
                try
                {
                    localParcel1.writeInterfaceToken("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    if (param != null)
                    {
                        localParcel1.writeInt(1);
                        param.writeToParcel(localParcel1, 0);
                    }else{
                        localParcel1.writeInt(0);
                    }
                    // Code 13 pairs with case 13, which calls getDeviceInfo.
                    this.remote.transact(13, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    i = localParcel2.readInt();
                    return i;
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            /**
             * Code 25. Case 25 is the last case before the fallback to Binder.onTransact.
             */
            @Override
            public int resetState(Bundle bundle) throws RemoteException
            {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                int i;
                try
                {
                    localParcel1.writeInterfaceToken("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    if (bundle != null)
                    {
                        localParcel1.writeInt(1);
                        bundle.writeToParcel(localParcel1, 0);
                    }else{
                        localParcel1.writeInt(0);
                    }
                    // Code 25 pairs with case 25, which calls resetState.
                    this.remote.transact(25, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    i = localParcel2.readInt();
                    return i;
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            /**
             * Code 16, handled by case 16.
             */
            @Override
            public int deleteToken(Bundle param)
                    throws RemoteException
            {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                int i;
                try
                {
                    localParcel1.writeInterfaceToken("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    if (param != null)
                    {
                        localParcel1.writeInt(1);
                        param.writeToParcel(localParcel1, 0);
                    }else{
                        localParcel1.writeInt(0);
                    }
                    // Code 16 pairs with case 16, which calls deleteToken.
                    this.remote.transact(16, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    i = localParcel2.readInt();
                    return i;
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            /**
             * Code 4, handled by case 4.
             */
            @Override
            public int requestRefund(Bundle param)
                    throws RemoteException
            {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                int i;
                try
                {
                    localParcel1.writeInterfaceToken("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    if (param != null)
                    {
                        localParcel1.writeInt(1);
                        param.writeToParcel(localParcel1, 0);
                    }else{
                        localParcel1.writeInt(0);
                    }
                    // Code 4 pairs with case 4, which calls requestRefund.
                    this.remote.transact(4, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    i = localParcel2.readInt();
                    return i;
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            /**
             * Code 5, handled by case 5.
             */
            @Override
            public int removeCard(Bundle param)
                    throws RemoteException
            {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                int i;
                try
                {
                    localParcel1.writeInterfaceToken("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    if (param != null)
                    {
                        localParcel1.writeInt(1);
                        param.writeToParcel(localParcel1, 0);
                    }else{
                        localParcel1.writeInt(0);
                    }
                    // Code 5 pairs with case 5, which calls removeCard.
                    this.remote.transact(5, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    i = localParcel2.readInt();
                    return i;
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            /**
             * Code 6, handled by case 6.
             */
            @Override
            public int updateCard(Bundle bundle) throws RemoteException
            {
                Parcel localParcel1=Parcel.obtain();
                Parcel localParcel2=Parcel.obtain();
                int j;
                try
                {
                    localParcel1.writeInterfaceToken("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    if (bundle != null)
                    {
                        localParcel1.writeInt(1);
                        bundle.writeToParcel(localParcel1, 0);
                    }else{
                        localParcel1.writeInt(0);
                    }
                    // Code 6 pairs with case 6, which calls updateCard.
                    this.remote.transact(6, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    j = localParcel2.readInt();
                    return j;
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            /**
             * Code 8, handled by case 8.
             */
            @Override
            public int openWallet(Bundle bundle) throws RemoteException
            {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                int i;
                try
                {
                    localParcel1.writeInterfaceToken("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    if (bundle != null)
                    {
                        localParcel1.writeInt(1);
                        bundle.writeToParcel(localParcel1, 0);
                    }else{
                        localParcel1.writeInt(0);
                    }
                    // Code 8 pairs with case 8, which calls openWallet.
                    this.remote.transact(8, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    i = localParcel2.readInt();
                    return i;
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            /**
             * Code 20, handled by case 20.
             */
            @Override
            public int loadConfig(Bundle bundle)
                    throws RemoteException
            {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                int i;
                try
                {
                    localParcel1.writeInterfaceToken("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    if (bundle != null)
                    {
                        localParcel1.writeInt(1);
                        bundle.writeToParcel(localParcel1, 0);
                    }else{
                        localParcel1.writeInt(0);
                    }
                    // Code 20 pairs with case 20, which calls loadConfig.
                    this.remote.transact(20, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    i = localParcel2.readInt();
                    return i;
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            /**
             * Code 14. The request layout is the same as the Bundle-only calls, but the reply
             * carries a string after the header instead of an int.
             */
            @Override
            public String getResultMessage(Bundle bundle)
                    throws RemoteException
            {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                String str;
                try
                {
                    localParcel1.writeInterfaceToken("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    if (bundle != null)
                    {
                        localParcel1.writeInt(1);
                        bundle.writeToParcel(localParcel1, 0);
                    }else{
                        localParcel1.writeInt(0);
                    }
                    this.remote.transact(14, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    // Uses readString, not readInt, because case 14 replies with writeString;
                    // reading an int here would misparse the reply.
                    str = localParcel2.readString();
                    return str;
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            /**
             * Code 9, handled by case 9.
             */
            @Override
            public int closeWallet(Bundle param)
                    throws RemoteException
            {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                int i;
                try
                {
                    localParcel1.writeInterfaceToken("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    if (param != null)
                    {
                        localParcel1.writeInt(1);
                        param.writeToParcel(localParcel1, 0);
                    }else{
                        localParcel1.writeInt(0);
                    }
                    // Code 9 pairs with case 9, which calls closeWallet.
                    this.remote.transact(9, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    i = localParcel2.readInt();
                    return i;
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            /**
             * Code 11. Marking param final only affects this method's body and does not change
             * what is sent.
             */
            @Override
            public int getAuthResult(final Bundle param) throws RemoteException
            {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                int i;
                try
                {
                    localParcel1.writeInterfaceToken("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    if (param != null)
                    {
                        localParcel1.writeInt(1);
                        param.writeToParcel(localParcel1, 0);
                    }else{
                        localParcel1.writeInt(0);
                    }
                    // Code 11 pairs with case 11, which calls getAuthResult.
                    this.remote.transact(11, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    i = localParcel2.readInt();
                    return i;
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }
        }

        /**
         * attachInterface records this object together with the descriptor. That is what lets
         * queryLocalInterface in asInterface find it when the caller is in the same process.
         */
        public Stub()
        {
            attachInterface(this, "com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
        }

        /**
         * The stub is itself the Binder, so it returns this. In contrast, the proxy returns its
         * remote field.
         */
        @Override
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Chooses between local and remote access. A binder for a Stub in the same process returns
         * that Stub, and calls run directly with no parceling. A binder from another process has
         * no local interface, so it is wrapped in a RequestToMobileProxy.
         */
        public static IRequestToMobileInterface asInterface(IBinder obj)
        {
            // A null binder yields null rather than a proxy, so callers must check the result
            // before use.
            if (obj == null)
            {
                return null;
            }
            IInterface localIInterface = obj.queryLocalInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
            // The instanceof test means an object attached under this descriptor that does not
            // implement this interface is not returned. It falls through and gets a proxy instead.
            if ((localIInterface != null) && ((localIInterface instanceof IRequestToMobileInterface))) {
                return (IRequestToMobileInterface)localIInterface;
            }
            // No caching: every call that reaches this line wraps the binder in a fresh proxy.
            return new RequestToMobileProxy(obj);
        }

        /**
         * Handles each incoming call. Every numbered case checks the token, rebuilds the arguments
         * in the order the proxy wrote them, calls the subclass method, writes the no-exception
         * header followed by the result, and returns true.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            // Shared across the cases but set only by cases 1 and 2. It starts false, so a false
            // result is sent as 0.
            boolean bool = false;
            switch (code)
            {
                // INTERFACE_TRANSACTION is the framework's query for the descriptor; it is
                // answered without a token check.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    return true;
                }
                case 1:
                {
                    // enforceInterface consumes the token the proxy wrote first. On a mismatch it
                    // throws, and none of the arguments are read.
                    data.enforceInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    String localIBinder = data.readString();
                    // The callback arrives as a raw binder and is wrapped through
                    // ICommonCallback2.Stub.asInterface so the implementation can call back into
                    // the sender.
                    ICommonCallback2 localICommonCallback = ICommonCallback2.Stub.asInterface(data.readStrongBinder());
                    Bundle localBundle;
                    // A nonzero marker means a Bundle follows; 0 means the proxy sent null and
                    // nothing further is read.
                    if (data.readInt() != 0)
                    {
                        localBundle = Bundle.CREATOR.createFromParcel(data);
                    }else{
                        localBundle = null;
                    }
                    // The boolean result is turned back into 1 or 0 below, and the proxy maps that
                    // to true or false again.
                    if (sendRequest(localIBinder, localICommonCallback, localBundle)) {
                        bool = true;
                    }
                    // writeNoException must come before the result, because the proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(bool?1:0);

                    return true;
                }
                case 2:
                {
                    // Same reads as case 1 minus the caller string: the binder first, then the
                    // marker and optional Bundle.
                    data.enforceInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    ICommonCallback2 localICommonCallback = ICommonCallback2.Stub.asInterface(data.readStrongBinder());
                    Bundle localBundle;
                    if (data.readInt() != 0)
                    {
                        localBundle = Bundle.CREATOR.createFromParcel(data);
                    }else{
                        localBundle = null;
                    }
                    if (sendCallbackRequest(localICommonCallback, localBundle)) {
                        bool = true;
                    }
                    reply.writeNoException();
                    reply.writeInt(bool?1:0);
                    return true;
                }
                // Answers startTransaction. From here on, each Bundle-only case repeats the same
                // steps: marker, optional Bundle, call, header, int.
                case 3:
                {
                    data.enforceInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    Bundle localBundle;
                    if (data.readInt() != 0)
                    {
                        localBundle = Bundle.CREATOR.createFromParcel(data);
                    }else{
                        localBundle = null;
                    }
                    int i = startTransaction(localBundle);
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;
                }
                // Answers requestRefund, which the proxy sends as code 4.
                case 4:
                {
                    data.enforceInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    Bundle localBundle;
                    if (data.readInt() != 0)
                    {
                        localBundle = Bundle.CREATOR.createFromParcel(data);
                    }else{
                        localBundle = null;
                    }
                    int i = requestRefund(localBundle);
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;
                }
                // Answers removeCard, which the proxy sends as code 5.
                case 5:
                {
                    data.enforceInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    Bundle localBundle;
                    if (data.readInt() != 0)
                    {
                        localBundle = Bundle.CREATOR.createFromParcel(data);
                    }else{
                        localBundle = null;
                    }
                    int i = removeCard(localBundle);
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;
                }
                // Answers updateCard, which the proxy sends as code 6.
                case 6:
                {
                    data.enforceInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    Bundle localBundle;
                    if (data.readInt() != 0)
                    {
                        localBundle = Bundle.CREATOR.createFromParcel(data);
                    }else{
                        localBundle = null;
                    }
                    int i = updateCard(localBundle);
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;
                }
                // Answers fetchAccountInfo, which the proxy sends as code 7.
                case 7:
                {
                    data.enforceInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    Bundle localBundle;
                    if (data.readInt() != 0) {
                        localBundle = Bundle.CREATOR.createFromParcel(data);
                    }else{
                        localBundle = null;
                    }
                    int j=fetchAccountInfo(localBundle);

                    reply.writeNoException();
                    reply.writeInt(j);
                    return true;
                }
                // Answers openWallet, which the proxy sends as code 8.
                case 8:
                {
                    data.enforceInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    Bundle localBundle;
                    if (data.readInt() != 0)
                    {
                        localBundle = Bundle.CREATOR.createFromParcel(data);
                    }else{
                        localBundle = null;
                    }
                    int i = openWallet(localBundle);
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;
                }
                // Answers closeWallet, which the proxy sends as code 9.
                case 9:
                {
                    data.enforceInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    Bundle localBundle;
                    if (data.readInt() != 0)
                    {
                        localBundle = Bundle.CREATOR.createFromParcel(data);
                    }else{
                        localBundle = null;
                    }
                    int i = closeWallet(localBundle);
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;
                }
                // Answers fetchTokenInfo, which the proxy sends as code 10.
                case 10:
                {
                    data.enforceInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    Bundle localBundle;
                    if (data.readInt() != 0)
                    {
                        localBundle = Bundle.CREATOR.createFromParcel(data);
                    }else{
                        localBundle = null;
                    }
                    int i = fetchTokenInfo(localBundle);
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;
                }
                // Answers getAuthResult, which the proxy sends as code 11.
                case 11:
                {
                    data.enforceInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    Bundle localBundle;
                    if (data.readInt() != 0)
                    {
                        localBundle = Bundle.CREATOR.createFromParcel(data);
                    }else{
                        localBundle = null;
                    }
                    int i = getAuthResult(localBundle);
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;
                }

                // Answers getTransactionStatus, which the proxy sends as code 12.
                case 12:
                {
                    data.enforceInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    Bundle localBundle;
                    if (data.readInt() != 0)
                    {
                        localBundle = Bundle.CREATOR.createFromParcel(data);
                    }else{
                        localBundle = null;
                    }
                    int i = getTransactionStatus(localBundle);
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;
                }
                // Answers getDeviceInfo, which the proxy sends as code 13.
                case 13:
                {
                    data.enforceInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    Bundle localBundle;
                    if (data.readInt() != 0)
                    {
                        localBundle = Bundle.CREATOR.createFromParcel(data);
                    }else{
                        localBundle = null;
                    }
                    int i = getDeviceInfo(localBundle);
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;
                }

                // Answers getResultMessage, which the proxy sends as code 14.
                case 14:
                {
                    data.enforceInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    Bundle localBundle;
                    if (data.readInt() != 0)
                    {
                        localBundle = Bundle.CREATOR.createFromParcel(data);
                    }else{
                        localBundle = null;
                    }
                    // The only case that replies with writeString. It must stay paired with
                    // readString in the proxy's getResultMessage.
                    String str = getResultMessage(localBundle);
                    reply.writeNoException();
                    reply.writeString(str);
                    return true;
                }

                // Answers readPaymentInfo, which the proxy sends as code 15.
                case 15:
                {
                    data.enforceInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    Bundle localBundle;
                    if (data.readInt() != 0)
                    {
                        localBundle = Bundle.CREATOR.createFromParcel(data);
                    }else{
                        localBundle = null;
                    }
                    int i = readPaymentInfo(localBundle);
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;
                }
                // Answers deleteToken, which the proxy sends as code 16.
                case 16:
                {
                    data.enforceInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    Bundle localBundle;
                    if (data.readInt() != 0)
                    {
                        localBundle = Bundle.CREATOR.createFromParcel(data);
                    }else{
                        localBundle = null;
                    }
                    int i = deleteToken(localBundle);
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;
                }
                // Answers checkEligibility, which the proxy sends as code 17.
                case 17:
                {
                    data.enforceInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    Bundle localBundle;
                    if (data.readInt() != 0){
                        localBundle = Bundle.CREATOR.createFromParcel(data);
                    }else{
                        localBundle = null;
                    }
                    int i = checkEligibility(localBundle);
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;
                }
                // Answers verifyCardData, which the proxy sends as code 18.
                case 18:
                {
                    data.enforceInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    Bundle localBundle;
                    if (data.readInt() != 0)
                    {
                        localBundle = Bundle.CREATOR.createFromParcel(data);
                    }else{
                        localBundle = null;
                    }
                    int i = verifyCardData(localBundle);
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;
                }
                // Answers queryVersion, which the proxy sends as code 19.
                case 19:
                {
                    data.enforceInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    // The string is read and passed inline with no marker, matching the proxy's
                    // queryVersion, which writes only the string after the token.
                    int i = queryVersion(data.readString());
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;
                }
                // Answers loadConfig, which the proxy sends as code 20.
                case 20:
                {
                    data.enforceInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    Bundle localBundle;
                    if (data.readInt() != 0)
                    {
                        localBundle = Bundle.CREATOR.createFromParcel(data);
                    }else{
                        localBundle = null;
                    }
                    int i = loadConfig(localBundle);
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;
                }
                // Answers syncCardList, which the proxy sends as code 21.
                case 21:
                {
                    data.enforceInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    Bundle localBundle;
                    if (data.readInt() != 0)
                    {
                        localBundle = Bundle.CREATOR.createFromParcel(data);
                    }else{
                        localBundle = null;
                    }
                    int i = syncCardList(localBundle);
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;
                }
                // Answers validateSession, which the proxy sends as code 22.
                case 22:
                {
                    data.enforceInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    Bundle localBundle;
                    if (data.readInt() != 0)
                    {
                        localBundle = Bundle.CREATOR.createFromParcel(data);
                    }else{
                        localBundle = null;
                    }
                    int i = validateSession(localBundle);
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;
                }
                // Answers cancelPayment, which the proxy sends as code 23.
                case 23:
                {
                    data.enforceInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    Bundle localBundle;
                    if (data.readInt() != 0)
                    {
                        localBundle = Bundle.CREATOR.createFromParcel(data);
                    }else{
                        localBundle = null;
                    }
                    int i = cancelPayment(localBundle);
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;
                }
                // Answers updateSettings, which the proxy sends as code 24.
                case 24:
                {
                    data.enforceInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    Bundle localBundle;
                    if (data.readInt() != 0)
                    {
                        localBundle = Bundle.CREATOR.createFromParcel(data);
                    }else{
                        localBundle = null;
                    }
                    int i = updateSettings(localBundle);
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;
                }
                // Answers resetState, which the proxy sends as code 25.
                case 25:
                {
                    data.enforceInterface("com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
                    // Set to null here instead of in an else branch. A 0 marker still passes null,
                    // as in the other cases.
                    Bundle localBundle = null;
                    if (data.readInt() != 0)
                    {
                        localBundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    int i = resetState(localBundle);
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;
                }

            }

            // Codes outside 1 to 25, other than INTERFACE_TRANSACTION, go to Binder.onTransact,
            // and its result is returned unchanged.
            return super.onTransact(code, data, reply, flags);

        }
    }
}
