/*
 * Holds parsed document fields as an MrzData value. Each date keeps its raw string beside a
 * nullable Date, so the text remains when no Date exists. Names default to empty lists and
 * checksums to empty strings.
 */
package unnamed

import java.util.Date

data class ParsedMrtdMrz(
    val documentCode: String,
    val issuingCountry: String,
    val nationality: String,
    val documentNumber: ParsedDocumentNumber,
    val firstNames: List<String> = emptyList(),
    val lastNames: List<String> = emptyList(),
    val birthDateString: String,
    val birthDate: Date?,
    val expirationDateString: String,
    val expirationDate: Date?,
    val gender: String,
    val optionalData: String? = null,
    val birthDateChecksum: String = "",
    val expirationDateChecksum: String = "",
    val totalChecksum: String = "",
    val totalChecksumContent: String = ""
) : MrzData()
