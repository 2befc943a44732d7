/*
 * Runs the payment coordinator for an IBAN on Schedulers.io() and maps the outcome on the main
 * thread to a ProcessingVerificationState. Every call pushes its result into one shared observable
 * value and returns that same value. Subscriptions collect in a CompositeDisposable that is
 * cleared when the ViewModel is cleared.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import de.fenvovo.identhub.bank.feature.processing.ProcessingVerificationFragment

/**
 * ViewModel for the ProcessingVerification flow.
 */
class ProcessingVerificationViewModel(
    private val processingVerificationUseCase: PaymentCoordinator
) : ViewModel() {
    private val eventLiveData = ObservableValue<ProcessingVerificationFragment.ProcessingVerificationState>()
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    /**
     * Retrieves the latest Processing Verification state via a [LiveData].
     * Emits the data via a [LiveData] containing [ProcessingVerificationFragment.ProcessingVerificationState]
     *
     * @return The Processing Verification state.[ProcessingVerificationFragment.ProcessingVerificationState]
     */
    fun processingVerificationEvent(iban: String): LiveData<ProcessingVerificationFragment.ProcessingVerificationState> {
        // Each call adds another subscription, and earlier ones stay active until onCleared.
        // Several calls therefore write into the same eventLiveData, and whichever finishes last
        // sets the final state.
        disposables.add(processingVerificationUseCase.execute(iban)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // A result succeeds only if it both succeeded and carries data. A succeeded
                    // result with null data still becomes Failed.
                    if (it.succeeded && it.data != null) {
                        Logger.log("onSuccess 1, it : $it")
                        eventLiveData.value = it.data!!.toProcessingVerificationState()
                    } else {
                        Logger.log("onSuccess 2, it : $it")
                        eventLiveData.value = ProcessingVerificationFragment.ProcessingVerificationState.Failed
                    }
                },
                {
                    // Stream errors are logged and then reported exactly like an unsuccessful
                    // result.
                    Logger.error(it, "onFailure")
                    eventLiveData.value = ProcessingVerificationFragment.ProcessingVerificationState.Failed
                }
            )
        )
        // The value is returned at once, before the asynchronous result is set.
        return eventLiveData
    }
}
