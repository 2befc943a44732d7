package unnamed

object FAQFactory {
    /**
     * Taiwan has its own support page; every other country code (matched exactly) gets the help
     * content FAQ for that country.
     */
    @JvmStatic
    fun getFAQ(iso: String): FaqContent = when (iso) {
        "TW" -> TwWalletSupport()
        else -> FaqLinkProvider(iso)
    }
}
