/*
 * Handles the host request reply: a non-null completion object is converted to a string map and
 * applied as device info, and failures are ignored.
 */
package unnamed

internal class HostManagerListener : HostRequestListener {
    override fun onComplete(`object`: Any?) {
        if (`object` != null) {
            val result = ObjectConverter.getStringMap(`object`)
            SpayCommonUtils.applyDeviceInfo(result)
        }
    }

    override fun onFailed(errorCode: String?, `object`: Any?) {
    }
}
