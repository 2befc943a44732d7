/*
 * Answers a service request with a content URI whose last path segment is a status code.
 * getResultStringUrl hands off to stayConnectedHiPriStatusGet, which checks the database and
 * availability first, then any running update, and only then calls checkIfHiPriIsExpiredOrNot to
 * read the stored expiry time. The URI is logged before it is returned.
 */
package unnamed

import android.content.Context
import android.database.sqlite.SQLiteCantOpenDatabaseException
import com.samsung.android.samsungpay.gear.common.update.DownloadPreferences
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager

class ExternalStatusProvider(serviceType: String, args: List<String>, context: Context) : ServiceRequest(serviceType, args, context) {
    override fun getResultStringUrl(): String {
        return stayConnectedHiPriStatusGet()
    }

    // 0 when the database is missing or payment is unavailable, -1 while an update runs,
    // otherwise the result of the expiry check
    private fun stayConnectedHiPriStatusGet(): String {
        var status: Int = -1
        // This check comes first, so a missing database gives 0 even while an update is running.
        if (ExternalProviderUtil.isDbMissing(context) || !SpayCommonUtils.isPayAvailable()) {
            status = 0
        } else if (DownloadPreferences.getInstance().isUpdating() || SpayUpdateManager.isUpdating()) {
            status = -1
        } else {
            status = checkIfHiPriIsExpiredOrNot()
        }
        WpLogger.logInfo("ExternalProviderActionGetHiPriState", "content://com.samsung.android.samsungpay.gear/" + serviceType + "/" + status)
        return "content://com.samsung.android.samsungpay.gear/" + serviceType + "/" + status
    }

    // 1 when expired or unreadable, 2 otherwise; a set expiry time gets two extra days
    private fun checkIfHiPriIsExpiredOrNot(): Int {
        try {
            var expiryTime = PropertyStore2.instance.getExpiryTime()
            if (expiryTime < 0) {
                return 1
            } else if (expiryTime > 0) {
                // 172800000 ms is 48 hours; an expiry stored as T still yields 2 until the clock
                // passes T + 172800000.
                expiryTime += 172800000L
            }
            // An expiry of exactly 0 skips the clock comparison and always yields 2.
            if (expiryTime != 0L && expiryTime <= System.currentTimeMillis()) {
                return 1
            } else {
                return 2
            }
        } catch (e: SQLiteCantOpenDatabaseException) {
            WpLogger.logDebug("ExternalProvider", e.message)
        } catch (e: Exception) {
            WpLogger.logDebug("ExternalProvider", e.message)
        }
        // Only reached when reading or comparing the expiry throws; both catch branches log the
        // message and fall through to 1.
        return 1
    }

    companion object
}
