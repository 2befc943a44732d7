/*
 * Turns parsed MRZ data, the collected errors and the raw MRZ text into a single parse result.
 */
package unnamed

interface MrzValidator {
    fun validate(parsedMrz: MrzData?, validationErrors: List<MrzValidationError>, rawMrz: String): MrzParseResult
}
