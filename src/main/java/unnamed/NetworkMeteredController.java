/*
 * Filters card items that require a metered network and, through the shared network-state tracker,
 * reports them constrained until the device is connected on a metered link.
 */
package unnamed;

import android.content.Context;

public class NetworkMeteredController extends FilterStateController<NetworkState> {
    public static final String TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr");

    public NetworkMeteredController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    public boolean isItemValid(CardItem item) {
        return item.constraints.getRequiredNetworkType() == NetworkType.METERED;
    }

    @Override
    public boolean isConstrained(NetworkState state) {
        // Being connected but unmetered still counts as constrained.
        return !state.isConnected() || !state.isMetered();
    }
}
