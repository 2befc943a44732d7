package unnamed;

import android.content.Context;
import android.database.DatabaseUtils;

/**
 * Returns the number of cards stored in restore_card as an Integer. Takes no arguments; 0 when the
 * database cannot be read.
 */
public class GetRestoreCardSizeCommand implements CommandHandler2 {
    private static final String TAG = "GetRestoreCardSizeCommand";

    @Override
    public Object handleCommand(Context context, Object[] objects) {
        int size = 0;
        RestoreCreditDebitDbHelper openHelper = new RestoreCreditDebitDbHelper(context, "restorecreditdebit.db");
        try {
            size = (int) DatabaseUtils.queryNumEntries(openHelper.acquireDatabase(), "restore_card");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            openHelper.close();
        }
        WpLogger.logInfo(TAG, "Import card db size : " + size);
        return size;
    }
}
