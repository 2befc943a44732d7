/*
 * Handles push commands for this device. doPushProcessFMM acts only when the device id matches the
 * stored master id. On a lock action it stores the id pair, forwards it, broadcasts locally, sends
 * a request with the exec id and clears card notifications. On a wipe action it stores the pair
 * and calls notiFMMWipeout, then clears notifications.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Looper
import com.samsung.android.samsungpay.gear.common.network.CommonNetworkUtil
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder

class FmmPushHandler {

    /**
     * Sends a request only when the network is connected and a stored wipe exec id is non-empty;
     * otherwise it does nothing.
     */
    private fun notiFMMWipeout(context: Context) {
        if (CommonNetworkUtil.isNetworkConnected(context)) {
            val tokenURL = AccessTokenProvider.getInstance().fmmWipeoutExecID
            if (tokenURL.isNotEmpty()) {
                Logger2.logInfo(TAG, "Call notiFMMWipeout")
                // With direct requests the call runs on the caller's thread. Otherwise a new
                // thread prepares a Looper, makes the call and keeps looping.
                if (CommonNetworkUtil.directRequestEnabled) {
                    AccessTokenRequester().requestWithContext(context, null)
                } else {
                    Logger2.logInfo(TAG, "notiFMMWipeout succeed")
                    Thread {
                        Looper.prepare()
                        AccessTokenRequester().requestWithContext(context, null)
                        Looper.loop()
                    }.start()
                }

            }
        }
    }

    fun doPushProcessFMM(context: Context, action: String, execId: String, devicePrimaryId: String) {
        Logger2.logInfo(TAG, "==== doPushProcessFMM called !!!! ====")
        Logger2.logAsVerbose(TAG, "action : $action execId : $execId")
        // An empty id never matches, so pushes without a device id are only logged.
        if (devicePrimaryId.isNotEmpty() &&
                devicePrimaryId == CommonPreferences.getInstance().getSamsungPayDeviceMasterId()) {
            if ("REQUEST_APP_LOCK_BY_FMM" == action) {
                UsageLogger.insertLog(context, "FMLT", "FMM APP LOCK")
                // Payload is the device id and exec id joined by a comma, e.g. "D1,E9".
                val appLockPayload = "$devicePrimaryId,$execId"
                AccessTokenProvider.getInstance().setFmmAppLockExecID(appLockPayload)
                ServiceLocator2.moduleConnector?.setFmmAppLockInfo(appLockPayload)
                AccessTokenProvider.getInstance().setFmmAppLockNotified(false)
                val intent = Intent()
                intent.action = "com.samsung.android.samsungpay.gear.action.FMM_APPLOCK"
                LocalBroadcastSender.getInstance(MediatorHolder.getApplication()).sendBroadcast(intent)
                Logger2.logInfo(TAG, "BROADCAST_FMM_APPLOCK sent")
                // Uses the bare exec id, not the combined payload.
                AccessTokenRequester().requestWithId(execId, null)
                NotificationHelper(MediatorHolder.getApplicationContext()).removeAllCardNotifications()
            } else if ("REQUEST_WIPEOUT_BY_FMM" == action) {
                UsageLogger.insertLog(context, "FMLT", "FMM WIPEOUT")
                Logger2.logInfo(TAG, "ACTION_FMM_WIPEOUT received")
                val appWipeoutPayload = "$devicePrimaryId,$execId"
                // Stored first because notiFMMWipeout checks the stored wipe id and skips the
                // request when it is empty.
                AccessTokenProvider.getInstance().setFmmWipeoutExecID(appWipeoutPayload)
                notiFMMWipeout(context)
                NotificationHelper(MediatorHolder.getApplicationContext()).removeAllCardNotifications()
            }
        } else {
            Logger2.logInfo(TAG, "==== doPushProcessFMM exit !!!! ====")
        }
    }

    companion object {
        private const val TAG = "FmmPushWorker"
    }
}
