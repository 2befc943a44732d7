package unnamed;

import androidx.lifecycle.ViewModel;

/**
 * Base of the app's view models. onCleared is public here, so an owner that keeps a view model
 * outside a ViewModelStore can release it itself.
 */
public abstract class BaseViewModel extends ViewModel {
    @Override
    public void onCleared() {
        super.onCleared();
    }
}
