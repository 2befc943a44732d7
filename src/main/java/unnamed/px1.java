package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Short name of {@link LocalBroadcastManager} used by the minified classes: b gives the manager of
 * the application, c registers a receiver, d sends a broadcast, e unregisters a receiver.
 */
public final class px1 {
    public final LocalBroadcastManager manager;

    private px1(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    public static px1 b(Context context) {
        return new px1(LocalBroadcastManager.getInstance(context.getApplicationContext()));
    }

    public void c(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public boolean d(Intent intent) {
        return manager.sendBroadcast(intent);
    }

    public void e(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }
}
