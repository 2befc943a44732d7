/*
 * Creates the three access-card view models for ViewModelProvider, giving each the stored context
 * and the card LiveData from AccessCardService.
 */
package unnamed;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.china.service.accesscard.AccessCardService;

public class ViewModelFactory implements ViewModelProvider.Factory {
    public final Context context;

    public ViewModelFactory(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(final Class<T> modelClass) {
        // isAssignableFrom matches when the requested class is the model class or one of its
        // supertypes. The checks run in order, so a request for a shared supertype gets
        // AccessCardViewModel. Any other class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(AccessCardViewModel.class)) {
            return (T) new AccessCardViewModel(context, AccessCardService.getCardLiveData());
        } else if (modelClass.isAssignableFrom(AccessCardViewModel2.class)) {
            return (T) new AccessCardViewModel2(context, AccessCardService.getCardLiveData());
        } else if (modelClass.isAssignableFrom(CardPreviewViewModel.class)) {
            return (T) new CardPreviewViewModel(context, AccessCardService.getCardLiveData());
        } else {
            throw new IllegalArgumentException("Unexpected View Model Class Name : " + modelClass);
        }
    }
}
