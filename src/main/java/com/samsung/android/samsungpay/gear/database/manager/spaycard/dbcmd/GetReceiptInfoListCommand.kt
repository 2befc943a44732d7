/*
 * Fetches the receipts stored for one card through the database manager and returns them as a
 * list. The single argument must be a CardInfoVO. A wrong count or type returns a new empty list
 * instead of failing, so callers always get an ArrayList back.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.ReceiptInfoGetHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.WpLogger

class GetReceiptInfoListCommand : ISpayCardDBCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<out Any>): Any {
        WpLogger.logInfo(TAG, "GetReceiptInfoListCommand")

        if (objects.size != 1) {
            WpLogger.logDebug(TAG, "wrong argument")
            return ArrayList<ReceiptInfoVO>()
        }

        val cardId = objects[0] as? CardInfoVO ?: return ArrayList<ReceiptInfoVO>()

        val receiptInfoVoList = ArrayList<ReceiptInfoVO>()
        // The helper is handed the empty list to fill. The result code is only logged below and
        // never checked, so callers get the list as the helper left it.
        val result = SpayDBManager.getInstance().request(ReceiptInfoGetHelper(cardId, receiptInfoVoList))
        WpLogger.logInfo(TAG, "GetReceiptInfoListCommand, result Code : ${result.code}error msg  : ${result.message}")
        return receiptInfoVoList
    }

    companion object {
        private const val TAG = "GetReceiptInfoListCommand"
    }
}
