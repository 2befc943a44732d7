/*
 * Builds a content URI from the service type and a status argument. It sets the revision to 1 when
 * the status is "1", otherwise to 0.
 */
package unnamed

import android.content.Context
import android.text.TextUtils

class PowerSavingServiceUrl(serviceType: String, args: List<String>, context: Context) :
    ServiceRequest(serviceType, args, context) {

    override fun getResultStringUrl(): String {
        // Reads the second argument; fewer than two args throws IndexOutOfBoundsException.
        val ups = args[1] as String
        if (this.isUltraPowerSavingIsOn(ups)) {
            GearState.setRevision(1)
        } else {
            GearState.setRevision(0)
        }
        return "content://com.samsung.android.samsungpay.gear/$serviceType/$ups"
    }

    private fun isUltraPowerSavingIsOn(upsStatus: String): Boolean {
        return TextUtils.equals(upsStatus, "1")
    }
}
