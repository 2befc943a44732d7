/*
 * Supplies one fixed support email address and one fixed link, whatever CsInfo is passed to
 * getLink.
 */
package unnamed

class AustraliaSupportContact : SupportContactProvider {
    override val email: Array<String> get() {
        return arrayOf("support@wallet.example")
    }

    override fun getLink(csInfo: CsInfo): String {
        return "http://www.wallet.example/au/apps/banking-partners"
    }
}
