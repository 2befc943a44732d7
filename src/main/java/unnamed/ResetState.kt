/*
 * Reset states are idle, stopped, or a change that carries the new code.
 */
package unnamed

sealed class ResetState {
    object Idle : ResetState()
    data class CodeChanged(val code: String) : ResetState()
    object Stopped : ResetState()
}
