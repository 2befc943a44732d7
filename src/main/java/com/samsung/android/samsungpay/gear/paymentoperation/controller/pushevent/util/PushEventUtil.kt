/*
 * Looks up a stored card by enrollment id by scanning the whole card list from SpayCardManager. It
 * returns null when no card matches.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.util

import android.text.TextUtils
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO
import unnamed.Logger2

object PushEventUtil {
    @JvmStatic
    fun findCardInfo(enrollmentId: String): CardInfoVO? {
        val cardInfoVOList = SpayCardManager.getInstance().getCardInfoListAll()
        var cardInfoVO: CardInfoVO? = null
        // The loop does not break on a match, so if several cards share an id, the last one wins.
        for (cardInfo in cardInfoVOList) {
            if (TextUtils.equals(cardInfo.enrollmentId, enrollmentId)) {
                cardInfoVO = cardInfo
            }
        }
        // Logs only on a miss, at verbose level.
        if (cardInfoVO == null) Logger2.logAsVerbose("PushEventUtil", "card not found with $enrollmentId")
        return cardInfoVO
    }
}
