/*
 * Turns a rewards-card push event into a card notification showing the card's balance. The input
 * array must hold exactly a PushEvent and a PushEventToUIManagerImp. The event's enrollment id
 * locates the stored card through PushEventUtil.findCardInfo. Older notifications for that card
 * are cleared, then the balance is formatted with the current country's currency symbol. The
 * command returns quietly if the input, the card, its balance or its icon is missing.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.command

import android.text.TextUtils
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector
import com.samsung.android.samsungpay.gear.common.util.CurrencyUtil
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.IPushEventCommand
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManagerImp
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.util.PushEventUtil
import java.util.Locale
import unnamed.Logger2
import unnamed.NotificationHelper
import unnamed.PushEvent

class PushEventRewardsCardStatusCommand : IPushEventCommand {
    override fun performCommand(objects: Array<Any>?) {
        Logger2.logInfo(TAG, "PushEventRewardsCardStatusCommand")

        // Any other array length is dropped without a log entry.
        if (objects == null || objects.size != 2) {
            return
        }

        // These casts are unchecked, so a wrong element order throws ClassCastException.
        val pushEvent = objects[0] as PushEvent
        val eventToUIManagerImp = objects[1] as PushEventToUIManagerImp

        val enrollmentId = pushEvent.enrollmentId
        val cardInfo = PushEventUtil.findCardInfo(enrollmentId)

        if (cardInfo == null) {
            Logger2.logInfo(TAG, "performRewardsCardStatusNotification cardInfo is null")
            return
        }
        if (TextUtils.isEmpty(cardInfo.cardBalance)) {
            Logger2.logInfo(TAG, "performRewardsCardStatusNotification cardInfo.mCardBalance is empty")
            return
        }

        val context = MediatorHolder.getApplication().applicationContext

        // Old notifications are removed before the icon check, so a null bitmap below leaves the
        // card with no notification at all.
        NotificationHelper(context).removeCardNotifications(pushEvent.enrollmentId)

        val countryISO = CountryISOSelector.getCurrentCountry().isoAlpha2
        Logger2.logInfo(TAG, "countryISO $countryISO")

        val currencySymbol = CurrencyUtil.getSymbolForCurrency(countryISO, cardInfo.cardCurrencyCode)
        // The sign is dropped and two decimals are kept. For example, "-1234.5" gives 1234.5,
        // which an English default locale prints as "1,234.50". A non-numeric balance throws
        // NumberFormatException.
        val balance = String.format(Locale.getDefault(), "%,.2f", Math.abs(cardInfo.cardBalance.toDouble()))
        Logger2.logInfo(TAG, "currencySymbol $currencySymbol")
        // The last four digits pass through toInt, so "0042" is filled in as 42. Non-digits throw
        // here.
        val result = String.format(context.resources.getString(R.string.cash_card_activated_notification), currencySymbol, balance, cardInfo.cardName, cardInfo.cardLastFour.toInt())
        val title = String.format(cardInfo.cardName)
        val bitmap = eventToUIManagerImp.getResizedBankIcon(pushEvent, cardInfo, context)

        if (bitmap == null) {
            return
        }

        val notificationHelper = NotificationHelper(MediatorHolder.getApplicationContext())
        notificationHelper.showCardInfoNotification(pushEvent.enrollmentId, bitmap, title, result, TIMERANGE)

        Logger2.logInfo(TAG, "performCardStatusNoti [" + (if (pushEvent.isUpdated) "updated" else "failed") + "]")
    }

    companion object {
        private const val TAG = "PushEventRewardsCardStatusCommand"
        private const val TIMERANGE = 1
    }
}
