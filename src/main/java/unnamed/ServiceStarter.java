package unnamed;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.payfw.SspayService;

/**
 * Starts the payment framework service (SspayService) of the watch app.
 */
public class ServiceStarter {

    public static void start() {
        Context context = AppContextHolder.getContext();
        context.startService(new Intent(context, SspayService.class));
    }
}
