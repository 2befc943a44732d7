/*
 * Filters cards whose constraint requires a not-roaming network, using the network state from the
 * shared state trackers.
 */
package unnamed;

import android.content.Context;

public class NotRoamingController extends FilterStateController<NetworkState> {
    public static final String TAG = WorkLogger.createTag("NetworkNotRoamingCtrlr");

    public NotRoamingController(Context context, final TaskExecutor configuration) {
        super(StateTrackers.getInstance(context, configuration).getNetworkStateTracker());
    }

    @Override
    public boolean isItemValid(CardItem item) {
        return item.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
    }

    @Override
    public boolean isValueValid(NetworkState value) {
        // True exactly when that requirement is unmet: the network is disconnected, or it is
        // connected while roaming.
        return !value.isConnected() || !value.isNotRoaming();
    }
}
