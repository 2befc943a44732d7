package unnamed

import android.content.Context

/**
 * Answers DATA_RESET_STATUS_GET: the stored data reset status, as the last path segment of the
 * result URI.
 */
class DataResetStatusAction(serviceType: String, args: List<String>, context: Context) :
    ServiceRequest(serviceType, args, context) {

    override fun getResultStringUrl(): String {
        val status = PropertyStore2.instance.getDataResetStatus()
        WpLogger.logInfo("DataResetStatusAction", "data reset status : $status")
        return "content://com.samsung.android.samsungpay.gear/$serviceType/$status"
    }
}
