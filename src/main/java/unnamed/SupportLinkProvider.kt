package unnamed

class SupportLinkProvider : SupportContactProvider {
    override fun getEmail(): Array<String>? {
        return WpLinkProvider().getEmail()
    }

    /**
     * The link is fixed; csInfo has no effect on it.
     */
    override fun getLink(csInfo: CsInfo): String? {
        return "https://www.vendor.example/ca/support/mobile-devices/pay-supported-banks/"
    }
}
