/*
 * Writes Email, Phone and Mobile elements into the builder in that order, skipping any null field.
 */
package unnamed

internal class ContactWriter(private val contact: ContactDetails) : (ElementBuilder.() -> Unit) {
    override fun invoke(builder: ElementBuilder): Unit = with(builder) {
        contact.email?.let { element("Email") { text(it) } }
        contact.phone?.let { element("Phone") { text(it) } }
        contact.mobile?.let { element("Mobile") { text(it) } }
    }
}
