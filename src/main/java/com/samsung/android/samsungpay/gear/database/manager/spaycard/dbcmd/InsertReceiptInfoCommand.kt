/*
 * Stores a receipt and, when the insert succeeds, schedules event 802 keyed by the receipt's card
 * id. Exactly one ReceiptInfoVO argument is required. Otherwise FALSE is returned and no database
 * request is made.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.ReceiptInfoInsertHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerInternal
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.WpLogger

class InsertReceiptInfoCommand : ISpayCardDBCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<out Any>): Any {
        WpLogger.logInfo(TAG, "InsertReceiptInfoCommand")

        if (objects.size != 1) {
            WpLogger.logDebug(TAG, "wrong argument")
            return java.lang.Boolean.FALSE
        }

        val receiptInfoVO = objects[0] as? ReceiptInfoVO ?: return java.lang.Boolean.FALSE
        val result = SpayDBManager.getInstance().request(ReceiptInfoInsertHelper(receiptInfoVO))
        // Only a code-2 result schedules the broadcast. A failed insert sends nothing and returns
        // FALSE.
        if (result.code == 2) {
            SpayCardManagerInternal.scheduleBroadcast(receiptInfoVO.cardId, 802, null)
            return java.lang.Boolean.TRUE
        }

        return java.lang.Boolean.FALSE
    }

    companion object {
        private const val TAG = "InsertReceiptInfoCommand"
    }
}
