/*
 * Writes one partner record to the database and reports whether the insert returned code 2. The
 * single argument must be a PartnerInfoVO. A wrong count or type returns FALSE without touching
 * the database. No in-memory list or broadcast is involved.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.PartnerInfoInsertHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.PartnerInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.WpLogger

class InsertPartnerInfoCommand : ISpayCardDBCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<out Any>): Any {
        WpLogger.logInfo(TAG, "InsertPartnerInfoCommand")

        if (objects.size != 1) {
            WpLogger.logDebug(TAG, "wrong argument")
            return java.lang.Boolean.FALSE
        }

        val partnerInfoVO = objects[0] as? PartnerInfoVO ?: return java.lang.Boolean.FALSE

        val result = SpayDBManager.getInstance().request(PartnerInfoInsertHelper(partnerInfoVO))
        return result.code == 2
    }

    companion object {
        private const val TAG = "InsertPartnerInfoCommand"
    }
}
