package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A result that arrives later (a screen's answer): values are emitted to the observers until it
 * is completed; after that nothing more is delivered.
 */
public class PendingResult<T> {

    /** Receives the emitted values. */
    public interface Observer<T> {
        void onResult(T value);
    }

    private final List<Observer<T>> mObservers = new ArrayList<Observer<T>>();
    private boolean mComplete;
    private T mLast;

    public static <T> PendingResult<T> create() {
        return new PendingResult<T>();
    }

    public synchronized void observe(Observer<T> observer) {
        if (!mComplete) {
            mObservers.add(observer);
        }
    }

    public void emit(T value) {
        List<Observer<T>> observers;
        synchronized (this) {
            if (mComplete) {
                return;
            }
            mLast = value;
            observers = new ArrayList<Observer<T>>(mObservers);
        }
        for (Observer<T> observer : observers) {
            observer.onResult(value);
        }
    }

    public synchronized T getLast() {
        return mLast;
    }

    public synchronized void complete() {
        mComplete = true;
        mObservers.clear();
    }

    public synchronized boolean isComplete() {
        return mComplete;
    }
}
