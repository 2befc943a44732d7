/*
 * Supplies support email addresses and builds a support link from contact info.
 */
package unnamed

interface SupportContactProvider {
    val email: Array<String>
    fun getLink(csInfo: CsInfo): String
}
