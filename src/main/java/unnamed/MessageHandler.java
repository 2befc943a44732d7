package unnamed;

import android.content.Context;

import com.samsung.android.spaycf.core.PaymentFrameworkMessage;

public interface MessageHandler {

    /**
     * Handles one framework message, using the supplied context to act on it.
     */
    void run(Context context, PaymentFrameworkMessage message);
}
