/*
 * Points the shared network settings at a server: it stores the given ServerInfo in
 * NetworkVariable, reads it back, copies its protocol, URL, port and image URL into separate base
 * slots, then logs them.
 */
package com.samsung.android.samsungpay.gear.common.util.internal

import com.samsung.android.samsungpay.gear.common.network.ServerInfo
import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable
import unnamed.Logger

class AddressCheckUtil {
    companion object{
        /**
         * Inside the companion, this is the companion object, so the tag is its class's simple
         * name, Companion.
         */
        val TAG: String = this::class.java.simpleName
        @JvmStatic
        fun setServer(requestServer: ServerInfo?) {
            NetworkVariable.setBaseServer(requestServer)
            // The parts come from the value read back after storing, not from the nullable
            // argument.
            val serverInfo = NetworkVariable.getBaseServer()
            NetworkVariable.setBaseProtocol(serverInfo.getProtocol())
            NetworkVariable.setBaseUrl(serverInfo.getUrl())
            NetworkVariable.setBasePort(serverInfo.getPort())
            NetworkVariable.setBaseImageUrl(serverInfo.getImageUrl())
            Logger.logAsVerbose(
                TAG,
                "Current Protocol : " + NetworkVariable.getBaseProtocol()
                        + " URL : " + NetworkVariable.getBaseUrl()
                        + " Port : " + NetworkVariable.getBasePort()
                        + " IMAGE URL : " + NetworkVariable.getBaseImageUrl()
            )
        }
    }
}
