/*
 * Supplies fixed support contacts: one email address and the same link for every CsInfo.
 */
package unnamed

class SupportInfoProvider2 : SupportContactProvider {

    /**
     * A new array is built on every read.
     */
    override val email: Array<String> get() {
        return arrayOf("support@wallet.example")
    }

    override fun getLink(csInfo: CsInfo): String {
        return "https://www.wallet.example/partners"
    }
}
