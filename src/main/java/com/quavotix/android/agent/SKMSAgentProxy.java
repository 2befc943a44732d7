package com.quavotix.android.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SKMSAgentProxy extends IInterface {
    
    public String jobExecutorManager(SKMSProxyData data) throws RemoteException;
    
    public static abstract class Stub extends Binder implements SKMSAgentProxy {
        private static final String DESCRIPTOR = "com.quavotix.android.agent.SKMSAgentProxy";
        public static final int TRANSACTION_jobExecutorManager = IBinder.FIRST_CALL_TRANSACTION + 0;
        
        /**
         * Registering under DESCRIPTOR lets queryLocalInterface return this object to same-process
         * callers, so asInterface returns the Stub itself instead of wrapping it in a Proxy.
         */
        public Stub() {
            this.attachInterface(this, Stub.DESCRIPTOR);
        }
        
        /**
         * Cast an IBinder object into an SKMSAgentProxy interface, generating a proxy if needed.
         */
        public static SKMSAgentProxy asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            if (iface != null && iface instanceof  SKMSAgentProxy)  return (SKMSAgentProxy) iface;
            // If the remote Binder object is a different process, we obtain an instance of our proxy
            return new Proxy(obj);
        }
        
        @Override
        public IBinder asBinder() { return this; }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_jobExecutorManager:
                    // Rejects a parcel whose leading token is not DESCRIPTOR, which Proxy writes
                    // before the arguments.
                    data.enforceInterface(DESCRIPTOR);
                    SKMSProxyData _arg0;
                    // A leading int of 0 marks a null argument; any non-zero value means an
                    // SKMSProxyData body follows, matching Proxy's 1/0 flag.
                    if (0 != data.readInt()) {
                        _arg0 = SKMSProxyData.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    String result = this.jobExecutorManager(_arg0);
                    // The no-exception header must come before the string, because the client
                    // calls readException before readString.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }
        
        /**
         * Class implementing the interface SKMSAgentProxy
         */
        public static class Proxy implements SKMSAgentProxy {
            private IBinder mRemote;
            
            /** Constructor */
            public Proxy(IBinder remote) {
                mRemote = remote;
            }
            
            @Override
            public String jobExecutorManager(SKMSProxyData arg0) throws RemoteException {
                // Auxiliary objects for marshalling/unmarshalling
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String result;
                // Both parcels are recycled in finally, even when transact or readException
                // throws.
                try {
                    // Marshall the Java parameters in a Parcel; the order and type should match the
                    // method implemented in the Remote service
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Null is sent as a 0 flag with no body, so the remote side receives null
                    // rather than an empty object.
                    if (arg0 != null) {
                        _data.writeInt(1);
                        arg0.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Call the remote method
                    mRemote.transact(TRANSACTION_jobExecutorManager, _data, _reply, 0);
                    // Unmarshall the result and deliver it to the local caller
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    // Release the Parcel objects
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
            
            @Override
            public IBinder asBinder() {
                return mRemote;
            }
            
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
