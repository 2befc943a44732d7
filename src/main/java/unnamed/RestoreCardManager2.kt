/*
 * Keeps a local store of importable cards in step with the payment platform. It asks
 * PaymentOperation to import up to 10 cards, and reads, inserts and deletes stored cards through
 * commands from RestoreCardDbRegistry, each given a context and an argument array. RestoreState
 * holds the progress as a string: DB_INIT before the import request, DB_FETCH once the request is
 * posted, and DB_CLOSE when the store empties while it is DB_READY. When a card is enrolled,
 * deleteDBIfExitRestoreCard removes the stored card with the same brand and suffix, then may close
 * the store.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardInfoApp

class RestoreCardManager2 {
    private fun checkAndDelete(context: Context, currCardInfoVO: CardInfoVO): Boolean {
        // Returns false when no stored card matches on both brand and suffix, so nothing is
        // deleted.
        val storedCardInfoVO = getExistRestoreCard(context, currCardInfoVO) ?: return false
        WpLogger.logInfo(TAG, "Import Card Match found for enroll card, deleting card brand: ${storedCardInfoVO.cardBrand} suffix:${storedCardInfoVO.cardSuffix}")
        deleteRestoreCard(context, storedCardInfoVO)
        return true
    }

    fun deleteDBIfExitRestoreCard(context: Context, card: CardInfoVO): Boolean {
        WpLogger.logVerbose(TAG, "Trying to delete import card if matched with enrolled card, suffix:${card.cardSuffix}")
        val isCardDeleted = checkAndDelete(context, card)
        // The size is read after the deletion, so removing the last stored card moves DB_READY to
        // DB_CLOSE. In any other state the value is kept, even when the store is empty.
        if (RestoreState.state == "DB_READY" && getSizeRestoreCard(context) == 0) {
            RestoreState.updateState(context, "DB_CLOSE")
            WpLogger.logInfo(TAG, "Import Card DB Size = 0")
        }
        return isCardDeleted
    }

    fun getPORestoreCard(context: Context, resultListener: PaymentOperation.ResultListener) {
        WpLogger.logVerbose(TAG, "Import Cards Request posted to PF")
        val bundle = Bundle()
        bundle.putInt("maxCards", 10)
        PaymentOperation.getInstance().importCards(bundle, resultListener)
        // The state becomes DB_FETCH as soon as the request is handed off, not when resultListener
        // answers.
        RestoreState.updateState(context, "DB_FETCH")
    }

    /**
     * An empty state resets the counter, sets DB_INIT, then calls itself with whatever state
     * PropertyStore2 now reports. If that is DB_INIT, the request is posted in the same call, so
     * empty leads to DB_INIT and then DB_FETCH.
     */
    fun getPORestoreCard(context: Context, dbState: String) {
        if (TextUtils.isEmpty(dbState)) {
            val propertyStore = PropertyStore2
            propertyStore.instance.restoreCardCounter = 0
            RestoreState.updateState(context, "DB_INIT")
            WpLogger.logVerbose(TAG, "Restore Debit Credit state setup $dbState")
            getPORestoreCard(context, propertyStore.instance.getRestoreCardState())
        } else if (dbState == "DB_INIT") {
            getPORestoreCard(context, PoLoadCallback(context))
        } else if (checkDBStateLocalMismatch(dbState)) {
            WpLogger.logVerbose(TAG, "Restore Debit Credit Call triggered due to mismatch of DB states: $dbState")
            getPORestoreCard(context, PoLoadCallback(context))
        } else {
            WpLogger.logVerbose(TAG, "Restore Debit Credit Call ignored: $dbState")
        }
    }

    fun deletePORestoreCard(card: CardInfoVO, listener: DeleteCardCallback, resultListener: PaymentOperation.ResultListener) {
        WpLogger.logInfo(TAG, "deletePORestoreCard")
        val error = PaymentOperation.getInstance().deleteImportableCards(card, null, resultListener)
        // Only a return code of 1 counts as accepted. Any other code calls listener.onFail at
        // once.
        if (error != 1) {
            listener.onFail()
        }
    }

    fun insertRestoreCard(context: Context, cardInfoApp: CardInfoApp) {
        WpLogger.logInfo(TAG, "insertRestoreCard")
        val commandArgs = arrayOf<Any?>(cardInfoApp)
        RestoreCardDbRegistry.getRestoreCardDBCommand(RestoreCardDbCommandType.INSERT_DB_RESTORE_CARD).handleCommand(
            context,
            commandArgs
        )
    }

    fun deleteRestoreCard(context: Context, card: CardInfoVO) {
        WpLogger.logInfo(TAG, "deleteRestoreCard")
        val restoreCardRefNumber = card.enrollmentId
        // The stored record is looked up by enrollmentId. If none is found, nothing is deleted.
        // Otherwise the command gets both the given card and the stored record.
        val restoreCard = getRestoreCard(context, restoreCardRefNumber) ?: return
        val commandArgs1 = arrayOf<Any?>(card, restoreCard)
        RestoreCardDbRegistry.getRestoreCardDBCommand(RestoreCardDbCommandType.DELETE_DB_RESTORE_CARD).handleCommand(
            context,
            commandArgs1
        )
    }

    fun deleteAllRestoreCard(context: Context) {
        WpLogger.logInfo(TAG, "deleteAllRestoreCard")
        RestoreCardDbRegistry.getRestoreCardDBCommand(RestoreCardDbCommandType.DELETE_ALL_DB_RESTORE_CARD).handleCommand(context, null)
    }

    fun getAllRestoreCard(context: Context): List<CardInfoVO>? {
        WpLogger.logInfo(TAG, "getAllRestoreCard")
        // A null result gives null. Otherwise any element that is not a CardInfoVO is dropped.
        val result = RestoreCardDbRegistry.getRestoreCardDBCommand(RestoreCardDbCommandType.GET_ALL_DB_RESTORE_CARD).handleCommand(
            context, null
        ) ?: return null
        // Keep only the entries that really are cards
        return (result as List<*>).filterIsInstance<CardInfoVO>().toList()
    }

    fun getRestoreCard(context: Context, cardRefNumber: String): CardInfoVO? {
        WpLogger.logInfo(TAG, "getRestoreCard")
        val commandArgs = arrayOf<Any?>(cardRefNumber)
        // Any result that is not a CardInfoVO, null included, gives null.
        return RestoreCardDbRegistry.getRestoreCardDBCommand(RestoreCardDbCommandType.GET_DB_RESTORE_CARD).handleCommand(context, commandArgs) as? CardInfoVO
    }

    fun getSizeRestoreCard(context: Context): Int {
        WpLogger.logInfo(TAG, "getSizeRestoreCard")
        // A result that is not an Int counts as 0, which deleteDBIfExitRestoreCard reads as an
        // empty store.
        return RestoreCardDbRegistry.getRestoreCardDBCommand(RestoreCardDbCommandType.GET_SIZE_DB_RESTORE_CARD).handleCommand(
            context, null
        ) as? Int ?: 0
    }

    private fun getExistRestoreCard(context: Context, cardInfoVO: CardInfoVO): CardInfoVO? {
        // The search is skipped only when both fields are empty. A match needs exact equality on
        // both, and stored cards with a null brand or suffix never match. For example, VISA/1234
        // matches a stored VISA/1234 but not VISA/5678, and the first match in the list wins.
        if (TextUtils.isEmpty(cardInfoVO.cardBrand) && TextUtils.isEmpty(cardInfoVO.cardSuffix)) {
            return null
        }
        val restoreCardList: List<CardInfoVO> = getAllRestoreCard(context) ?: return null
        for (dbRestoreCard in restoreCardList) {
            if (dbRestoreCard.cardSuffix != null && dbRestoreCard.cardBrand != null) {
                if (dbRestoreCard.cardSuffix == cardInfoVO.cardSuffix && dbRestoreCard.cardBrand == cardInfoVO.cardBrand) {
                    return dbRestoreCard
                }
            }
        }
        return null
    }

    // The local state was reset while the stored state says a fetch was already under way
    private fun checkDBStateLocalMismatch(dbState: String): Boolean {
        // getPORestoreCard handles DB_INIT before this check, so only DB_FETCH and DB_SAVE are
        // tested here.
        return (RestoreState.state == "INITIAL") &&
                (dbState == "DB_FETCH" || dbState == "DB_SAVE")
    }

    companion object {
        private const val TAG = "RestoreCardManagerImpl"
    }
}
