package unnamed

/**
 * Writes the MRZ text with its line breaks removed.
 */
class MrzBlock(private val nfcData: NfcData) : (ElementBuilder.() -> Unit) {
    override fun invoke(builder: ElementBuilder) = with(builder) {
        // Only newline characters are stripped; a null mrz throws NullPointerException.
        text(nfcData.mrz!!.replace("\n", ""))
    }
}
