/*
 * Wipes all restore-card data from the restore database in two passes. The first pass reads every
 * card_ref_id from restore_card and calls deleteCardArt on a manager built for each id. The second
 * pass deletes every row of restore_card and restore_card_art in one transaction. Each pass opens
 * the helper's database and closes the helper afterwards, and errors are printed rather than
 * thrown.
 */
package unnamed

import android.content.Context
import com.samsung.android.samsungpay.gear.database.manager.CardArtManagerFactory
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO

public class DeleteAllRestoreCardCommand : CommandHandler2 {
    override fun handleCommand(context: Context, objects: Array<Any?>?): Any {
        Logger.logInfo("DeleteAllRestoreCardCommand", "DeleteAllRestoreCardCommand")
        val dbHelper = RestoreCreditDebitDbHelper(context, "restorecreditdebit.db")
        // First pass: handle the card art of every stored restore card
        try {
            dbHelper.acquireDatabase().let { database ->
                database.beginTransaction()
                try {
                    // The ids must be read before the table delete below, because once the rows
                    // are gone no card art can be located.
                    database.query("restore_card", arrayOf("card_ref_id"), null, null, null, null, null).use { cursor ->
                        while (cursor.moveToNext()) {
                            CardArtManagerFactory.createManager(
                                CardInfoVO(
                                    cursor.getString(
                                        cursor.getColumnIndexOrThrow("card_ref_id")
                                    )
                                )
                            ).deleteCardArt()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // setTransactionSuccessful is never called here, so ending the transaction
                    // rolls it back; this pass only reads, so nothing is lost.
                    database.endTransaction()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            dbHelper.close()
        }

        // Second pass: clear both restore tables
        try {
            dbHelper.acquireDatabase().let { database ->
                database.beginTransaction()
                try {
                    database.delete("restore_card", null, null)
                    database.delete("restore_card_art", null, null)
                    // Both deletes commit together; if either one throws, endTransaction rolls
                    // both back.
                    database.setTransactionSuccessful()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    database.endTransaction()
                }
            }
        } catch (e2: Exception) {
            e2.printStackTrace()
        } finally {
            dbHelper.close()
        }
        // Returns true even when a pass failed.
        return true
    }

    companion object
}
