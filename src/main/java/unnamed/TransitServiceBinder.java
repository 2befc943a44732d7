/*
 * Returns one of two service binders, chosen by the action of the bind Intent. A single instance
 * is created lazily through InstanceHolder on the first getInstance call, and its constructor
 * builds TransitCardController, the LNT binder and the SPTC binder from the static service.
 */
package unnamed;

import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.china.sdk.SWatchTransitOpenService;

public class TransitServiceBinder {
   public static final String TAG;
   /**
    * Set by each getInstance call, but read only in the constructor, so later calls do not reach
    * binders already built.
    */
   public static SWatchTransitOpenService service;
   public final LntBinder lntBinder;
   public final TrafficCardStub sptcBinder;

   static {
      TAG = "";
   }

   public TransitServiceBinder() {
      TransitCardController.init(service);
      this.lntBinder = new LntBinder(service);
      this.sptcBinder = new TrafficCardStub(service);
   }

   public static TransitServiceBinder getInstance(SWatchTransitOpenService transitService) {
      service = transitService;
      return TransitServiceBinder.InstanceHolder.INSTANCE;
   }

   /**
    * Returns null for an empty action or an unrecognised one.
    */
   public IBinder onBind(Intent intent) {
      String action = intent.getAction();
      if (TextUtils.isEmpty(action)) {
         WpLogger.logDebug(TAG, "getBinder, action is null");
         return null;
      } else {
         StringBuilder message = new StringBuilder();
         message.append("getBinder: ");
         message.append(action);
         WpLogger.logVerbose(TAG, message.toString());
         if ("com.samsung.android.samsungpay.gear.action.SPTC_OPEN_SERVICE".equals(action)) {
            return this.sptcBinder;
         } else if ("com.samsung.android.samsungpay.gear.action.LNT_OPEN_SERVICE".equals(action)) {
            return this.lntBinder;
         } else {
            WpLogger.logDebug(TAG, "getBinder is null");
            return null;
         }
      }
   }

   public static class InstanceHolder {
      public static TransitServiceBinder INSTANCE = new TransitServiceBinder();
   }
}
