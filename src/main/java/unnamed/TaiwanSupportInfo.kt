package unnamed

class TaiwanSupportInfo : SupportContactProvider {
    override val email: Array<String>
        get() = arrayOf("tw.support@wallet.example")

    /**
     * Returns the same fixed link for any csInfo and is never null.
     */
    override fun getLink(csInfo: CsInfo): String {
        return "https://www.wallet.example/tw/campaign/pay/#banks-benefit"
    }
}
