/*
 * Supplies a fixed support contact page address, parsed into a Uri on each read.
 */
package unnamed

import android.net.Uri

class WalletCallNumber : CallNumberProvider {
    override val callNumberUrl: Uri
        get() = Uri.parse("https://support.wallet.example/tw/support/model/wallet/#contact")
}
