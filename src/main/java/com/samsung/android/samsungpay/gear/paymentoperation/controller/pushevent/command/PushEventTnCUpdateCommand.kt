/*
 * Delivers a terms-and-conditions string from a push event. If any listeners are registered, each
 * one receives the string as an in-app callback. Otherwise a system notification is posted with
 * the TnC title. Nothing happens while FmmUtils reports the app as locked.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.command

import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.util.FmmUtils
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.IPushEventCommand
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PACK
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventNotificationVariableHolder
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManagerInf
import unnamed.Logger2
import unnamed.NotificationHelper

class PushEventTnCUpdateCommand:IPushEventCommand{
    override fun performCommand(objects: Array<Any>?) {
        Logger2.logInfo(TAG, "PushEventTnCUpdateCommand")

        // A null array or one whose size is not exactly 1 is ignored.
        if(objects == null){
            return
        } else if(objects.size != 1){
            return
        }
        val tcString = objects[0] as String
        val registrationPackListenerArrayList = PushEventNotificationVariableHolder.getTNCListener()
        // The lock check comes before both branches, so a locked app gets neither the callbacks
        // nor the notification.
        if(FmmUtils.isAppLocked()){
            return
        }
        if (!registrationPackListenerArrayList.isEmpty()) {
            // Iterating over a snapshot means listeners added or removed from the shared list
            // during a callback do not disturb this loop.
            val copyArrayList = ArrayList<PACK>(registrationPackListenerArrayList)
            for (packListener in copyArrayList) {
                (packListener.listener as PushEventToUIManagerInf.CardTandCNoti).onCardTandCUpdated(tcString)
            }
            // Writes one log line per notified listener id, collected into a single log entry.
            val stringBuilder = StringBuilder()
            for (packListener in copyArrayList) {
                stringBuilder.append("PushEventTnCUpdateCommand ("+packListener.id+")\n");
            }
            Logger2.logInfo(TAG, "$stringBuilder");
        } else {
            val notificationHelper = NotificationHelper(MediatorHolder.getApplicationContext())
            notificationHelper.showTermsAndConditionsNotification(tcString,
                MediatorHolder.getApplicationContext().resources.getString(
                    R.string.reg_tnc_title))
            Logger2.logInfo(TAG, "PushEventTnCUpdateCommand")
        }

    }

    companion object {
        private const val TAG="PushEventTnCUpdateCommand"
    }
}
