/*
 * MRZ field accessor over the nine characters at indices 44 through 52, with no extra ranges.
 */
package unnamed

class MrzOptionalDataLine(mrz: String) : MrzFieldAccessor(mrz) {

    override val range: IntRange = 44 until 53
    override val ranges: List<IntRange> = emptyList()

}
