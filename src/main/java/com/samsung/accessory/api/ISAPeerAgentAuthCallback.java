/*
 * Passes a peer-agent authentication result Bundle across processes through a single Binder
 * transaction. Stub.asInterface gives callers the in-process Stub or a Proxy around a remote
 * binder. The Proxy writes token, null flag and Bundle under code 1; the Stub's onTransact checks
 * the token, rebuilds the Bundle and calls onPeerAgentAuthenticated. The shared static
 * Proxy.sDefaultImpl receives the call only when the remote side does not handle the transaction.
 */
package com.samsung.accessory.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISAPeerAgentAuthCallback extends IInterface {
  void onPeerAgentAuthenticated(Bundle bundle) throws RemoteException;
  
  public static abstract class Stub extends Binder implements ISAPeerAgentAuthCallback {
    private static final String DESCRIPTOR = "com.samsung.accessory.api.ISAPeerAgentAuthCallback";
    
    public static final int TRANSACTION_onPeerAgentAuthenticated = 1;
    
    /**
     * The descriptor registration here is what queryLocalInterface matches on in asInterface.
     */
    public Stub() {
      attachInterface(this, "com.samsung.accessory.api.ISAPeerAgentAuthCallback");
    }
    
    /**
     * An in-process implementation is used directly; any other non-null binder is wrapped in a new
     * Proxy.
     */
    public static ISAPeerAgentAuthCallback asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface localInterface = binder.queryLocalInterface("com.samsung.accessory.api.ISAPeerAgentAuthCallback");
      if (localInterface != null && localInterface instanceof ISAPeerAgentAuthCallback)
        return (ISAPeerAgentAuthCallback)localInterface; 
      return new Proxy(binder);
    }
    
    public static ISAPeerAgentAuthCallback getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
    
    /**
     * Returns true only when storing the first non-null fallback; null is refused with false, and
     * a second set throws.
     */
    public static boolean setDefaultImpl(ISAPeerAgentAuthCallback impl) {
      if (Proxy.sDefaultImpl == null) {
        if (impl != null) {
          Proxy.sDefaultImpl = impl;
          return true;
        } 
      } else {
        throw new IllegalStateException("setDefaultImpl() called twice");
      } 
      return false;
    }
    
    @Override
    public IBinder asBinder() {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Codes other than 1 and INTERFACE_TRANSACTION are handed to Binder's default handling,
      // which decides the result.
      if (code != 1) {
        if (code != IBinder.INTERFACE_TRANSACTION)
          return super.onTransact(code, data, reply, flags); 
        reply.writeString("com.samsung.accessory.api.ISAPeerAgentAuthCallback");
        return true;
      } 
      // The token check fails if the sender wrote a different descriptor, so both sides must use
      // the same string.
      data.enforceInterface("com.samsung.accessory.api.ISAPeerAgentAuthCallback");
      Bundle bundle;
      // Reads the flag the Proxy wrote: non-zero means a Bundle follows, zero gives null.
      if (data.readInt() != 0) {
        bundle = Bundle.CREATOR.createFromParcel(data);
      } else {
        bundle = null;
      } 
      onPeerAgentAuthenticated(bundle);
      reply.writeNoException();
      return true;
    }
    
    public static class Proxy implements ISAPeerAgentAuthCallback {
      public static ISAPeerAgentAuthCallback sDefaultImpl;
      
      private IBinder mRemote;
      
      public Proxy(IBinder remote) {
        this.mRemote = remote;
      }
      
      @Override
      public IBinder asBinder() {
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor() {
        return "com.samsung.accessory.api.ISAPeerAgentAuthCallback";
      }
      
      @Override
      public void onPeerAgentAuthenticated(Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.samsung.accessory.api.ISAPeerAgentAuthCallback");
          if (bundle != null) {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          // Flag 0 waits for the reply; a false return goes to the default implementation when one
          // is registered.
          boolean transacted = this.mRemote.transact(1, data, reply, 0);
          if (!transacted && ISAPeerAgentAuthCallback.Stub.getDefaultImpl() != null) {
            ISAPeerAgentAuthCallback.Stub.getDefaultImpl().onPeerAgentAuthenticated(bundle);
            return;
          } 
          reply.readException();
          return;
        } finally {
          // Parcels come from a pool, so recycling in finally hands them back after every path.
          reply.recycle();
          data.recycle();
        } 
      }
    }
  }
  
  /**
   * Ignores the callback and returns null from asBinder.
   */
  class Default implements ISAPeerAgentAuthCallback {
    @Override
    public IBinder asBinder() {
      return null;
    }
    
    @Override
    public void onPeerAgentAuthenticated(Bundle bundle) {}
  }
}
