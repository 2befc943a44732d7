/*
 * Carries an optional document type and an optional list of issuing countries, which
 * SupportedDocumentJsonAdapter reads and writes.
 */
package de.fenvovo.sdk.data.dto

import unnamed.IgnoreOption
import unnamed.JsonClass

@JsonClass(generateAdapter = true)
data class SupportedDocument(
    var type: String?,
    @IgnoreOption(name = "issuing_countries") var issuingCountries: List<String>?
)
