/*
 * Reports a card metadata update to the UI in one of two ways: through the registered metadata
 * listeners or, when none are registered, through a system notification. performCommand takes
 * three parameters in fixed order: an enrollment id String, an update Boolean and a
 * PushEventToUIManagerImp. The casts are hard, so wrong types throw ClassCastException. Nothing
 * happens when the update flag is false or the app is locked. The two private notifyMetadata
 * overloads are the two ways of delivering the update.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.command

import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.util.FmmUtils
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.IPushEventCommand
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PACK
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventNotificationVariableHolder
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManagerImp
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManagerInf
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.util.PushEventUtil
import unnamed.NotificationHelper
import unnamed.WpLogger

class PushEventCardMetaInfoCommand : IPushEventCommand {
    /**
     * Builds the fallback notification from the stored card. It returns quietly when no card
     * matches the enrollment id. Otherwise it fetches the resized bank icon, formats the metadata
     * string with the card name and posts the notification with the fixed state value 800. The
     * variable cardNumber holds that formatted string, and it is passed as the notification's
     * content next to the card name.
     */
    private fun notifyMetadata(
        enrollmentId: String,
        pushEventToUIManagerImp: PushEventToUIManagerImp
    ) {
        val cardInfo = PushEventUtil.findCardInfo(enrollmentId) ?: return
        val cardArt = pushEventToUIManagerImp.getResizedBankIcon(
            cardInfo, MediatorHolder.getApplicationContext()
        )
        val context = MediatorHolder.getApplicationContext()
        val notiTitle = context.resources.getString(R.string.noti_push_card_meta_data)
        val cardNumber =
            String.format(notiTitle, cardInfo.cardName)
        val cardName = cardInfo.cardName
        NotificationHelper(MediatorHolder.getApplicationContext())
            .showCardInfoNotification(enrollmentId, cardArt, cardName, cardNumber, 800)
        WpLogger.logInfo(
            "PushEventCardMetaInfoCommand",
            "performCardMetaInfNoti  [updated]"
        )
    }

    /**
     * Calls onCardMetadataChanged(enrollmentId, true) on each listener, working over a copy of the
     * list. It collects one log line per listener id and writes the log only if at least one
     * listener was called.
     */
    private fun notifyMetadata(enrollmentId: String) {
        val snapshot: ArrayList<PACK> =
            ArrayList(PushEventNotificationVariableHolder.getMetadataListener())
        val sb = StringBuilder()
        snapshot.forEach {
            (it.listener as PushEventToUIManagerInf.CardMetadataNoti).onCardMetadataChanged(
                enrollmentId, true
            )
            sb.append("performCardMetaInfNoti (").append(it.id).append(") [updated]\n")
        }
        if (sb.isNotEmpty()) WpLogger.logInfo("PushEventCardMetaInfoCommand", sb.toString())
    }

    override fun performCommand(params: Array<Any>?) {
        WpLogger.logInfo("PushEventCardMetaInfoCommand", "PushEventCardMetaInfoCommand")
        if (params == null || params.size != 3) return
        val enrollmentId = params[0] as String
        val isUpdated = params[1] as Boolean
        val pushEventToUIManagerImp = params[2] as PushEventToUIManagerImp
        if (!isUpdated || FmmUtils.isAppLocked()) return
        val metadataNoti = PushEventNotificationVariableHolder.getMetadataListener()
        // Listeners take priority, so the notification is posted only when the metadata listener
        // list is empty.
        if (metadataNoti.isNotEmpty()) {
            notifyMetadata(enrollmentId)
        } else {
            notifyMetadata(enrollmentId, pushEventToUIManagerImp)
        }
    }

    companion object
}
