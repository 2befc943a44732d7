package unnamed;

import com.samsung.android.samsungpay.gear.solaris.model.Snapshot;

/**
 * The snapshots of the reference account as the SEPA screens follow them: the one taken with the
 * identification, which names the reference IBAN, and a new account snapshot, whose location is
 * the bank login page.
 */
public class SnapshotRepository {
    public static final String TAG = "SnapshotRepository";

    public final SnapshotSource snapshotSource;

    public SnapshotRepository(SnapshotSource snapshotSource) {
        this.snapshotSource = snapshotSource;
    }

    /**
     * The snapshot taken along with the current identification; an empty one when none is stored.
     */
    public Observable3<Snapshot> observeSnapshots() {
        return snapshotSource.fetchSnapshot();
    }

    /**
     * Asks the bank for a new account snapshot of the person; it carries the location of the
     * bank login that the user goes through next.
     */
    public Observable3<Snapshot> observeSnapshotUpdates() {
        return snapshotSource.fetchAccountSnapshot()
                .doOnNext(snapshot -> WpLogger.logVerbose(TAG, "account snapshot : " + snapshot.status));
    }
}
