/*
 * Deletes a single receipt row, picked by the given ReceiptInfoVO, through
 * ReceiptInfoDeleteSingleHelper, and returns whether the helper reported result code 2.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.ReceiptInfoDeleteSingleHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder

import unnamed.WpLogger

class DeleteReceiptInfoByReceiptInfoCommand: ISpayCardDBCommand {
    /**
     * Takes exactly one ReceiptInfoVO. No broadcast is scheduled here, unlike the card-wide
     * receipt delete, and holder is not used.
     */
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<out Any?>): Any {
        WpLogger.logInfo("DeleteReceiptInfoByReceiptInfoCommand", "DeleteReceiptInfoByReceiptInfoCommand")

        if (objects.size != 1) {
            WpLogger.logDebug("DeleteReceiptInfoByReceiptInfoCommand", "wrong argument")
            return false
        }

        // A wrong argument type returns false, the same as a failed delete.
        val receiptInfoVO = objects[0] as? ReceiptInfoVO ?: return false

        val result = SpayDBManager.getInstance().execute(ReceiptInfoDeleteSingleHelper(receiptInfoVO))

        return (result.resultCode == 2)
    }

    companion object
}
