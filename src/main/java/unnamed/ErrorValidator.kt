/*
 * Declares one check that reports the errors it finds as a list of a caller-chosen type.
 */
package unnamed

interface ErrorValidator<ERROR_TYPE> {

    fun validate(): List<ERROR_TYPE>
}
