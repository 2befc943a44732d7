/*
 * Maps a country code string to a SupportContactProvider and creates a new instance on each call.
 */
package unnamed

object IssuerInfoFactory {
    /**
     * Matching is exact and case-sensitive, so "us" falls to GenericSupport. "GB" returns
     * PartnerAUinUKSupport.
     */
    fun getIssuerInfo(iso: String): SupportContactProvider = when(iso) {
        "US" -> USSupport()
        "KZ" -> KZSupport()
        "RU" -> RUSupport()
        "ZA" -> ZASupport()
        "BR" -> BRSupport()
        "MY" -> MYSupport()
        "SG" -> SGSupport()
        "CA" -> CASupport()
        "TW" -> TWSupport()
        "HK" -> HKSupport()
        "FR" -> FRSupport()
        "IN" -> INSupport()
        "IT" -> ITSupport()
        "AE" -> AESupport()
        "AU" -> AUSupport()
        "GB" -> PartnerAUinUKSupport()
        "ES" -> ESSupport()
        "CH" -> CHSupport()
        "VN" -> VNSupport()
        "DE" -> DESupport()
        "SE" -> SESupport()
        else -> GenericSupport()
    }
}
