package unnamed;

import com.samsung.android.samsungpay.gear.solaris.model.Snapshot;

/**
 * Source of the snapshot of the user's reference bank account.
 */
public interface SnapshotSource {

    /**
     * The snapshot stored for the person.
     */
    nc2<Snapshot> fetchAccountSnapshot();

    /**
     * The snapshot taken along with the current identification.
     */
    nc2<Snapshot> fetchSnapshot();
}
