/*
 * Collects the enrollmentId of every raw card entry into a new list and returns it, ignoring any
 * arguments.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd

import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardOpCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.LogUtil

class GetEnrollmentIdListCommand: ISpayCardOpCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objs: Array<Any>?): Any? {
        LogUtil.logInfo(TAG, "GetEnrollmentIdListCommand")
        val enrollmentIds = ArrayList<String>()

        // The raw list is read under the lock on holder.objects, the same monitor taken by the
        // resync, unregistered-state and incomplete-state commands.
        synchronized(holder.objects) {
            for (item in holder.cardInfoRawList) {
                enrollmentIds.add(item.enrollmentId)
            }
        }
        return enrollmentIds
    }

    companion object {
        private val TAG = "GetEnrollmentIdListCommand"
    }
}
