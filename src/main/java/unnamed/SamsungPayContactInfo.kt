/*
 * Supplies fixed support contacts: the same link for every CsInfo and one email.
 */
package unnamed

class SamsungPayContactInfo : SupportContactProvider{
    override fun getLink(csInfo: CsInfo): String {
        return "https://www.wallet.example/ae/wallet/#banks"
    }

    override val email: Array<String>
        get() = arrayOf("uaewallet@wallet.example")

}
