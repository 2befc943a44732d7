package unnamed

class AustraliaSupportContact : SupportContactProvider {
    override fun getEmail(): Array<String> {
        return arrayOf("support@wallet.example")
    }

    /**
     * csInfo is ignored; every caller gets the same link.
     */
    override fun getLink(csInfo: CsInfo): String {
        return "http://www.wallet.example/au/apps/banking-partners"
    }
}
