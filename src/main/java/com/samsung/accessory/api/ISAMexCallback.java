/*
 * Carries two one-Bundle callbacks, onReceived and onSent, across processes over Binder.
 * Stub.asInterface turns an IBinder into this interface: the local object when it is in the same
 * process, otherwise a Proxy. The Proxy writes the interface token, a presence flag and the Bundle
 * into a Parcel and sends code 1 or 2. Stub.onTransact reads these back in the same order and
 * calls the matching method. Proxy.sDefaultImpl is a static fallback shared by every proxy, tried
 * only when transact returns false.
 */
package com.samsung.accessory.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISAMexCallback extends IInterface {
  void onReceived(Bundle bundle) throws RemoteException;
  
  void onSent(Bundle bundle) throws RemoteException;
  
  public static abstract class Stub extends Binder implements ISAMexCallback {
    private static final String DESCRIPTOR = "com.samsung.accessory.api.ISAMexCallback";
    
    public static final int TRANSACTION_onReceived = 1;
    
    public static final int TRANSACTION_onSent = 2;
    
    /**
     * Registering under the descriptor lets queryLocalInterface in asInterface return this object
     * itself rather than a Proxy wrapper.
     */
    public Stub() {
      attachInterface(this, "com.samsung.accessory.api.ISAMexCallback");
    }
    
    /**
     * A null binder gives null. A same-process Stub is returned as is, so its calls skip
     * parceling; otherwise each call builds a new Proxy.
     */
    public static ISAMexCallback asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface localInterface = binder.queryLocalInterface("com.samsung.accessory.api.ISAMexCallback");
      if (localInterface != null && localInterface instanceof ISAMexCallback)
        return (ISAMexCallback)localInterface; 
      return new Proxy(binder);
    }
    
    public static ISAMexCallback getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
    
    /**
     * Keeps only the first non-null implementation: true when stored, false for null while none is
     * set, and an exception once one is set.
     */
    public static boolean setDefaultImpl(ISAMexCallback impl) {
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
      if (code != 1) {
        if (code != 2) {
          if (code != IBinder.INTERFACE_TRANSACTION)
            return super.onTransact(code, data, reply, flags); 
          reply.writeString("com.samsung.accessory.api.ISAMexCallback");
          return true;
        } 
        data.enforceInterface("com.samsung.accessory.api.ISAMexCallback");
        Bundle sentBundle;
        // The int read here is the Proxy's presence flag: 0 means the Bundle was null, any other
        // value means a parcelled Bundle follows.
        if (data.readInt() != 0) {
          sentBundle = Bundle.CREATOR.createFromParcel(data);
        } else {
          sentBundle = null;
        } 
        onSent(sentBundle);
        reply.writeNoException();
        return true;
      } 
      data.enforceInterface("com.samsung.accessory.api.ISAMexCallback");
      Bundle bundle;
      if (data.readInt() != 0) {
        bundle = Bundle.CREATOR.createFromParcel(data);
      } else {
        bundle = null;
      } 
      onReceived(bundle);
      reply.writeNoException();
      return true;
    }
    
    public static class Proxy implements ISAMexCallback {
      public static ISAMexCallback sDefaultImpl;
      
      private IBinder mRemote;
      
      public Proxy(IBinder remote) {
        this.mRemote = remote;
      }
      
      @Override
      public IBinder asBinder() {
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor() {
        return "com.samsung.accessory.api.ISAMexCallback";
      }
      
      @Override
      public void onReceived(Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.samsung.accessory.api.ISAMexCallback");
          if (bundle != null) {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          // Flag 0 makes a two-way call that waits for the reply; the fallback runs only when the
          // remote reports the code unhandled and a default is set.
          boolean transacted = this.mRemote.transact(1, data, reply, 0);
          if (!transacted && ISAMexCallback.Stub.getDefaultImpl() != null) {
            ISAMexCallback.Stub.getDefaultImpl().onReceived(bundle);
            return;
          } 
          reply.readException();
          return;
        } finally {
          // Recycling in finally returns both pooled parcels on normal return, fallback return or
          // a thrown RemoteException.
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public void onSent(Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.samsung.accessory.api.ISAMexCallback");
          if (bundle != null) {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          boolean transacted = this.mRemote.transact(2, data, reply, 0);
          if (!transacted && ISAMexCallback.Stub.getDefaultImpl() != null) {
            ISAMexCallback.Stub.getDefaultImpl().onSent(bundle);
            return;
          } 
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
    }
  }
  
  /**
   * Its methods do nothing and asBinder returns null.
   */
  class Default implements ISAMexCallback {
    @Override
    public IBinder asBinder() {
      return null;
    }
    
    @Override
    public void onReceived(Bundle bundle) {}
    
    @Override
    public void onSent(Bundle bundle) {}
  }
}
