/*
 * Sends a single network-connection response Bundle from one process to another over Binder. A
 * holder of an IBinder calls Stub.asInterface and gets either the local Stub or a Proxy. The Proxy
 * marshals the Bundle under transaction code 1, and the receiving Stub.onTransact unmarshals it
 * and calls onNetworkConnectionResponse. The static Proxy.sDefaultImpl is shared by all proxies
 * and used only when a transaction comes back unhandled.
 */
package com.samsung.accessory.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISANetworkConnectionCallback extends IInterface {
  void onNetworkConnectionResponse(Bundle bundle) throws RemoteException;
  
  public static abstract class Stub extends Binder implements ISANetworkConnectionCallback {
    private static final String DESCRIPTOR = "com.samsung.accessory.api.ISANetworkConnectionCallback";
    
    public static final int TRANSACTION_onNetworkConnectionResponse = 1;
    
    /**
     * Attaching under the descriptor is what lets asInterface detect a same-process caller and
     * skip the Proxy.
     */
    public Stub() {
      attachInterface(this, "com.samsung.accessory.api.ISANetworkConnectionCallback");
    }
    
    /**
     * Null in gives null out; a matching local interface is returned directly, else a fresh Proxy
     * wraps the binder.
     */
    public static ISANetworkConnectionCallback asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface localInterface = binder.queryLocalInterface("com.samsung.accessory.api.ISANetworkConnectionCallback");
      if (localInterface != null && localInterface instanceof ISANetworkConnectionCallback)
        return (ISANetworkConnectionCallback)localInterface; 
      return new Proxy(binder);
    }
    
    public static ISANetworkConnectionCallback getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
    
    /**
     * Settable once: the first non-null impl is stored and gives true, null gives false, and any
     * call after a set throws.
     */
    public static boolean setDefaultImpl(ISANetworkConnectionCallback impl) {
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
      // Only code 1 carries a call; INTERFACE_TRANSACTION answers with the descriptor, and
      // anything else goes to the Binder superclass.
      if (code != 1) {
        if (code != IBinder.INTERFACE_TRANSACTION)
          return super.onTransact(code, data, reply, flags); 
        reply.writeString("com.samsung.accessory.api.ISANetworkConnectionCallback");
        return true;
      } 
      data.enforceInterface("com.samsung.accessory.api.ISANetworkConnectionCallback");
      Bundle bundle;
      // A zero flag marks a null Bundle, so null passes through the call intact.
      if (data.readInt() != 0) {
        bundle = Bundle.CREATOR.createFromParcel(data);
      } else {
        bundle = null;
      } 
      onNetworkConnectionResponse(bundle);
      // The Proxy's readException consumes this header, so it must be written even though there is
      // no return value.
      reply.writeNoException();
      return true;
    }
    
    public static class Proxy implements ISANetworkConnectionCallback {
      public static ISANetworkConnectionCallback sDefaultImpl;
      
      private IBinder mRemote;
      
      public Proxy(IBinder remote) {
        this.mRemote = remote;
      }
      
      @Override
      public IBinder asBinder() {
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor() {
        return "com.samsung.accessory.api.ISANetworkConnectionCallback";
      }
      
      @Override
      public void onNetworkConnectionResponse(Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.samsung.accessory.api.ISANetworkConnectionCallback");
          if (bundle != null) {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          // With flag 0 the call blocks for the reply; a false result with a registered default
          // sends the same Bundle to that default and skips the reply read.
          boolean transacted = this.mRemote.transact(1, data, reply, 0);
          if (!transacted && ISANetworkConnectionCallback.Stub.getDefaultImpl() != null) {
            ISANetworkConnectionCallback.Stub.getDefaultImpl().onNetworkConnectionResponse(bundle);
            return;
          } 
          reply.readException();
          return;
        } finally {
          // Both parcels are released whichever way the try block exits.
          reply.recycle();
          data.recycle();
        } 
      }
    }
  }
  
  /**
   * Does nothing on a response and reports a null binder.
   */
  class Default implements ISANetworkConnectionCallback {
    @Override
    public IBinder asBinder() {
      return null;
    }
    
    @Override
    public void onNetworkConnectionResponse(Bundle bundle) {}
  }
}
