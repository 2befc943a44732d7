/*
 * Updates a partner URI chosen by partner type and locale, passing all three strings straight to
 * PartnerUribypatnerTypeUpdateHelper and turning its result code into a Boolean.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.PartnerUribypatnerTypeUpdateHelper
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.Logger2

class UpdatePartnerInfoUriByPartnerTypeCommand : ISpayCardDBCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>): Any? {
        Logger2.logInfo("UpdatePartnerInfoUriByPartnerTypeCommand", "UpdatePartnerInfoUriByPartnerTypeCommand")
        if (objects.size != 3) {
            Logger2.logDebug("UpdatePartnerInfoUriByPartnerTypeCommand", "wrong argument")
            return false
        }
        // The order matters: element 0 is the loyalty URL, element 1 the partner type and element
        // 2 the locale. Each safe cast turns a non-String into null rather than failing.
        val loyaltyUrl: String? = objects[0] as? String
        val partnerType: String? = objects[1] as? String
        val locale: String? = objects[2] as? String

        val result = SpayDBManager.getInstance().update(
                PartnerUribypatnerTypeUpdateHelper(loyaltyUrl, partnerType, locale))
        // result code 2 means the update succeeded
        return (result.getResultCode() == 2)
    }

    companion object {
    }
}
