/*
 * Read-only UI state for an IBAN entry form and its submit flow.
 */
package unnamed

interface IbanViewState {
    val isIbanNumberEnabled: Boolean
    val isSubmitButtonEnabled: Boolean
    val ibanInputErrorLabelVisibility: Int
    val ibanBackgroundItem: Int
    val isProgressBarShown: Boolean
}
