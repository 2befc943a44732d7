/*
 * Reads one card's IDV rows into a list the caller supplies and returns a Boolean for success, so
 * the data comes back through the argument, not the return value.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.IdvInfoGetHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder

import unnamed.WpLogger

class GetIdvInfoListCommand: ISpayCardDBCommand {
    /**
     * Expects [CardInfoVO, ArrayList<IdvInfoVO>]. The return value says only whether the read
     * reported code 2, and rows the helper added are left in the list either way.
     */
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<out Any?>): Any {
        WpLogger.logInfo("GetIdvInfoListCommand", "GetIdvInfoListCommand")

        if (objects.size != 2) {
            WpLogger.logDebug("GetIdvInfoListCommand", "wrong argument")
            return false
        }

        val cardInfoVO = objects[0] as? CardInfoVO ?: return false

        // as? checks only that the object is an ArrayList. The element type is erased at runtime,
        // so a list of another type passes this check.
        var idvInfoList = objects[1] as? ArrayList<IdvInfoVO> ?: return false

        val result = SpayDBManager.getInstance().execute(IdvInfoGetHelper(cardInfoVO, idvInfoList))

        return (result.resultCode == 2)
    }

    companion object
}
