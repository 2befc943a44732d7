/*
 * Defines fixed screen states for an IBAN entry form. Each state gives whether input and submit
 * are enabled, whether progress shows, the error label's visibility and a background item code.
 * The error states also supply string ids for a dialog's title, message and buttons.
 */
package unnamed

import android.view.View

import de.fenvovo.identhub.bank.data.ErrorState

internal sealed class IbanUiState : IbanViewState {
    abstract override val isIbanNumberEnabled: Boolean
    abstract override val isSubmitButtonEnabled: Boolean
    abstract override val isProgressBarShown: Boolean
    abstract override val ibanInputErrorLabelVisibility: Int
    abstract override val ibanBackgroundItem: Int

    /**
     * Idle state: the field is editable, but submit stays disabled and no progress or error label
     * shows.
     */
    class EnabledState : IbanViewState {
        override val isIbanNumberEnabled = true
        override val isSubmitButtonEnabled = false
        override val isProgressBarShown = false
        override val ibanInputErrorLabelVisibility = View.INVISIBLE
        override val ibanBackgroundItem = 1
    }
    /**
     * While a request runs, input is locked and only the progress bar shows.
     */
    class LoadingState : IbanViewState {
        override val isIbanNumberEnabled = false
        override val isSubmitButtonEnabled = false
        override val isProgressBarShown = true
        override val ibanInputErrorLabelVisibility = View.INVISIBLE
        override val ibanBackgroundItem = 1
    }
    /**
     * Carries the bank identification URL and the next step for whoever observes it. Every control
     * is disabled and no progress shows.
     */
    class RedirectState(val bankIdentificationUrl: String, val nextStep: String) : IbanViewState {
        override val isIbanNumberEnabled = false
        override val isSubmitButtonEnabled = false
        override val isProgressBarShown = false
        override val ibanInputErrorLabelVisibility = View.INVISIBLE
        override val ibanBackgroundItem = 1
    }
    /**
     * The only state that shows the input error label and uses background item 2. Its dialog is
     * the only one with a cancel label. retryAllowed is carried along and changes no value here.
     */
    class RetryableErrorState(val retryAllowed: Boolean) : IbanUiState(), ErrorState {
        override val isIbanNumberEnabled = false
        override val isSubmitButtonEnabled = false
        override val isProgressBarShown = false
        override val ibanInputErrorLabelVisibility = View.VISIBLE
        override val ibanBackgroundItem = 2
        override val dialogTitleId = BankStrings.sb_attempt_error_title
        override val dialogMessageId = BankStrings.sb_attempt_error_message
        override val dialogPositiveLabelId = BankStrings.sb_dialog_button_ok
        override val dialogNegativeLabelId = BankStrings.sb_dialog_button_cancel
    }
    class ServerErrorState : IbanUiState(), ErrorState {
        override val isIbanNumberEnabled = false
        override val isSubmitButtonEnabled = false
        override val isProgressBarShown = false
        override val ibanInputErrorLabelVisibility = View.INVISIBLE
        override val ibanBackgroundItem = 1
        override val dialogTitleId = BankStrings.sb_tech_error_title
        /**
         * The message reuses the title's string id.
         */
        override val dialogMessageId = dialogTitleId
        override val dialogPositiveLabelId = BankStrings.sb_dialog_button_ok
        /**
         * Typed Nothing?, so null is the only possible value and this dialog gets no negative
         * label.
         */
        override val dialogNegativeLabelId: Nothing? = null
    }
    class NetworkErrorState : IbanUiState(), ErrorState {
        override val isIbanNumberEnabled = false
        override val isSubmitButtonEnabled = false
        override val isProgressBarShown = false
        override val ibanInputErrorLabelVisibility = View.INVISIBLE
        override val ibanBackgroundItem = 1
        override val dialogTitleId = BankStrings.sb_error_no_internet_title
        override val dialogMessageId = BankStrings.sb_error_no_internet
        override val dialogPositiveLabelId = BankStrings.sb_dialog_button_ok
        override val dialogNegativeLabelId: Nothing? = null
    }
    /**
     * Service error state with a single OK button in its dialog.
     */
    class GenericErrorState : IbanUiState(), ErrorState {
        override val isIbanNumberEnabled = false
        override val isSubmitButtonEnabled = false
        override val isProgressBarShown = false
        override val ibanInputErrorLabelVisibility = View.INVISIBLE
        override val ibanBackgroundItem = 1
        override val dialogTitleId = BankStrings.sb_service_error_title
        override val dialogMessageId = BankStrings.sb_error
        override val dialogPositiveLabelId = BankStrings.sb_dialog_button_ok
        override val dialogNegativeLabelId: Nothing? = null
    }
}
