/*
 * Reads all receipt rows for a transaction id into a new list and returns that list. Unlike the
 * other commands here, bad input is reported by an empty list, not false or null.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.ReceiptInfoListGetByTransactionIdHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder

import unnamed.WpLogger

class GetReceiptInfoListByTransactionIdCommand: ISpayCardDBCommand {
    /**
     * Always returns a non-null ArrayList. Wrong arguments give an empty list, so an empty result
     * can mean bad input or no matching receipts.
     */
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<out Any?>): Any {
        WpLogger.logInfo("GetReceiptInfoListByTransactionIdCommand", "GetReceiptInfoListByTransactionIdCommand")

        if (objects.size != 1) {
            WpLogger.logDebug("GetReceiptInfoListByTransactionIdCommand", "wrong argument")
            return ArrayList<ReceiptInfoVO>()
        }

        val transactionID = objects[0] as? String ?: return ArrayList<ReceiptInfoVO>()

        val listReceiptInfoVO = ArrayList<ReceiptInfoVO>()

        // The result code is not checked, so a failed read still returns whatever the helper
        // added, which may be nothing.
        SpayDBManager.getInstance().execute(ReceiptInfoListGetByTransactionIdHelper(transactionID, listReceiptInfoVO))

        return listReceiptInfoVO
    }

    companion object
}
