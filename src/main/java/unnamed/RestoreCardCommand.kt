/*
 * Looks up one saved card by its reference ID in a local restore database and returns it as a
 * CardInfoVO, or null. The query runs inside a transaction: use closes the cursor, the inner
 * finally ends the transaction and the outer finally closes the helper. Errors are printed and
 * swallowed, so a failure returns whatever was read before it, usually null.
 */
package unnamed

import android.content.Context
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO

internal class RestoreCardCommand : CommandHandler2 {
    override fun handleCommand(context: Context, objects: Array<out Any>?): Any? {
        // Expects exactly one String argument; a null array, zero or several items, or a
        // non-String item all return null.
        val cardRefId = objects?.singleOrNull() as? String ?: return null
        var cardInfoVO: CardInfoVO? = null
        val openHelper = RestoreCreditDebitDbHelper(context, "restorecreditdebit.db")
        WpLogger.i(TAG, "Fetch information through card ref")
        try {
            val db = openHelper.acquireDatabase()
            db.beginTransaction()
            try {
                val cursor = db.query(
                    "restore_card",
                    arrayOf(
                        "card_ref_id",
                        "card_issuer_name",
                        "card_issuer_network",
                        "card_suffix",
                        "card_up_date",
                        "display_name",
                        "card_type",
                        "card_tag",
                        "tr_type"
                    ),
                    "card_ref_id = ?",
                    arrayOf(cardRefId),
                    null,
                    null,
                    null
                )
                // Returning here still runs both finally blocks, so the transaction is ended and
                // the helper closed.
                if (cursor == null) {
                    WpLogger.i(TAG, "getRestoreCard: cursor is- null")
                    return null
                }
                cursor.use {
                    // Each matching row replaces cardInfoVO, so if several rows share the
                    // reference ID the last one wins.
                    while (it.moveToNext()) {
                        cardInfoVO = CardInfoVO(it.getString(it.getColumnIndexOrThrow("card_ref_id"))).apply {
                            issuerName = it.getString(it.getColumnIndexOrThrow("card_issuer_name"))
                            cardBrand = it.getString(it.getColumnIndexOrThrow("card_issuer_network"))
                            cardSuffix = it.getString(it.getColumnIndexOrThrow("card_suffix"))
                            updatedDate = it.getString(it.getColumnIndexOrThrow("card_up_date"))
                            displayName = it.getString(it.getColumnIndexOrThrow("display_name"))
                            cardType = it.getString(it.getColumnIndexOrThrow("card_type"))
                            // Status is set to this fixed value rather than read from the table.
                            cardStatus = 900
                            cardTags = it.getString(it.getColumnIndexOrThrow("card_tag"))
                            trType = it.getString(it.getColumnIndexOrThrow("tr_type"))
                            // Falls back to an empty string when the issuer name column is NULL.
                            issuerBrandName = issuerName ?: ""
                        }
                    }
                }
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
        // Null when no row matched or reading failed before the first row was built.
        return cardInfoVO
    }

    companion object {
        private const val TAG: String = "GetRestoreCardCommand"
    }
}
