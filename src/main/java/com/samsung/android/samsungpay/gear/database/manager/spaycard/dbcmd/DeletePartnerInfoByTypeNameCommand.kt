/*
 * Deletes partner-info rows that match a given PartnerInfoVO by running
 * PartnerInfoDeleteByTypeNameHelper through SpayDBManager, and reports whether it returned result
 * code 2.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.PartnerInfoDeleteByTypeNameHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.PartnerInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder

import unnamed.WpLogger

class DeletePartnerInfoByTypeNameCommand: ISpayCardDBCommand {
    /**
     * Takes exactly one argument. Bad input and a failed delete both return false, and the
     * holder's lists and caches are left as they are.
     */
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<out Any?>): Any {
        WpLogger.logInfo("DeletePartnerInfoByTypeNameCommand", "DeletePartnerInfoByTypeNameCommand")

        if (objects.size != 1) {
            WpLogger.logDebug("DeletePartnerInfoByTypeNameCommand", "wrong argument")
            return false
        }

        // The helper chooses which rows match from the fields of this VO.
        val partnerInfoVO = objects[0] as? PartnerInfoVO ?: return false

        val result = SpayDBManager.getInstance().execute(PartnerInfoDeleteByTypeNameHelper(partnerInfoVO))

        return (result.resultCode == 2)
    }

    companion object
}
