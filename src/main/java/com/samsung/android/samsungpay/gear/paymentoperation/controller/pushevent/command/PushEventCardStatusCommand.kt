/*
 * Handles a card status push event in a fixed order. It clears stale notifications or schedules an
 * alarm for them, stores the new card state, chooses the notification text, reports analytics,
 * informs the status listeners and posts a notification. The two-string setContent fills the
 * mutable title and contentText fields, and the state switch clears shouldLogVas. sendVasLog and
 * sendNotification read these values later, so the order of calls in performCommand matters. title
 * and contentText are never cleared, so their values carry over from one call to the next.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.command

import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.util.FmmUtils
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.IPushEventCommand
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PACK
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventNotificationVariableHolder
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManagerImp
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManagerInf
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.util.PushEventUtil
import unnamed.AnalyticsTracker
import unnamed.FeatureFlags
import unnamed.NotificationHelper
import unnamed.PushEvent
import unnamed.ReportBuilder
import unnamed.WpLogger

class PushEventCardStatusCommand : IPushEventCommand {
    var title: String? = null

    var contentText: String? = null

    private var shouldLogVas = true

    /**
     * Picks the notification text by card state. State 0 gives an activation text, 500 an expired
     * text, and 400 a suspended text with two variants, chosen by a feature flag. State 600 posts
     * a delete notification instead of setting text. Every state except 0 and 500 turns off
     * analytics reporting for this call.
     */
    private fun setContent(
        cardState: Int,
        notificationInfoApp: PushEvent,
        pushEventToUIManagerImp: PushEventToUIManagerImp
    ) {
        when (cardState) {
            // setContent takes the content first and the title second. Here the content is the
            // activation message formatted with the card name, and the title is the card name
            // itself.
            0 -> {
                setContent(
                    MediatorHolder.getApplicationContext().getResources()
                        .getString(R.string.noti_activation_push_message)
                        .format(notificationInfoApp.cardName),
                    notificationInfoApp.cardName
                )
            }

            // The expired string becomes the content, and the suspended description formatted with
            // the card name becomes the title.
            500 -> {
                val cardExpireTitle =
                    MediatorHolder.getApplicationContext().resources
                        .getString(R.string.cardlistview_cardstate_expired)
                val cardExpire =
                    MediatorHolder.getApplicationContext().resources
                        .getString(R.string.cardlistview_cardstate_suspended_desc)
                        .format(
                            notificationInfoApp.cardName
                        )
                setContent(cardExpireTitle, cardExpire)
            }

            400 -> {
                if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
                    val suspendTitle =
                        MediatorHolder.getApplicationContext().resources
                            .getString(R.string.solaris_card_suspended_noti_string)
                    val RBB = MediatorHolder.getApplicationContext().resources
                        .getString(R.string.solaris_samsung_pay_card)
                    setContent(suspendTitle, RBB)
                } else {
                    val suspendTitle =
                        MediatorHolder.getApplicationContext().resources
                            .getString(R.string.eu_card_suspended_noti_string)
                            .format(notificationInfoApp.cardName)
                    setContent(suspendTitle, notificationInfoApp.cardName)
                }
                shouldLogVas = false
            }

            // State 600 sets no text. showLog skips this state, so the listeners hear about it
            // only through performCardDeleteNotification.
            600 -> {
                shouldLogVas = false
                pushEventToUIManagerImp.performCardDeleteNotification(notificationInfoApp)
            }

            else -> shouldLogVas = false
        }
    }

    /**
     * Passes the event to each status listener's onCardStatusChanged, working over a copy, and
     * logs one line per listener id tagged updated or failed. It does nothing when there are no
     * listeners or when the state is 600.
     */
    private fun showLog(
        statusListener: ArrayList<PACK>,
        notificationInfoApp: PushEvent
    ) {
        if (statusListener.isEmpty() || notificationInfoApp.cardState == 600) return
        val snapshot = statusListener.toList()
        val sb = StringBuilder()

        snapshot.forEach {
            (it.listener as PushEventToUIManagerInf.CardStatusNoti).onCardStatusChanged(
                notificationInfoApp
            )
            sb.append("performCardStatusNoti (").append(it.id).append(") [")
                .append(if (notificationInfoApp.isUpdated) "updated" else "failed").append("]\n")
        }
        if (sb.isNotEmpty()) WpLogger.logInfo(
            "PushEventCardStatusCommand",
            sb.toString()
        )
    }

    /**
     * Builds an analytics report holding the enrollment id and state. It adds the card name, brand
     * and type when the card is known. The report is tracked only if getInstance returns a
     * tracker.
     */
    private fun sendVasLog(
        notificationInfoApp: PushEvent,
        cardState: Int,
        cardInfo: CardInfoVO?
    ) {
        val reportBuilder = ReportBuilder(MediatorHolder.getApplicationContext())
        reportBuilder.setEnrollmentId(notificationInfoApp.enrollmentId)
        reportBuilder.setCardState(cardState)
        if (cardInfo != null) {
            reportBuilder.setCardName(cardInfo.cardName)
            reportBuilder.setCardBrand(cardInfo.cardBrand)
            reportBuilder.setCardType(cardInfo.cardType)
        }
        reportBuilder.build()
        val tracker: AnalyticsTracker? = AnalyticsTracker.getInstance(MediatorHolder.getApplication())
        tracker?.track(reportBuilder)
    }

    /**
     * Posts a notification only when contentText is set. The card state is passed along, and title
     * may still be null.
     */
    private fun sendNotification(
        pushEventToUIManagerImp: PushEventToUIManagerImp,
        cardInfo: CardInfoVO?, notificationInfoApp: PushEvent, cardState: Int
    ) {
        // Copying the mutable fields into local vals lets the null check smart-cast them and keeps
        // the values stable for the rest of the method.
        val title = title
        val contentText = contentText

        if (contentText != null) {
            val cardArt = pushEventToUIManagerImp.getResizedBankIcon(
                cardInfo, MediatorHolder.getApplicationContext()
            )
            NotificationHelper(MediatorHolder.getApplicationContext())
                .showCardInfoNotification(
                    notificationInfoApp.enrollmentId,
                    cardArt,
                    title,
                    contentText,
                    cardState
                )
        }
    }

    /**
     * The parameter order is content first, then title, and every branch of the state switch
     * relies on it.
     */
    private fun setContent(contentText: String, title: String) {
        this.contentText = contentText
        this.title = title
    }

    /**
     * Removes the card's existing notifications before the new ones are handled. The one exception
     * is a known card in state 700: its notifications are kept, and setOver24PendingAlarm is set
     * for it instead.
     */
    private fun arrangeNotification(cardInfo: CardInfoVO?, notificationInfoApp: PushEvent) {
        if (cardInfo != null) {
            WpLogger.logInfo(
                "PushEventCardStatusCommand",
                "performCardStatusNotification : $cardInfo"
            )
            if (notificationInfoApp.cardState != 700) {
                NotificationHelper(MediatorHolder.getApplicationContext())
                    .removeCardNotifications(notificationInfoApp.enrollmentId)
            } else {
                NotificationHelper(MediatorHolder.getApplicationContext())
                    .setOver24PendingAlarm(MediatorHolder.getApplicationContext(), cardInfo)
            }
        } else {
            NotificationHelper(MediatorHolder.getApplicationContext())
                .removeCardNotifications(notificationInfoApp.enrollmentId)
        }
    }

    /**
     * Expects two parameters, a PushEvent and a PushEventToUIManagerImp. It returns if the first
     * is not a PushEvent, and a wrong second type throws from the hard cast.
     */
    override fun performCommand(params: Array<Any?>?) {
        WpLogger.logInfo("PushEventCardStatusCommand", "PushEventCardStatusCommand")
        if (params == null || params.size != 2) return
        val notificationInfoApp = params[0] as? PushEvent ?: return
        val pushEventToUIManagerImp = params[1] as PushEventToUIManagerImp
        val statusListener: ArrayList<PACK> = PushEventNotificationVariableHolder.getStatusListener()
        WpLogger.logInfo(
            "PushEventCardStatusCommand",
            "App lock status : ${FmmUtils.isAppLocked()}"
        )
        // An event that was not updated, or a locked app, ends the call before any cleanup,
        // storage or notification.
        if (!notificationInfoApp.isUpdated || FmmUtils.isAppLocked()) return
        val cardInfo: CardInfoVO? = PushEventUtil.findCardInfo(notificationInfoApp.enrollmentId)
        arrangeNotification(cardInfo, notificationInfoApp)
        // This reset is needed because setContent can only clear the flag. Without it, an earlier
        // event with state 400 or 600 would keep a later state 0 event from being reported.
        shouldLogVas = true
        val cardState = notificationInfoApp.cardState
        WpLogger.logInfo(
            "PushEventCardStatusCommand",
            "performCardStatusNoti : cardState : $cardState"
        )
        if (cardInfo != null) {
            WpLogger.logAsVerbose(
                "PushEventCardStatusCommand",
                "noti card state + EnrollID : " + cardInfo.enrollmentId
            )
            // Only a known card gets its state stored. An unknown enrollment id still goes through
            // the text, listener and notification steps, with a null cardInfo.
            SpayCardManager.getInstance().updateCardState(cardInfo.enrollmentId, cardState)
        }
        // Take state 500 for a known card as an example. Its old notifications are removed and
        // state 500 is stored. The text fields are filled and shouldLogVas stays true, so a report
        // is sent. Then the listeners are called and a notification is posted with state 500.
        setContent(cardState, notificationInfoApp, pushEventToUIManagerImp)
        if (shouldLogVas) sendVasLog(notificationInfoApp, cardState, cardInfo)
        showLog(statusListener, notificationInfoApp)
        sendNotification(pushEventToUIManagerImp, cardInfo, notificationInfoApp, cardState)
        WpLogger.logInfo(
            "PushEventCardStatusCommand",
            "performCardStatusNotification [" + (if (notificationInfoApp.isUpdated) "updated" else "failed") + ']'
        )
    }

    companion object
}
