/*
 * Deletes every receipt row of one card with ReceiptInfoDeleteHelper. Unlike the other delete
 * commands, a successful delete also schedules a broadcast for that card.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.ReceiptInfoDeleteHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerInternal
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder

import unnamed.WpLogger

class DeleteReceiptInfoByCardInfoCommand: ISpayCardDBCommand {
    /**
     * Takes exactly one CardInfoVO. A wrong count, a wrong type or a failed delete returns false
     * and schedules nothing.
     */
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<out Any?>): Any {
        WpLogger.logInfo("DeleteReceiptInfoByCardInfoCommand", "DeleteReceiptInfoByCardInfoCommand")

        if (objects.size != 1) {
            WpLogger.logDebug("DeleteReceiptInfoByCardInfoCommand", "wrong argument")
            return false
        }

        val cardInfoVO = objects[0] as? CardInfoVO ?: return false

        val result = SpayDBManager.getInstance().execute(ReceiptInfoDeleteHelper(cardInfoVO))

        // Only a result code of 2 schedules broadcast 863, keyed by the card's enrollment id with
        // a null extra, before true is returned.
        if (result.resultCode == 2) {
            SpayCardManagerInternal.scheduleBroadcast(cardInfoVO.enrollmentId, 863, null)
            return true
        } else {
            return false
        }
    }

    companion object
}
