/*
 * Gives fixed support contacts: one email address, and the same link whatever CsInfo is passed.
 */
package unnamed

class SupportInfoProvider() : SupportContactProvider {

    override val email: Array<String> get() {
        return arrayOf("support@mail.example")
    }

    override fun getLink(csInfo: CsInfo): String {

        return "https://www.support.example/cards/"
    }
}
