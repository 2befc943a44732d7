/*
 * Forwards a card deletion push event to every registered delete listener. performCommand needs
 * exactly one parameter, and it must be a PushEvent; any other count or type makes it return
 * without doing anything. Each listener is cast to CardDeleteNoti, so a listener of another kind
 * throws ClassCastException.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.command

import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.IPushEventCommand
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventNotificationVariableHolder
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManagerInf
import unnamed.PushEvent
import unnamed.WpLogger

class PushEventCardDeleteCommand : IPushEventCommand {
    override fun performCommand(params: Array<Any?>?) {
        WpLogger.logInfo("PushEventCardDeleteCommand", "PushEventCardDeleteCommand")
        if (params == null || params.size != 1) return
        val notificationInfoApp = params[0] as? PushEvent ?: return
        // The loop runs over a copy, so a listener that changes the registered list inside
        // onCardDeleted cannot break the iteration.
        val snapshot = ArrayList(PushEventNotificationVariableHolder.getDeleteListener())
        snapshot.forEach { (it.listener as PushEventToUIManagerInf.CardDeleteNoti).onCardDeleted(notificationInfoApp) }
    }

    companion object
}
