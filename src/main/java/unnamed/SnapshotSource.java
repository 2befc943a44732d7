package unnamed;

import com.samsung.android.samsungpay.gear.solaris.model.Snapshot;

/**
 * Source of the snapshot of the user's reference bank account.
 */
public interface SnapshotSource {

    /**
     * The snapshot stored for the person.
     */
    Observable2<Snapshot> fetchAccountSnapshot();

    /**
     * The snapshot taken along with the current identification.
     */
    Observable2<Snapshot> fetchSnapshot();
}
