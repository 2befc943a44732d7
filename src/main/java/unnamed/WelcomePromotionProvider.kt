/*
 * Answers a service request with a content URI ending in success or failure, and may show the
 * welcome promotion notification as a side effect. When checkKrGear returns TRUE, no notification
 * is shown. When it returns UNKNOWN, watch info is requested on the main thread and success is
 * returned at once; the listener later shows or skips the notification based on the watch's
 * country code. In every other case the notification is shown directly, and failure is reported
 * only if that throws.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder

class WelcomePromotionProvider(serviceType: String, args: List<String>, context: Context) :
    ServiceRequest(serviceType, args, context) {

    companion object

    /**
     * Runs when the watch-info request fails and still shows the welcome notification, logging any
     * exception instead of propagating it.
     */
    private fun clearNotifications() {
        try {
            showWelcomeNotification()
        } catch (e: Exception) {
            Logger2.logWarning("ExternalProvider", e.message)
        }
    }

    private fun saveWatchInfo(obj: Any) {
        val gearInfo = ObjectConverter.getStringMap(obj)
        val stringPair2HashMap: HashMap<String?, String> = HashMap<String?, String>()
        // Keeps only entries whose key and value are both strings, so the casts below cannot fail.
        for (pair in gearInfo.filter({ (key, value) -> key is String && value is String }).entries) {
            val key = pair.key as String
            val value = pair.value as String
            stringPair2HashMap[key] = value
        }
        val countryCode: String = HostManagerRequester.getCountryCode(context, stringPair2HashMap)
        // The welcome notification is not shown for Korean watches
        if (!"KR".equals(countryCode, ignoreCase = true)) {
            try {
                showWelcomeNotification()
            } catch (e: Exception) {
                Logger2.logWarning("ExternalProvider", e.message)
            }
        }
    }

    private fun showWelcomeNotification() {
        // Uses the application context from MediatorHolder, not the request's context.
        val mContext: Context = MediatorHolder.getApplicationContext()
        val notificationHelper = NotificationHelper(mContext)
        notificationHelper.showWelcomePromotionNotification()
    }

    private fun welcomePromotionNotification(): String {
        var stringUrl: String
        if (CountryISOSelector.checkKrGear(context) === CountryISOSelector.Result.TRUE) {
            stringUrl = "content://com.samsung.android.samsungpay.gear/$serviceType/success"
        } else if (CountryISOSelector.checkKrGear(context) === CountryISOSelector.Result.UNKNOWN) {
            // The notification decision moves to the listener, so the returned URI says success
            // before any watch info arrives.
            getWatchInformation()
            stringUrl = "content://com.samsung.android.samsungpay.gear/$serviceType/success"
        } else {
            // Only this branch can report failure: for example, if the notification helper throws,
            // the URI ends in /failure.
            stringUrl = try {
                showWelcomeNotification()
                "content://com.samsung.android.samsungpay.gear/$serviceType/success"
            } catch (e: Exception) {
                Logger2.logWarning("ExternalProvider", e.message)
                "content://com.samsung.android.samsungpay.gear/$serviceType/failure"
            }
        }
        return stringUrl
    }

    private fun getListener(): HostRequestListener {
        return object : HostRequestListener {
            override fun onComplete(o: Any?) {
                Logger2.logWarning(
                    "ExternalProviderActionPromotionNotification",
                    "onComplete"
                )
                // A null result shows nothing, whereas onFailed still shows the notification.
                if (o != null) saveWatchInfo(o) else Logger2.logDebug(
                    "ExternalProviderActionPromotionNotification",
                    "o is null"
                )
            }

            override fun onFailed(errorCode: String?, extra: Any?) {
                Logger2.logWarning(
                    "ExternalProviderActionPromotionNotification",
                    "onFailed"
                )
                clearNotifications()
            }
        }
    }

    private fun getWatchInformation() {
        // Posting to the main looper makes the host manager request run on the main thread
        // whatever thread called this.
        Handler(Looper.getMainLooper()).post {
            HostManagerRequester.getInstance()
                .getInfoOfGearForHM(getListener())
        }
    }

    override fun getResultStringUrl(): String {
        return welcomePromotionNotification()
    }
}
