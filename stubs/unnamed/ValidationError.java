// Stands in for the scan validation errors of the identity scan SDK, which no registry serves:
// why a scanned document is not accepted for this identification.
package unnamed;

public enum ValidationError {
    DOCUMENT_TYPE_NOT_SUPPORTED,
    ISSUING_COUNTRY_NOT_SUPPORTED,
    NATIONALITY_NOT_SUPPORTED
}
