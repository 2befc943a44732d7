/*
 * Sends a reset to every registered reset listener. The cause comes from the single parameter and
 * becomes null when that parameter is not a ResetCause.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.command

import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.IPushEventCommand
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventNotificationVariableHolder
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManagerInf
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.ResetCause
import unnamed.WpLogger

class PushEventResetCommand : IPushEventCommand {
    override fun performCommand(params: Array<Any?>?) {
        WpLogger.logInfo("PushEventResetCommand", "PushEventResetCommand")
        if (params == null || params.size != 1) return
        val cause = params[0] as? ResetCause
        // Unlike the other commands, this loop runs over the list itself, under a lock on it,
        // instead of over a copy. A listener that changes the list inside onReset can therefore
        // break the iteration.
        synchronized(PushEventNotificationVariableHolder.getResetListener()) {
            PushEventNotificationVariableHolder.getResetListener().forEach {
                (it.listener as PushEventToUIManagerInf.ResetNoti).onReset(cause)
            }
        }
    }

    companion object
}
