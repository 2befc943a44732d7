package unnamed;

import com.samsung.android.samsungpay.gear.solaris.model.SolarisPushData;

/**
 * The source of the card's transactions: it syncs them from the server and fetches the merchant
 * category data.
 */
public interface ToggleSource {

    /**
     * Syncs the transactions; forceRefresh ignores what is cached, data is the push that caused
     * the sync or null.
     *
     * @return a Single of true when the sync succeeded
     */
    Single<Boolean> syncTransactions(boolean forceRefresh, SolarisPushData data);

    /**
     * Fetches the merchant category data.
     */
    Disposable requestMccData();

    /**
     * Same as {@link #syncTransactions(boolean, SolarisPushData)}.
     */
    default Single<Boolean> load(boolean forceRefresh, SolarisPushData data) {
        return Single.wrap(syncTransactions(forceRefresh, data));
    }
}
