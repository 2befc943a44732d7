package unnamed

class SupportInfoProvider2 : SupportContactProvider {

    /**
     * A new single-element array is returned on each call.
     */
    override fun getEmail(): Array<String> {
        return arrayOf("support@wallet.example")
    }

    /**
     * csInfo is ignored. Every caller gets the same link.
     */
    override fun getLink(csInfo: CsInfo): String {
        return "https://www.wallet.example/partners"
    }
}
