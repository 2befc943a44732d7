/*
 * Defines a listener with two callbacks, success and failure, each carrying an int and an optional
 * Bundle, that can be called across processes through Android Binder. A caller holding a remote
 * IBinder gets a Proxy from Stub.asInterface. Each Proxy call writes the interface token, the int,
 * a presence flag and then the Bundle into a Parcel, and sends it with transaction code 1 or 2. On
 * the receiving side, Stub.onTransact reads the same layout in the same order and dispatches to
 * the subclass's onSuccess or onFail. A process-wide default implementation, settable once, takes
 * the call when the remote side reports the transaction unhandled.
 */
package com.samsung.android.sdk.samsungpay.v2.card;

public interface ISCardListener extends android.os.IInterface
{
  public void onFail(int value, android.os.Bundle bundle)
    throws android.os.RemoteException;
  
  public void onSuccess(int value, android.os.Bundle bundle)
    throws android.os.RemoteException;
  
  public static abstract class Stub extends android.os.Binder implements com.samsung.android.sdk.samsungpay.v2.card.ISCardListener
  {
    private static final java.lang.String DESCRIPTOR = "com.samsung.android.sdk.samsungpay.v2.card.ISCardListener";
    /**
     * These codes must match the literals that Proxy passes to transact and that onTransact
     * compares against: 1 dispatches onSuccess and 2 dispatches onFail.
     */
    public static final int TRANSACTION_onFail = 2;
    public static final int TRANSACTION_onSuccess = 1;
    
    public Stub()
    {
      // Registers this object under the descriptor, so queryLocalInterface on it returns this
      // instance and asInterface can skip the Proxy within the same process.
      attachInterface(this, "com.samsung.android.sdk.samsungpay.v2.card.ISCardListener");
    }
    
    public static com.samsung.android.sdk.samsungpay.v2.card.ISCardListener asInterface(android.os.IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      // A local hit means the binder lives in this process, so the object is used directly with no
      // parcel marshalling. Otherwise, or if the local object is some other type, the binder is
      // wrapped in a Proxy.
      android.os.IInterface localInterface = binder.queryLocalInterface("com.samsung.android.sdk.samsungpay.v2.card.ISCardListener");
      if ((localInterface != null) && ((localInterface instanceof com.samsung.android.sdk.samsungpay.v2.card.ISCardListener))) {
        return (com.samsung.android.sdk.samsungpay.v2.card.ISCardListener)localInterface;
      }
      return new com.samsung.android.sdk.samsungpay.v2.card.ISCardListener.Stub.Proxy(binder);
    }
    
    public static com.samsung.android.sdk.samsungpay.v2.card.ISCardListener getDefaultImpl()
    {
      return com.samsung.android.sdk.samsungpay.v2.card.ISCardListener.Stub.Proxy.sDefaultImpl;
    }
    
    public static boolean setDefaultImpl(com.samsung.android.sdk.samsungpay.v2.card.ISCardListener impl)
    {
      // Only the first non-null implementation is kept; later calls return false and leave it
      // unchanged.
      if ((com.samsung.android.sdk.samsungpay.v2.card.ISCardListener.Stub.Proxy.sDefaultImpl == null) && (impl != null))
      {
        com.samsung.android.sdk.samsungpay.v2.card.ISCardListener.Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    
    public android.os.IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
      throws android.os.RemoteException
    {
      if (code != 1)
      {
        if (code != 2)
        {
          if (code != android.os.IBinder.INTERFACE_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
          }
          // INTERFACE_TRANSACTION: answer with the interface descriptor
          reply.writeString("com.samsung.android.sdk.samsungpay.v2.card.ISCardListener");
          return true;
        }
        // Code 2: the token check throws if the caller wrote a different descriptor. The reads
        // must mirror Proxy.onFail: first the int, then a flag where 0 means a null Bundle and any
        // other value means a Bundle follows.
        data.enforceInterface("com.samsung.android.sdk.samsungpay.v2.card.ISCardListener");
        int value = data.readInt();
        android.os.Bundle bundle;
        if (data.readInt() != 0) {
          bundle = android.os.Bundle.CREATOR.createFromParcel(data);
        } else {
          bundle = null;
        }
        onFail(value, bundle);
        // Writing "no exception" lets the caller's readException return normally.
        reply.writeNoException();
        return true;
      }
      // Code 1 uses the same layout as code 2 but dispatches to onSuccess.
      data.enforceInterface("com.samsung.android.sdk.samsungpay.v2.card.ISCardListener");
      int value = data.readInt();
      android.os.Bundle bundle;
      if (data.readInt() != 0) {
        bundle = android.os.Bundle.CREATOR.createFromParcel(data);
      } else {
        bundle = null;
      }
      onSuccess(value, bundle);
      reply.writeNoException();
      return true;
    }
    
    public static class Proxy
      implements com.samsung.android.sdk.samsungpay.v2.card.ISCardListener
    {
      public static com.samsung.android.sdk.samsungpay.v2.card.ISCardListener sDefaultImpl;
      private android.os.IBinder mRemote;
      
      public Proxy(android.os.IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public android.os.IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public java.lang.String getInterfaceDescriptor()
      {
        return "com.samsung.android.sdk.samsungpay.v2.card.ISCardListener";
      }
      
      public void onFail(int value, android.os.Bundle bundle)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.samsung.android.sdk.samsungpay.v2.card.ISCardListener");
          data.writeInt(value);
          // The flag lets null cross the boundary. For example, a null bundle sends token, value,
          // 0, while a non-null one sends token, value, 1 and then the Bundle's contents.
          if (bundle != null)
          {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Flags of 0 make this a blocking two-way call, so the reply is filled in before
          // readException runs.
          boolean handled = this.mRemote.transact(2, data, reply, 0);
          // transact returns false when the remote side did not handle the code. In that case the
          // default implementation, if one is set, is called locally instead of reading the reply.
          if ((!handled) && (com.samsung.android.sdk.samsungpay.v2.card.ISCardListener.Stub.getDefaultImpl() != null))
          {
            com.samsung.android.sdk.samsungpay.v2.card.ISCardListener.Stub.getDefaultImpl().onFail(value, bundle);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          // Both parcels came from the pool via obtain and are returned on every path, including
          // exceptions.
          reply.recycle();
          data.recycle();
        }
      }
      
      public void onSuccess(int value, android.os.Bundle bundle)
        throws android.os.RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.samsung.android.sdk.samsungpay.v2.card.ISCardListener");
          data.writeInt(value);
          if (bundle != null)
          {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Uses the same marshalling as onFail, but with code 1.
          boolean handled = this.mRemote.transact(1, data, reply, 0);
          if ((!handled) && (com.samsung.android.sdk.samsungpay.v2.card.ISCardListener.Stub.getDefaultImpl() != null))
          {
            com.samsung.android.sdk.samsungpay.v2.card.ISCardListener.Stub.getDefaultImpl().onSuccess(value, bundle);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
  
  /**
   * An implementation with no binder whose callbacks do nothing; it is usable, for example, as the
   * default implementation.
   */
  public static class Default
    implements com.samsung.android.sdk.samsungpay.v2.card.ISCardListener
  {
    public android.os.IBinder asBinder()
    {
      return null;
    }
    
    public void onFail(int value, android.os.Bundle bundle) {}
    
    public void onSuccess(int value, android.os.Bundle bundle) {}
  }
}
