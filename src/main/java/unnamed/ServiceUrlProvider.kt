/*
 * Answers a service request with a content URI that names the service type and reports success or
 * failure. Before answering, it posts work to the main thread that shows an update-complete
 * notification and asks the host manager for gear info. The notification flag is true only for the
 * install-CA service type. The host reply goes to a HostManagerListener.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateNotification
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder

internal class ServiceUrlProvider(
    serviceType: String, args: List<String>,
    context: Context,
) : ServiceRequest(serviceType, args, context) {
    private fun installOrUpdateProcess() {
        val spayUpdateNotification = SpayUpdateNotification(MediatorHolder.getApplicationContext())
        spayUpdateNotification.createUpdateCompleteNotification("PATH_INSTALL_CA_NOTIFICATION" == this.serviceType)
        HostManagerRequester.getInstance().getInfoOfGearForHM(this.hostManagerRequesterListener)
    }

    override fun getResultStringUrl(): String {
        var response: String
        try {
            // Success only means the post did not throw here. The posted work runs later on the
            // main thread, so its failures never change this result.
            Handler(Looper.getMainLooper()).post(Runnable { this.installOrUpdateProcess() })
            response = "content://com.samsung.android.samsungpay.gear/${this.serviceType}/success"
        } catch (e: Exception) {
            WpLogger.logInfo("ExternalProvider", e.message)
            response = "content://com.samsung.android.samsungpay.gear/${this.serviceType}/failure"
        }

        return response
    }

    /**
     * Each access creates a new HostManagerListener.
     */
    private val hostManagerRequesterListener: HostRequestListener
        get() = HostManagerListener()
}
