/*
 * Models three user actions: submitting an entered code, cancelling, or confirming.
 */
package unnamed

sealed class CodeAction {
    data class Submit(val code: String) : CodeAction()
    object Cancel : CodeAction()
    object Confirm : CodeAction()
}
