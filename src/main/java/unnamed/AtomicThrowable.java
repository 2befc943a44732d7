package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Collects the errors of an operator until they are taken once with {@link #terminate()}. Several
 * errors are combined into a {@link CompositeException}.
 */
public final class AtomicThrowable extends AtomicReference<Throwable> {

    private static final long serialVersionUID = 3949248817947090603L;

    public AtomicThrowable() {
    }

    /**
     * Adds t to the collected errors.
     *
     * @return false if the errors were already taken; the caller should then report t elsewhere
     */
    public boolean addThrowable(Throwable t) {
        for (;;) {
            Throwable current = get();
            if (current == ExceptionHelper.TERMINATED) {
                return false;
            }
            Throwable update = current == null ? t : new CompositeException(current, t);
            if (compareAndSet(current, update)) {
                return true;
            }
        }
    }

    /**
     * Same as {@link #addThrowable(Throwable)}, but reports t through
     * {@link RxJavaPlugins#onError(Throwable)} when the errors were already taken.
     */
    public boolean tryAddThrowable(Throwable t) {
        if (addThrowable(t)) {
            return true;
        }
        RxJavaPlugins.onError(t);
        return false;
    }

    /**
     * Takes the collected errors, after which no more are collected.
     *
     * @return the errors collected so far, null if none, or {@link ExceptionHelper#TERMINATED} if
     * they were already taken
     */
    public Throwable terminate() {
        Throwable current = get();
        if (current != ExceptionHelper.TERMINATED) {
            current = getAndSet(ExceptionHelper.TERMINATED);
        }
        return current;
    }
}
