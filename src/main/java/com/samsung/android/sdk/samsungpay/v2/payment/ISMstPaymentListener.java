/*
 * Defines a Binder callback contract for reporting a payment outcome, either success with a
 * SpayResponseInfo or failure with an int code and an optional Bundle. On the caller side, Proxy
 * writes the arguments into a Parcel and sends them through the remote IBinder. On the receiving
 * side, Stub.onTransact reads them back in the same order and calls the abstract methods. Each
 * parcel starts with the interface token, and each nullable object follows a 1/0 presence flag. A
 * static sDefaultImpl, shared by every Proxy, handles a call when transact returns false.
 */
package com.samsung.android.sdk.samsungpay.v2.payment;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISMstPaymentListener extends IInterface
{
    void onFail(final int p0, final Bundle p1) throws RemoteException;
    
    void onSuccess(final SpayResponseInfo p0) throws RemoteException;
    
    /**
     * No-op implementation whose asBinder returns null, usable as the fallback passed to
     * setDefaultImpl.
     */
    public static class Default implements ISMstPaymentListener
    {
        @Override
        public IBinder asBinder() {
            return null;
        }
        
        @Override
        public void onFail(final int errorCode, final Bundle bundle) {
        }
        
        @Override
        public void onSuccess(final SpayResponseInfo spayResponseInfo) {
        }
    }
    
    public abstract static class Stub extends Binder implements ISMstPaymentListener
    {
        private static final String DESCRIPTOR = "com.samsung.android.sdk.samsungpay.v2.payment.ISMstPaymentListener";
        /**
         * These codes must match the literals 1 and 2 that onTransact compares against, or calls
         * reach the wrong method.
         */
        public static final int TRANSACTION_onFail = 2;
        public static final int TRANSACTION_onSuccess = 1;
        
        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process returns it instead of a Proxy.
            this.attachInterface((IInterface)this, "com.samsung.android.sdk.samsungpay.v2.payment.ISMstPaymentListener");
        }
        
        /**
         * A null binder yields null, and a local Stub is returned directly with no marshalling.
         * Any other binder is wrapped in a new Proxy.
         */
        public static ISMstPaymentListener asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface queryLocalInterface = binder.queryLocalInterface("com.samsung.android.sdk.samsungpay.v2.payment.ISMstPaymentListener");
            if (queryLocalInterface != null && queryLocalInterface instanceof ISMstPaymentListener) {
                return (ISMstPaymentListener)queryLocalInterface;
            }
            return (ISMstPaymentListener)new Proxy(binder);
        }
        
        public static ISMstPaymentListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
        
        /**
         * Only the first non-null registration takes effect. Later calls, and any call with null,
         * return false and leave the fallback unchanged.
         */
        public static boolean setDefaultImpl(final ISMstPaymentListener sDefaultImpl) {
            if (com.samsung.android.sdk.samsungpay.v2.payment.ISMstPaymentListener.Stub.Proxy.sDefaultImpl == null && sDefaultImpl != null) {
                com.samsung.android.sdk.samsungpay.v2.payment.ISMstPaymentListener.Stub.Proxy.sDefaultImpl = sDefaultImpl;
                return true;
            }
            return false;
        }
        
        public IBinder asBinder() {
            return (IBinder)this;
        }
        
        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            // Code 1 goes to onSuccess and code 2 to onFail. INTERFACE_TRANSACTION replies with
            // the descriptor, and anything else goes to Binder's default handling.
            if (code != 1) {
                if (code != 2) {
                    if (code != IBinder.INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString("com.samsung.android.sdk.samsungpay.v2.payment.ISMstPaymentListener");
                    return true;
                }
                else {
                    // The reads must mirror Proxy.onFail's write order: the token, then the int
                    // code, then the presence flag and the Bundle.
                    data.enforceInterface("com.samsung.android.sdk.samsungpay.v2.payment.ISMstPaymentListener");
                    final int errorCode = data.readInt();
                    Bundle bundle;
                    // A zero flag means null was sent. For example, Proxy.onFail(5, null) writes 5
                    // and then 0, so onFail here receives 5 and null.
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    else {
                        bundle = null;
                    }
                    this.onFail(errorCode, bundle);
                    // Writing the no-exception marker lets the caller's readException return
                    // normally.
                    reply.writeNoException();
                    return true;
                }
            }
            else {
                data.enforceInterface("com.samsung.android.sdk.samsungpay.v2.payment.ISMstPaymentListener");
                SpayResponseInfo spayResponseInfo;
                // Follows the same presence-flag rule as the Bundle in onFail, matching
                // Proxy.onSuccess's write order.
                if (data.readInt() != 0) {
                    spayResponseInfo = SpayResponseInfo.CREATOR.createFromParcel(data);
                }
                else {
                    spayResponseInfo = null;
                }
                this.onSuccess(spayResponseInfo);
                reply.writeNoException();
                return true;
            }
        }
        
        public static class Proxy implements ISMstPaymentListener
        {
            /**
             * Static and shared by every Proxy instance, set only through Stub.setDefaultImpl.
             */
            public static ISMstPaymentListener sDefaultImpl;
            private IBinder mRemote;
            
            public Proxy(final IBinder mRemote) {
                this.mRemote = mRemote;
            }
            
            public IBinder asBinder() {
                return this.mRemote;
            }
            
            public String getInterfaceDescriptor() {
                return "com.samsung.android.sdk.samsungpay.v2.payment.ISMstPaymentListener";
            }
            
            @Override
            public void onFail(final int errorCode, final Bundle bundle) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    // The token must come first because onTransact checks it with enforceInterface
                    // before reading anything else.
                    data.writeInterfaceToken("com.samsung.android.sdk.samsungpay.v2.payment.ISMstPaymentListener");
                    data.writeInt(errorCode);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    // When transact returns false and a default implementation exists, the call
                    // runs locally on it and returns early. Otherwise execution falls through to
                    // readException.
                    if (!this.mRemote.transact(Stub.TRANSACTION_onFail, data, reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onFail(errorCode, bundle);
                            return;
                        }
                    }
                    // Rethrows any exception the receiving side recorded in the reply.
                    reply.readException();
                }
                finally {
                    // Runs on every path, including the early fallback return and thrown
                    // exceptions, so both obtained parcels are always recycled.
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void onSuccess(final SpayResponseInfo spayResponseInfo) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.sdk.samsungpay.v2.payment.ISMstPaymentListener");
                    if (spayResponseInfo != null) {
                        data.writeInt(1);
                        spayResponseInfo.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    // Uses the same fallback rule as onFail when transact returns false.
                    if (!this.mRemote.transact(Stub.TRANSACTION_onSuccess, data, reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onSuccess(spayResponseInfo);
                            return;
                        }
                    }
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
