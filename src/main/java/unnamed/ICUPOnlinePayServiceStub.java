/*
 * Returns null for a null binder, the local object when one registered under the service
 * descriptor is an IRemoteCallback, and otherwise a CupOnlinePayProxy wrapping the binder.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class ICUPOnlinePayServiceStub extends Binder implements IRemoteCallback {
   public static IRemoteCallback asInterface(IBinder binder) {
      if (binder == null) {
         return null;
      } else {
         IInterface localInterface = binder.queryLocalInterface("com.huawei.nfc.sdk.service.ICUPOnlinePayService");
         return localInterface != null && localInterface instanceof IRemoteCallback ? (IRemoteCallback)localInterface : new CupOnlinePayProxy(binder);
      }
   }
}
