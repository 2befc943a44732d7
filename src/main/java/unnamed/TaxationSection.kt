/*
 * Writes the country and the TIN only when each is present. USPerson and USTIN follow in a fixed
 * order.
 */
package unnamed

internal class TaxationSection(private val taxInfo: TaxInfo) : (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) {
        taxInfo.taxationCountryCode?.let {
            xml.element("CountrySubjectToTaxation", content = CountrySubjectToTaxationValue(it))
        }
        taxInfo.taxpayerIdentificationNumber?.let {
            xml.element("TIN", content = TinValue(it))
        }
        // These two elements are always written, even when taxInfo has neither a country nor a
        // TIN.
        xml.element("USPerson", content = UsPersonNoValue)
        xml.element("USTIN", content = UsTinEmptyValue)
    }
}
