/*
 * Supplies a fixed FAQ link and ignores the support info it receives. It also gives one support
 * email address.
 */
package unnamed

class SgFaqInfoProvider : SupportContactProvider {
    override fun getLink(csInfo: CsInfo): String
        = FAQ_LINK

    /**
     * Each read builds a new array.
     */
    override val email: Array<String> get() = arrayOf("sg.wallet@wallet-vendor.example")
    companion object {
        private const val FAQ_LINK = "https://www.wallet-vendor.example/sg/wallet/#anchor-faq"
    }
}
