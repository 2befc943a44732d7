package unnamed;

/**
 * Kinds of documents an identification collects.
 */
public enum DocumentType {
    ID_CARD,
    /** A French identity card, checked as an ID_CARD. */
    FRENCH_ID_CARD,
    PROOF_OF_ADDRESS,
    /** The document that shows the tax identification number. */
    TIN_REFERENCE_DOCUMENT
}
