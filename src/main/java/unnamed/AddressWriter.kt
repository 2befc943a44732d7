/*
 * Writes the address into the builder as child elements in a fixed order (street, number, suffix,
 * postal code, region, city, country), skipping each null field.
 */
package unnamed

internal class AddressWriter(private val address: Address) : (ElementBuilder.() -> Unit) {
    override fun invoke(builder: ElementBuilder): Unit = with(builder) {
        address.street?.let { element("Street") { text(it) } }
        // The street number goes through toInt first, so its integer form is written.
        address.streetNumber?.toInt()?.let { element("StreetNumber") { text(it.toString()) } }
        address.streetNumberSuffix?.let { element("StreetNumberSuffix") { text(it) } }
        address.postalCode?.let { element("PostalCode") { text(it) } }
        address.region?.let { element("Region") { text(it) } }
        address.city?.let { element("City") { text(it) } }
        address.countryCode?.let {
            element("Country") {
                // The country code is passed through CountryCodes.mapToAlpha3IfNeeded before it is
                // written.
                text(CountryCodes.mapToAlpha3IfNeeded(it))
            }
        }
    }
}
