/*
 * Fills a root XML element for a verification record. It first sets the namespace, provider and
 * timestamp attributes, then nests an Identification element. It then appends the profession and
 * metadata elements at the root level, next to Identification.
 */
package unnamed

class ClientXmlWriter(
    private val verification: VerificationData,
    private val writer: DocumentWriter,
) : (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) {
        with(verification) {
            with(xml) {
                attribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance")
                // The !! throws a NullPointerException when the provider's client number or name
                // is null, so no child element is ever written for such a provider.
                attribute("ClientNumberProvider", provider.clientNumber!!)
                // The timestamp comes from the writer's timestampProvider, not the verification
                // data, so the same verification can carry different modified times.
                attribute("ModifiedDateTime", writer.iso8601ExtendedFormat.format(writer.timestampProvider.currentTime))
                attribute("Provider", provider.name!!)

                element("Identification") {
                    writePerson(writer, this, person)
                    writeAddress(writer, this, address)
                    writeContacts(writer, this, contacts)
                    // The order of these calls fixes the order of elements in the output: person,
                    // address and contacts come before Documents.
                    element("Documents") {
                        writeDocument(writer, this, document)
                        writeSecondaryDocuments(writer, this, secondaryDocuments)
                        writeSelfie(writer, this, selfie)
                    }
                    writeDocumentsToSign(writer, this, documentsToSign)
                    writeTaxInfo(writer, this, taxInfo)
                }

                writeProfession(writer, xml, profession)
                // The writer's device info builder is passed only when Lazies.deviceInfo reports
                // it is initialized; otherwise writeMetadata receives null.
                writeMetadata(writer, xml, metadata, if (Lazies.deviceInfo.isInitialized()) writer.deviceInfoBuilder else null)
            }
        }
    }
}
