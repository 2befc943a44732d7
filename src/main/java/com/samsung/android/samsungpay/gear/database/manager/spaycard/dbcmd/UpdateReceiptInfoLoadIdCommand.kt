/*
 * Sets the loadId value of one receipt, chosen by uniqueKey, through the helper's setLoanId, and
 * returns whether the database reports success.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import android.text.TextUtils
import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.ReceiptInfoUpdateHelper
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.Logger2

class UpdateReceiptInfoLoadIdCommand : ISpayCardDBCommand {

    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>): Any? {
        Logger2.logInfo("UpdateReceiptInfoLoadIdCommand", "UpdateReceiptInfoLoadIdCommand")
        if (objects.size != 2) {
            Logger2.logDebug("UpdateReceiptInfoLoadIdCommand", "wrong argument")
            return false
        }
        val uniqueKey: String? = objects[0] as? String
        val loadId: String? = objects[1] as? String

        // TextUtils.isEmpty is true for null and for "", so a missing, mistyped or empty key
        // returns false without a database call. loadId itself may be null and is passed on.
        if (TextUtils.isEmpty(uniqueKey)) {
            return false
        }
        val result = SpayDBManager.getInstance().update(
                ReceiptInfoUpdateHelper(uniqueKey)
                        .setLoanId(loadId))
        // result code 2 means the update succeeded
        return (result.getResultCode() == 2)
    }

    companion object {
    }
}
