/*
 * Looks up the receipts for one card, narrowed to a transaction id, and returns them in a list. It
 * takes two arguments, the card and then the id. A wrong count, or a card that is not a
 * CardInfoVO, returns an empty list.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.ReceiptInfoGetHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.WpLogger
import java.util.ArrayList

class GetReceiptInfoListTransactionIdCommand : ISpayCardDBCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<out Any>): Any {
        WpLogger.logInfo(TAG, "GetReceiptInfoListTransactionIdCommand")

        if (objects.size != 2) {
            WpLogger.logDebug(TAG, "wrong argument")
            return ArrayList<ReceiptInfoVO>()
        }

        val cardId = objects[0] as? CardInfoVO ?: return ArrayList<ReceiptInfoVO>()
        // An id that is not a String becomes null here instead of aborting the command, and is
        // passed on to the helper as null.
        val transactionId = objects[1] as? String

        val receiptInfoVoList = ArrayList<ReceiptInfoVO>()
        // The request result is discarded and not even logged, so the caller cannot tell a failed
        // lookup from a lookup with no matches.
        SpayDBManager.getInstance().request(ReceiptInfoGetHelper(cardId, transactionId, receiptInfoVoList))
        return receiptInfoVoList
    }

    companion object {
        private const val TAG = "GetReceiptInfoListTransactionIdCommand"
    }
}
