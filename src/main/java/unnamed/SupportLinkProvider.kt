/*
 * Supplies support contacts: email addresses from EmailSupportInfoProvider and a fixed web link
 * that ignores csInfo.
 */
package unnamed

class SupportLinkProvider : SupportContactProvider {
    override val email: Array<String> get() {
        return EmailSupportInfoProvider().email
    }

    override fun getLink(csInfo: CsInfo): String {
        return "https://www.vendor.example/ca/support/mobile-devices/pay-supported-banks/"
    }
}
