package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns every card stored in restore_card as a list of CardInfoVO, each read the way
 * RestoreCardCommand reads one card by its ref id. Takes no arguments; an empty or unreadable
 * table gives an empty list.
 */
public class GetAllRestoreCardCommand implements CommandHandler2 {
    private static final String TAG = "GetAllRestoreCardCommand";

    @Override
    public Object handleCommand(Context context, Object[] objects) {
        List<String> cardRefIds = new ArrayList<>();
        RestoreCreditDebitDbHelper openHelper = new RestoreCreditDebitDbHelper(context, "restorecreditdebit.db");
        try {
            SQLiteDatabase db = openHelper.acquireDatabase();
            try (Cursor cursor = db.query("restore_card", new String[]{"card_ref_id"}, null, null, null, null, null)) {
                while (cursor.moveToNext()) {
                    cardRefIds.add(cursor.getString(cursor.getColumnIndexOrThrow("card_ref_id")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            openHelper.close();
        }

        List<Object> cards = new ArrayList<>();
        RestoreCardCommand getCommand = new RestoreCardCommand();
        for (String cardRefId : cardRefIds) {
            Object card = getCommand.handleCommand(context, new Object[]{cardRefId});
            if (card != null) {
                cards.add(card);
            }
        }
        WpLogger.logInfo(TAG, "Import cards in db : " + cards.size());
        return cards;
    }
}
