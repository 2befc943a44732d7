/*
 * Supplies a fixed one-entry support email array and a single link returned for every CsInfo
 * value.
 */
package unnamed

class SupportContactProviderImpl : SupportContactProvider {
    override val email: Array<String> get() {
        return arrayOf("support.fr@wallet.example")
    }

    override fun getLink(csInfo: CsInfo): String {
        return when(csInfo) {
            else -> { "https://www.wallet.example/fr/apps/wallet/#to-enjoy-it"}
        }
    }
}
