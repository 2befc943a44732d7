/*
 * Mutable state for phone verification: entered number, verification result and resend-button
 * visibility, starting empty and hidden.
 */
package unnamed

data class PhoneVerificationViewState(
    var phoneNumber: String? = null,
    var verifyResult: DataState<*>? = null,
    var resendButtonVisible: Boolean = false
)
