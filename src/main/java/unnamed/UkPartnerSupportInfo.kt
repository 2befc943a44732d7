/*
 * Gives a fixed contact email and link; getLink ignores its csInfo argument.
 */
package unnamed

class UkPartnerSupportInfo : SupportContactProvider {

    override val email: Array<String>
        get() = arrayOf("ukpay@vendor.example")

    override fun getLink(csInfo: CsInfo) = "https://www.vendor.example/uk/pay/#Partners"
}
