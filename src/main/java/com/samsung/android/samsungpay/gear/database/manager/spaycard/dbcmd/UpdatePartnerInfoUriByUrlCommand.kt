/*
 * Updates partner info through PartnerInfoUpdateUriByUrlHelper with two strings and reports the
 * database result as a Boolean.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.PartnerInfoUpdateUriByUrlHelper
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.Logger2

class UpdatePartnerInfoUriByUrlCommand : ISpayCardDBCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>): Any? {
        Logger2.logInfo("UpdatePartnerInfoUriByUrlCommand", "UpdatePartnerInfoUriByUrlCommand")
        if (objects.size != 2) {
            Logger2.logDebug("UpdatePartnerInfoUriByUrlCommand", "wrong argument")
            return false
        }
        // Element 0 goes to the helper first as url and element 1 second as loyaltyUrl. Either
        // becomes null if it is not a String, and neither is checked for emptiness here.
        val url: String? = objects[0] as? String
        val loyaltyUrl: String? = objects[1] as? String

        val result = SpayDBManager.getInstance().update(
                PartnerInfoUpdateUriByUrlHelper(url, loyaltyUrl))
        // result code 2 means the update succeeded
        return (result.getResultCode() == 2)
    }

    companion object {
    }
}
