package unnamed;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import java.util.Objects;

/**
 * LiveData of a state. Made with emitDuplicates false, a value equal to the current one is not
 * passed on again, so observers only hear about changes of state.
 *
 * @param <T> the type of the state
 */
public class StateLiveData<T> extends MutableLiveData<T> {
    public final boolean emitDuplicates;

    public StateLiveData() {
        this(true);
    }

    public StateLiveData(boolean emitDuplicates) {
        super();
        this.emitDuplicates = emitDuplicates;
    }

    @Override
    public void setValue(T value) {
        if (!emitDuplicates && getValue() != null && Objects.equals(getValue(), value)) {
            return;
        }
        super.setValue(value);
    }

    @Override
    public void postValue(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value);
            return;
        }
        super.postValue(value);
    }
}
