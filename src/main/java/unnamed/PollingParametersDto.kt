/*
 * Holds one mutable polling flag, isConfirmedAcceptable, which defaults to false.
 */
package unnamed

data class PollingParametersDto(
    var isConfirmedAcceptable: Boolean = false,
)
