/*
 * Holds an employment status, profession text and industry code, all optional and mutable.
 */
package unnamed

data class Profession @JvmOverloads constructor(
    var employment: EmploymentStatus? = null,
    var profession: String? = null,
    var industry: IndustryCode? = null,
)
