package unnamed

/*
 * Iterating through each data group and inserting it to the final document.
 */
class NfcDataGroupsBlock(private val dataGroups: Map<Int, ByteArray>) : (ElementBuilder.() -> Unit) {
    override fun invoke(builder: ElementBuilder) = with(builder) {
        // Groups are written in the map's iteration order; an empty map adds no NfcDataGroup
        // elements.
        for ((number, data) in dataGroups) {
            element("NfcDataGroup") {
                element("NfcDataGroupNumber") {
                    text(number.toString())
                }
                element("NfcData") {
                    text(HexEncoder.toHex(data))
                }
            }
        }
    }
}
