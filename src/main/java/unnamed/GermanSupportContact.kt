/*
 * Support contact provider with one fixed email address and no support link.
 */
package unnamed

class GermanSupportContact : SupportContactProvider {

    override val email: Array<String>
        get() {
            return arrayOf("help@support.example")
        }

    override fun getLink(csInfo: CsInfo) = "no url for DE"

}
