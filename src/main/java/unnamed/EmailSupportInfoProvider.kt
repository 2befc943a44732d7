/*
 * Returns one fixed support address and the same placeholder link, whatever info is passed.
 */
package unnamed

class EmailSupportInfoProvider : SupportContactProvider {
    override fun getLink(csInfo: CsInfo): String = "no link"
    override val email: Array<String> get() = arrayOf("support@mail.example")
}
