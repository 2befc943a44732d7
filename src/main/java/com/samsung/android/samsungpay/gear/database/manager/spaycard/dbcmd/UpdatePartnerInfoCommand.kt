/*
 * Updates a partner information record through PartnerInfoUpdateHelper from a single PartnerInfoVO
 * argument and returns whether the database reports success. No card lookup or in-memory update
 * happens here.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.PartnerInfoUpdateHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.PartnerInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.Logger2

class UpdatePartnerInfoCommand : ISpayCardDBCommand {

    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>): Any? {
        Logger2.logInfo("UpdatePartnerInfoCommand", "UpdatePartnerInfoCommand")

        if (objects.size != 1) {
            Logger2.logDebug("UpdatePartnerInfoCommand", "wrong argument")
            return false
        }

        // A null or mistyped element becomes null and is still handed to the helper, since this
        // command adds no check of its own.
        val partnerInfo: PartnerInfoVO? = objects[0] as? PartnerInfoVO
        val result = SpayDBManager.getInstance().update(
                PartnerInfoUpdateHelper(partnerInfo))
        // result code 2 means the update succeeded
        return (result.getResultCode() == 2)
    }

    companion object {
    }
}
