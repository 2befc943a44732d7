package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Success callback of a NodeTask (the watch screens subclass it anonymously).
 */
public abstract class SuccessListener<T> implements OnSuccessListener<T> {
    @Override
    public abstract void onSuccess(T result);
}
