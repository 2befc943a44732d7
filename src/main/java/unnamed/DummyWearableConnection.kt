/*
 * Implements WearableProvider with fixed answers. Its id is "dummy", it always reports itself
 * connected, and string writes report success without sending anything.
 */
package unnamed

import com.samsung.android.samsungpay.gear.common.provider.SCSConnection
import com.samsung.android.samsungpay.gear.common.provider.WearableProvider
import com.samsung.android.samsungpay.gear.moduleinterface.GearDataTransceiver

import java.io.File

class DummyWearableConnection : WearableProvider {

    override fun getId(): String  = "dummy"

    override fun getNetworkConnectionType(): Int {
        TODO("Not yet implemented")
    }

    override fun init() {}

    /**
     * The listener is discarded, so no file transfer callbacks are delivered from here.
     */
    override fun registerFileTransferListener(listener: FileTransferListener?) {
    }

    override fun isConnected(): Boolean = true

    override fun requestSCSConnection(networkType: Int) {
        TODO("Not yet implemented")
    }

    /**
     * No message listener is kept, and findPeers does nothing.
     */
    override fun setMsgListener(listener: GearDataTransceiver?) {
    }

    override fun setSCSConnectionListener(l_listener: SCSConnection.Listener?) {
        TODO("Not yet implemented")
    }

    override fun findPeers() {
    }

    /**
     * Returns true for any input, null included, and never uses data.
     */
    override fun writeDataToWearable(data: String?): Boolean {
        return true
    }

    fun writeFileToWearable(file: File, tag: String, filename: String, callback: WearableProvider.ProviderListener?) {
        throw NotImplementedError("")
    }

}
