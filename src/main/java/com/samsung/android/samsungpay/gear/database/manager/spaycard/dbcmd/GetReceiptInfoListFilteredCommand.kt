/*
 * Reads the receipts for one card, narrowed by a locale and by start and end values, and returns
 * them as a list. It expects exactly four arguments in the order card, locale, start, end. A wrong
 * count, a card that is not a CardInfoVO, or a second argument that is not a Locale yields a new
 * empty list.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.ReceiptInfoGetFilteredHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.WpLogger
import java.util.ArrayList
import java.util.Locale

class GetReceiptInfoListFilteredCommand : ISpayCardDBCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<out Any>): Any {
        WpLogger.logInfo(TAG, "GetReceiptInfoListFilteredCommand")

        if (objects.size != 4) {
            WpLogger.logDebug(TAG, "wrong argument")
            return ArrayList<ReceiptInfoVO>()
        }

        val cardId = objects[0] as? CardInfoVO ?: return ArrayList<ReceiptInfoVO>()
        val locale = objects[1] as? Locale ?: return ArrayList<ReceiptInfoVO>()
        // The date bounds use a hard cast with no fallback, so they must arrive as Int (boxed
        // Integer) values.
        val startDate = objects[2] as Int
        val endDate = objects[3] as Int

        val receiptInfoVoList = ArrayList<ReceiptInfoVO>()
        // As in the unfiltered command, the outcome code is only logged, and the returned list
        // holds whatever the helper added.
        val result = SpayDBManager.getInstance().request(ReceiptInfoGetFilteredHelper(cardId, locale, startDate, endDate, receiptInfoVoList))
        WpLogger.logInfo(TAG, "GetReceiptInfoListFilteredCommand, result Code : ${result.code}error msg  : ${result.message}")
        return receiptInfoVoList
    }

    companion object {
        private const val TAG = "GetReceiptInfoListFilteredCommand"
    }
}
