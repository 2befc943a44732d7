/*
 * Contract for writing an object's text to an Appendable, given an indent string; the write may
 * throw IOException.
 */
package unnamed

import java.io.IOException

interface Printable {

    @Throws(IOException::class)
    fun writeTo(builder: Appendable, indent: String)
}
