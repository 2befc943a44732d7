/*
 * Abstract task taking an input; execute runs it through executeWithCallback with a null callback.
 */
package unnamed;

import android.annotation.SuppressLint;

public abstract class TaskRunner<I> {

    public abstract void executeWithCallback(@SuppressLint("UnknownNullness") I obj, Callback callback);

    public abstract void cancel();

    public void execute(@SuppressLint("UnknownNullness") I inData) {
        executeWithCallback(inData, null);
    }

}
