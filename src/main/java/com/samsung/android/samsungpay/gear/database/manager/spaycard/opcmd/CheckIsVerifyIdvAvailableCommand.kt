/*
 * Classifies whether IDV verification may proceed for one cached card. It returns 0 when
 * verification is available, 2 when the retry expiry time has passed and 3 when the retry count
 * limit is reached. Expiry is checked against the device clock only when both automatic time and
 * automatic time zone are on. Otherwise expiry is left for the server to judge. The retry-count
 * result takes precedence over expiry.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd

import android.provider.Settings
import android.text.TextUtils
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardOpCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerImpl
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.Logger2

class CheckIsVerifyIdvAvailableCommand : ISpayCardOpCommand {

    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>?): Any {
        Logger2.logInfo(TAG, "CheckIsVerifyIdvAvailableCommand")

        // Malformed arguments, an unknown card and, below, an empty expiry string all return 0,
        // the same value as "available".
        if (objects == null || objects.size != 2) {
            Logger2.logDebug(TAG, "wrong argument")
            return 0
        }
        val cardId = objects[0] as? String? ?: return 0

        val manager = objects[1] as SpayCardManagerImpl
        val targetCardInfoVO = manager.getCardInfoFromRawList(cardId)
                ?: return 0

        if (TextUtils.isEmpty(targetCardInfoVO.idvRetryExpiryTime)) {
            return 0
        }

        // judge if idv expired
        var isTimeExpired = true

        // Both flags start false, so a setting that cannot be read is treated as auto time being
        // off.
        var isAutoDateUTPEnabled = false
        var isAutoZoneUTPEnabled = false
        try {
            isAutoDateUTPEnabled = Settings.System.getInt(MediatorHolder.getApplicationContext()
                    .getContentResolver(), Settings.System.AUTO_TIME) == 1
            isAutoZoneUTPEnabled = Settings.System.getInt(MediatorHolder.getApplicationContext()
                    .getContentResolver(), Settings.System.AUTO_TIME_ZONE) == 1
        } catch (e: Settings.SettingNotFoundException) {
            Logger2.logInfo(TAG, "SettingNotFoundException : " + e.message)
        }

        // The local clock is used only when both settings are on; if either is off, isTimeExpired
        // is forced to false.
        if (isAutoDateUTPEnabled && isAutoZoneUTPEnabled) {
            val currentTime = System.currentTimeMillis().toString()
            // The expiry must parse as base-10 milliseconds, and a value of 0 or less never counts
            // as expired. The current time and the expiry are compared as strings. For example,
            // "1700000000001" is later than "1700000000000".
            if (targetCardInfoVO.idvRetryExpiryTime.toLong(10) > 0
                    && currentTime.compareTo(targetCardInfoVO.idvRetryExpiryTime) > 0) {
                // The formatter only renders both timestamps for the log line.
                val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
                Logger2.logVerbose(TAG, "CMisOtpVerifyIdvAvailable : time expired. (currentTime : " + currentTime + " (" + dateTimeFormat.format(Date(currentTime.toLong(10))) + ")"
                        + "  expiryTime : " + targetCardInfoVO.idvRetryExpiryTime + " ("
                        + dateTimeFormat.format(Date(targetCardInfoVO.idvRetryExpiryTime.toLong(10))) + ") ) ")
            } else {
                isTimeExpired = false
            }
        } else {
            Logger2.logInfo(TAG, "Auto Time update is disabled. So, let server verify OTP")
            isTimeExpired = false
        }

        // judge if max idv retry count limit exceeded
        val isMaxRetryCountExceeded = targetCardInfoVO.idvRetryCount < 0 || (targetCardInfoVO.idvMaxRetry > 0 && targetCardInfoVO.idvMaxRetry <= targetCardInfoVO.idvRetryCount)

        // Example: max retry 3 with count 3 returns 3 even if expired. Count -1 also returns 3.
        // Max 0 with count 7 and a passed expiry returns 2.
        val cmIsOtpVerifyIdvAvailable = if (isMaxRetryCountExceeded) {
            3
        } else {
            if (isTimeExpired) {
                2
            } else {
                0
            }
        }

        Logger2.logVerbose(TAG, "CMisOtpVerifyIdvAvailable : " + cmIsOtpVerifyIdvAvailable
                + " (mIdvMaxRetry : " + targetCardInfoVO.idvMaxRetry
                + " mIdvRetryCount : " + targetCardInfoVO.idvRetryCount + ")")
        return cmIsOtpVerifyIdvAvailable
    }

    companion object {
        private const val TAG = "CheckIsVerifyIdvAvailableCommand"
    }
}
