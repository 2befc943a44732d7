package unnamed;

import com.samsung.android.samsungpay.gear.solaris.model.Balance;

/**
 * Balances arrive as a stream, and availability as one boolean.
 */
public interface BalanceRepository {

    Observable3<Balance> getBalanceSource();

    Single<Boolean> isBalanceAvailable();

}
