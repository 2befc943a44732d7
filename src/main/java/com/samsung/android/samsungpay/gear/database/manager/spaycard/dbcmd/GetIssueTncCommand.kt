/*
 * Looks up the terms-and-conditions record for an enrollment id with CardTncInfoGetHelper and
 * returns the first row found as a CardInfoVO, or null.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardTncInfoGetHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder

import unnamed.WpLogger

class GetIssueTncCommand: ISpayCardDBCommand {
    /**
     * Returns Any? rather than a Boolean. A wrong argument count, a non-String id, a failed read
     * and an empty result all give null, so null does not show which case happened.
     */
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<out Any?>): Any? {
        WpLogger.logInfo("GetIssueTncCommand", "GetIssueTncCommand")

        if (objects.size != 1) {
            WpLogger.logDebug("GetIssueTncCommand", "wrong argument")
            return null
        }

        val enrollmentID = objects[0] as? String ?: return null

        val tncList: ArrayList<CardInfoVO> = ArrayList()
        val result = SpayDBManager.getInstance().execute(CardTncInfoGetHelper(enrollmentID, tncList))

        return if (result.resultCode == 2) {
            // When the helper returns several rows, only the first is used and the rest are
            // dropped.
            if (tncList.size > 0)
                tncList[0]
            else
                null
        } else {
            WpLogger.logDebug("GetIssueTncCommand", "Fail to read tnc data from DB")
            null
        }
    }

    companion object
}
