/*
 * Removes one card's saved restore rows and its card-art file. handleCommand checks and casts its
 * two arguments, and reads the art path from the second card. It then deletes the rows keyed by
 * the first card's enrollment id inside a transaction, and finally deletes the file.
 */
package unnamed

import android.content.Context
import com.samsung.android.samsungpay.gear.database.manager.CardArtManagerFactory
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO
import java.io.File

class DeleteRestoreCardCommand : CommandHandler2 {
    override fun handleCommand(context: Context, objects: Array<Any?>?): Any? {
        // Any other argument shape returns false; once past the casts, the method returns true
        // even if the database work throws.
        if (objects == null || objects.size != 2) return false

        val card = (objects[0] as? CardInfoVO) ?: return false
        val coreCardInfoVo = (objects[1] as? CardInfoVO) ?: return false

        // A null art URI becomes the empty string, which deleteCardArt treats as nothing to
        // delete.
        val cardArtUri = CardArtManagerFactory.createManager(coreCardInfoVo).getCardArtUri() ?: ""

        Logger2.logInfo(
            TAG, "Deleting import card brand: ${card.cardBrand}" +
                " suffix: ${card.cardSuffix}"
        )

        val openHelper = RestoreCreditDebitDbHelper(context, "restorecreditdebit.db")

        try {
            val db = openHelper.acquireDatabase()
            db.beginTransaction()

            try {
                db.delete("restore_card", "card_ref_id = ?", arrayOf(card.enrollmentId))
                db.delete("restore_card_art", "card_ref_id = ?", arrayOf(card.enrollmentId))
                db.setTransactionSuccessful()
                // File deletion follows setTransactionSuccessful, so it runs only when both row
                // deletes finished without throwing.
                deleteCardArt(cardArtUri)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                db.endTransaction()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            openHelper.close()
        }
        return true
    }

    private fun deleteCardArt(fileUri: String) {
        if (fileUri.isEmpty()) {
            Logger2.logVerbose(TAG, "Delete not used CardArt file : uri is null or empty")
            return
        }
        if (File(fileUri).delete()) {
            Logger2.logVerbose(TAG, "Delete not used CardArt file : $fileUri")
        } else {
            Logger2.logVerbose(TAG, "Delete failed, CardArt file : $fileUri")
        }
    }

    companion object {
        private const val TAG = "DeleteRestoreCardCommand"
    }
}
