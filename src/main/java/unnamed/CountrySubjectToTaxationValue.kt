/*
 * Writes the taxation country code as element text, after passing it through
 * CountryCodeMapper.mapToAlpha3IfNeeded.
 */
package unnamed

internal class CountrySubjectToTaxationValue(private val countryCode: String) : (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) = xml.value(CountryCodeMapper.mapToAlpha3IfNeeded(countryCode))
}
