/*
 * Stand-in for the watch's warranty bit check (a device fuse read by the payment framework; no
 * registry serves it). It reads the boot property that carries the bit and, when the bit is set,
 * tells the app's screens (WARRANTY_BIT_EXCEPTION broadcast), which then block payments.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Method;

public class WarrantyBitChecker {
    public static final String ACTION_WARRANTY_BIT_EXCEPTION = "com.samsung.android.samsungpay.gear.action.WARRANTY_BIT_EXCEPTION";
    private static final WarrantyBitChecker sInstance = new WarrantyBitChecker();

    public static WarrantyBitChecker getInstance() {
        return sInstance;
    }

    public boolean isWarrantyBitSet() {
        try {
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Method get = sp.getMethod("get", String.class, String.class);
            return "1".equals(get.invoke(null, "ro.boot.warranty_bit", "0"));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    public void triggerCheck() {
        Context context = AppContextHolder.getContext();
        if (context != null && isWarrantyBitSet()) {
            Intent intent = new Intent(ACTION_WARRANTY_BIT_EXCEPTION);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
}
