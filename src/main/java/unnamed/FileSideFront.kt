/*
 * Writes the fixed side value Front for every File element built by FileSection.
 */
package unnamed

internal object FileSideFront : (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) = xml.value("Front")
}
