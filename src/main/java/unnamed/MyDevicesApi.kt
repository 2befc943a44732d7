/*
 * Fetches the user's device list by passing a builder lambda to
 * MessengerRequestAdapter.sendRequest; the lambda wraps the callback in a GsonResponseListener for
 * MyDevicesJs and targets the myDevices path under the base URL. The base URL is built from
 * NetworkVariable, with HTTPS replacing a null protocol and port 443 replacing a port of -1. The
 * Message returned by sendRequest is then mapped into a MyDevicesResponse: the status comes from
 * what, and the result code and message come from its data bundle. The result object is added only
 * when the status is 0.
 */
package unnamed

import android.net.Uri
import android.os.Message
import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable
import com.samsung.android.samsungpay.gear.ui.setting.devicebinding.MyDevicesResponse
import com.samsung.android.spay.common.setting.data.MyDevicesJs

class MyDevicesApi {
    companion object {
    }

    /**
     * Requests the user's device list from the myDevices endpoint.
     */
    fun getUserMyDevicesInfo(token: Int): MyDevicesResponse {
        // sendRequest gets the caller's token, while the GsonResponseListener is built from the
        // lambda's own requestToken, listener and extra parameters.
        val request =
            MessengerRequestAdapter().sendRequest(
                token,
                ValueProvider2 { listener: ResponseCallback2, requestToken: Int,
                                 extra: Any? ->
                    val mResponse = GsonResponseListener(
                        requestToken, MyDevicesJs::class.java,
                        listener, extra
                    )
                    val url = getBaseUrl().buildUpon()
                        .appendEncodedPath("payment/v1.0/cmn/user/myDevices")
                        .build()
                        .toString()
                    HttpRequest(0, url, mResponse, true)
                }
            )

        return convertMessageToResponse(request)
    }

    /**
     * Returns a Base URL.
     */
    fun getBaseUrl(): Uri {
        val protocol =
            NetworkVariable.getBaseProtocol()
        val server = NetworkVariable.getBaseUrl()
        val port =
            NetworkVariable.getBasePort()

        var protocolStr = "HTTPS"

        if (protocol != null) {
            protocolStr = protocol.name
        } else {
            WpLogger.logDebug(
                "SettingsResetDeviceApi",
                "getBaseUrl. getBaseUrl is null!"
            )
        }

        var portstr = 443

        // Only -1 counts as missing, so any other value, including 0, is used as the port.
        if (port == -1) {
            WpLogger.logDebug(
                "SettingsResetDeviceApi",
                "getBaseUrl. Invalid base port."
            )

        } else {
            portstr = port
        }

        return Uri.parse("$protocolStr://$server:$portstr")
    }

    /**
     * Converts message to MyDevicesResponse.
     */
    private fun convertMessageToResponse(message: Message?): MyDevicesResponse {
        var response = MyDevicesResponse()

        // A null message yields a default MyDevicesResponse with no status, code or message set.
        if (message == null) {
            WpLogger.logDebug("SettingsResetDeviceApi", "message is null")
            return response
        }
        val status = message.what
        val data = message.data

        response.setStatus(status as Int)
        response.setServerResultCode(
            data.getString(
                "extra_result_code_str"
            )
        )
        response.setServerResultMessage(
            data.getString("RESULT_MESSAGE")
        )

        // The extra_result object is attached only when the status is 0; any other status carries
        // just the result code and message.
        if (status == 0) {
            response.setObject(
                data.get("extra_result")
            )
        }

        return response
    }


}
