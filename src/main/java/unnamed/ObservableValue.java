package unnamed;

import androidx.lifecycle.MutableLiveData;

/**
 * A value that screens observe; the name the app uses for {@link MutableLiveData}.
 *
 * @param <T> the value type
 */
public class ObservableValue<T> extends MutableLiveData<T> {

    public ObservableValue() {
        super();
    }
}
