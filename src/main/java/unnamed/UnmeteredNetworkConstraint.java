/*
 * Applies to card items that need an unmetered or temporarily unmetered network. It reports them
 * as constrained whenever the network tracker's status is disconnected or metered, so a connected
 * but metered network still counts as constrained.
 */
package unnamed;

import android.content.Context;

public class UnmeteredNetworkConstraint extends FilterStateController<NetworkStatus> {
    @Override
    public boolean hasConstraint(CardItem cardItem) {
        return cardItem.constraints.getRequiredNetworkType() == NetworkRequirement.UNMETERED || cardItem.constraints.getRequiredNetworkType() == NetworkRequirement.TEMPORARILY_UNMETERED;
    }

    public UnmeteredNetworkConstraint(Context context, TaskRunner taskRunner) {
        super(TrackerRegistry.getInstance(context, taskRunner).getNetworkTracker());
    }

    @Override
    public boolean isConstrained(NetworkStatus networkStatus) {
        return !networkStatus.isConnected() || networkStatus.isMetered();
    }
}
