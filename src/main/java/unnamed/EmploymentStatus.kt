/*
 * Three employment states: employed, self-employed or unemployed.
 */
package unnamed

internal enum class EmploymentStatus{
    EMPLOYED,
    SELF_EMPLOYED,
    UNEMPLOYED
}
