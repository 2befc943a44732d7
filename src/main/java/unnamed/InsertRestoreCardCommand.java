/*
 * The helper is opened and the card row and its art rows are written inside one transaction. The
 * inner finally always ends the transaction, and the outer finally always closes the helper. A
 * failure at any write rolls back every write and returns false.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardArtsApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardInfoApp;

/**
 * Stores one importable card, given as the single CardInfoApp argument, in restore_card, and its
 * card arts in restore_card_art. A card already stored under the same ref id is replaced together
 * with its arts. Returns true once both writes are committed, false otherwise.
 */
public class InsertRestoreCardCommand implements CommandHandler2 {
    private static final String TAG = "InsertRestoreCardCommand";

    @Override
    public Object handleCommand(Context context, Object[] objects) {
        // Any other shape, such as null, two arguments or a non-CardInfoApp object, returns false
        // without opening the database.
        if (objects == null || objects.length != 1 || !(objects[0] instanceof CardInfoApp)) {
            return false;
        }
        CardInfoApp card = (CardInfoApp) objects[0];
        WpLogger.logInfo(TAG, "Insert import card");
        // Set to true only right after setTransactionSuccessful, so any exception before that
        // point leaves it false.
        boolean inserted = false;
        RestoreCreditDebitDbHelper openHelper = new RestoreCreditDebitDbHelper(context, "restorecreditdebit.db");
        try {
            SQLiteDatabase db = openHelper.acquireDatabase();
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("card_ref_id", card.getCardId());
                values.put("card_suffix", card.getNumber());
                values.put("card_issuer_name", card.getIssuer());
                values.put("card_issuer_network", card.getNetwork());
                values.put("display_name", card.getName());
                values.put("card_type", card.getType());
                // CONFLICT_REPLACE deletes the row it conflicts with and inserts this one, so
                // re-importing a card does not fail on the existing row.
                db.insertWithOnConflict("restore_card", null, values, SQLiteDatabase.CONFLICT_REPLACE);

                // The old arts are deleted before the new ones are inserted, so a card whose new
                // list is shorter or null keeps no stale arts.
                db.delete("restore_card_art", "card_ref_id = ?", new String[]{card.getCardId()});
                if (card.getArts() != null) {
                    for (CardArtsApp art : card.getArts()) {
                        ContentValues artValues = new ContentValues();
                        artValues.put("card_ref_id", card.getCardId());
                        // Height and width go into the table as text, not numbers.
                        artValues.put("card_art_height", String.valueOf(art.height));
                        artValues.put("card_art_width", String.valueOf(art.width));
                        artValues.put("card_art_type", art.getMimeType());
                        artValues.put("card_art_usage", art.getUsage());
                        artValues.put("card_art_filedsp", art.getFileName());
                        db.insert("restore_card_art", null, artValues);
                    }
                }
                // This is reached only after every insert has run; an exception skips it, and
                // endTransaction then rolls back both tables.
                db.setTransactionSuccessful();
                inserted = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The helper is closed here even when acquireDatabase throws.
            openHelper.close();
        }
        return inserted;
    }
}
