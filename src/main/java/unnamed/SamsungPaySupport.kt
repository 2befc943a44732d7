/*
 * Gives fixed Samsung Pay Kazakhstan support contacts: one email and one partners page, the same
 * for any csInfo.
 */
package unnamed

class SamsungPaySupport : SupportContactProvider {
    override val email: Array<String> get() = arrayOf("kz.spay@samsung.com")
    override fun getLink(
        csInfo: CsInfo,
    ): String = "https://www.samsung.com/kz_kz/apps/mobile/samsungpay/#partners"
}
