/*
 * ViewModel factory for the transit screens. It maps each requested class to a concrete model and
 * gives the card-related models the stored Context plus the card LiveData from TransitCardService.
 * Any other class is rejected with IllegalArgumentException.
 */
package unnamed;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.china.service.transitcard.TransitCardService;

public class TransitCardViewModelFactory implements ViewModelProvider.Factory {
    /**
     * Held for the factory's lifetime and passed to every card-related model it creates.
     */
    public final Context context;

    public TransitCardViewModelFactory(Context context) {
        this.context = context;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // The checks run in order and the first match wins. isAssignableFrom is also true for
        // supertypes, so a request for ViewModel itself yields TransitCardViewModel2.
        if (modelClass.isAssignableFrom(TransitCardViewModel2.class)) {
            return (T) new TransitCardViewModel2(this.context, TransitCardService.getCardLiveData());
        }
        if (modelClass.isAssignableFrom(TransitPriceViewModel.class)) {
            return (T) new TransitPriceViewModel();
        }
        if (modelClass.isAssignableFrom(TransitCardViewModel4.class)) {
            return (T) new TransitCardViewModel4(this.context, TransitCardService.getCardLiveData());
        }
        if (modelClass.isAssignableFrom(TransitCardViewModel.class)) {
            return (T) new TransitCardViewModel(this.context, TransitCardService.getCardLiveData());
        }
        if (modelClass.isAssignableFrom(TransitPaymentViewModel.class)) {
            return (T) new TransitPaymentViewModel();
        }
        if (modelClass.isAssignableFrom(TransitCardTopUpViewModel.class)) {
            return (T) new TransitCardTopUpViewModel(this.context, TransitCardService.getCardLiveData());
        }
        // Unsupported classes fail fast, with the requested class in the message.
        throw new IllegalArgumentException("Unexpected View Model Class Name : " + modelClass);
    }
}
