/*
 * Passes a payment transaction push event on to each registered transaction listener.
 * performCommand expects two parameters: a transaction String and a non-null secure data object. A
 * null second parameter or a locked app ends the call silently. Listeners are called over a copy
 * of the list, and each call adds one line to a combined log.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.command

import com.samsung.android.samsungpay.gear.common.util.FmmUtils
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.IPushEventCommand
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventNotificationVariableHolder
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManagerInf
import unnamed.WpLogger

class PushEventCardTransactionCommand : IPushEventCommand {
    override fun performCommand(params: Array<Any?>?) {
        WpLogger.logInfo("PushEventCardTransactionCommand", "PushEventCardTransactionCommand")
        if (params == null || params.size != 2) return
        // This is a hard cast, so a non-String or null first parameter throws. A null second
        // parameter just returns.
        val transaction = params[0] as String
        val secureData = params[1] ?: return
        val transactionListener = PushEventNotificationVariableHolder.getTransactionListener()
        if (FmmUtils.isAppLocked()) return
        if (transactionListener.isNotEmpty()) {
            val snapshot = transactionListener.toList()
            val sb = StringBuilder()

            snapshot.forEach {
                (it.listener as PushEventToUIManagerInf.CardTransactionNoti).onCardTransaction(
                    transaction,
                    secureData
                )
                sb.append("performPaymentTransactionNoti (").append(it.id).append(") [updated]\n")
            }
            if (sb.isNotEmpty()) {
                WpLogger.logInfo("PushEventCardTransactionCommand", sb.toString())
            }
        }
    }

    companion object
}
