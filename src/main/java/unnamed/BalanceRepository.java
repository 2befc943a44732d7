/*
 * Declares balance access as a reactive contract: a balance stream, one-shot availability and
 * refresh results as Single<Boolean>, an explicit fetch, and a handler for push data.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.solaris.model.Balance;
import com.samsung.android.samsungpay.gear.solaris.model.SolarisPushData;

public interface BalanceRepository {

    Observable3<Balance> getBalanceSource();

    Single<Boolean> isBalanceAvailable();

    Observable3<Balance> fetchBalance();

    Single<Boolean> refreshBalance();

    void handlePush(SolarisPushData pushData);

}
