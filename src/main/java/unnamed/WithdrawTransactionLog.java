package unnamed;

import android.content.Context;

/**
 * The analytics record of the withdraw screen. It is made when the screen opens ("TRY") and sent
 * again with the account type "WIT" when the withdrawal is accepted.
 */
public class WithdrawTransactionLog extends TransactionLog {

    public WithdrawTransactionLog(Context context) {
        super(context);
    }
}
