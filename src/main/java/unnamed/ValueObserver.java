/*
 * LiveData Observer that restates onChanged, delivering each new value of type T.
 */
package unnamed;

import androidx.lifecycle.Observer;

public interface ValueObserver<T> extends Observer<T> {
    void onChanged(T t);
}
