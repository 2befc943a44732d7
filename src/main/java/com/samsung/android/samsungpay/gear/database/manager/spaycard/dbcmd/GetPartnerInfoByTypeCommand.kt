/*
 * Reads partner rows for an enrollment id and a type into a list the caller supplies, and reports
 * success as a Boolean without returning the rows.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.PartnerInfoGetByTypeHelper
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.PartnerInfoVO

import unnamed.WpLogger

class GetPartnerInfoByTypeCommand: ISpayCardDBCommand {
    /**
     * Expects [String, String, ArrayList<PartnerInfoVO>]. Only the list is required: a missing or
     * non-String id or type is passed to the helper as null and does not cause a false return.
     */
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<out Any?>): Any {
        WpLogger.logInfo("GetPartnerInfoByTypeCommand", "GetPartnerInfoByTypeCommand")

        if (objects.size != 3) {
            WpLogger.logDebug("GetPartnerInfoByTypeCommand", "wrong argument")
            return false
        }

        val enrollmentId = objects[0] as? String
        val type = objects[1] as? String
        val listPartnerInfoVO = objects[2] as? java.util.ArrayList<PartnerInfoVO> ?: return false

        // Matched rows are added to the caller's list, so a list that already holds items keeps
        // them and the new rows are appended.
        val result = SpayDBManager.getInstance().execute(PartnerInfoGetByTypeHelper(enrollmentId, type, listPartnerInfoVO))

        return (result.resultCode == 2)
    }

    companion object
}
