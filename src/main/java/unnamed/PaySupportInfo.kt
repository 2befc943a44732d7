/*
 * Supplies fixed support contact details, with the link independent of the passed CsInfo.
 */
package unnamed

class PaySupportInfo : SupportContactProvider {

    /**
     * A new one-element array is built on each read.
     */
    override val email: Array<String>
        get() = arrayOf(
            "support@wallet.example"
        )


    override fun getLink(csInfo: CsInfo): String = PROMO_URL

    private companion object {
        private const val PROMO_URL = "https://promo.wallet.example/mcp25/promo/prd_us/4042690056967128000/index.html?t=prm"
    }
}
