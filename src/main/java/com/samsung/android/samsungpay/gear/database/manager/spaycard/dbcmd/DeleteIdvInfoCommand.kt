/*
 * Deletes a card's IDV rows by running IdvInfoDeleteHelper through SpayDBManager. It returns true
 * only when the helper reports result code 2.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.IdvInfoDeleteHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder

import unnamed.WpLogger

class DeleteIdvInfoCommand: ISpayCardDBCommand {
    /**
     * Takes exactly one CardInfoVO. A wrong argument count, a wrong type and a failed delete all
     * return false, so callers cannot tell them apart, and holder is not used.
     */
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<out Any?>): Any {
        WpLogger.logInfo("DeleteIdvInfoCommand", "DeleteIdvInfoCommand")

        if (objects.size != 1) {
            WpLogger.logDebug("DeleteIdvInfoCommand", "wrong argument")
            return false
        }

        val cardInfoVO = objects[0] as? CardInfoVO ?: return false

        val result = SpayDBManager.getInstance().execute(IdvInfoDeleteHelper(cardInfoVO))

        return (result.resultCode == 2)
    }

    companion object
}
