/*
 * Supplies a fixed support page URI, parsed again on each call.
 */
package unnamed

import android.net.Uri

class TwWalletSupport : FaqContent {

    override fun getUri(): Uri = Uri.parse("https://www.vendor.example/tw/support/model/wallet")
}
