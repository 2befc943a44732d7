package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A Disposable container that can hold onto multiple other Disposables.
 */
public final class CompositeDisposable3 implements Disposable, DisposableContainer, Composite {

    /**
     * Created on the first add. Set back to null by clear and dispose.
     */
    public DisposableSet<Disposable> disposables;

    /**
     * Volatile so the unlocked fast-path checks see dispose(); each check is repeated under the
     * lock before acting.
     */
    public volatile boolean disposed;

    /**
     * Add a disposable to this container.
     *
     * <p>If the container has already been disposed, the given disposable
     * is disposed immediately.
     *
     * @param disposable the disposable, not null
     * @return true if successful, false if this container has been disposed
     */
    @Override
    public boolean add(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "disposable is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    DisposableSet<Disposable> set = disposables;
                    if (set == null) {
                        set = new DisposableSet<Disposable>();
                        disposables = set;
                    }
                    set.add(disposable);
                    return true;
                }
            }
        }
        // Reached only after disposal, so late additions are disposed at once instead of being
        // kept.
        disposable.dispose();
        return false;
    }

    /**
     * Removes and disposes the given disposable if it is part of this
     * container.
     *
     * @param disposable the disposable to remove and dispose, not null
     * @return true if the operation was successful
     */
    @Override
    public boolean remove(Disposable disposable) {
        // The disposable is disposed only if it was found in this container.
        if (delete(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    /**
     * Removes (but does not dispose) the given disposable if it is part of this
     * container.
     *
     * @param disposable the disposable to remove, not null
     * @return true if the operation was successful
     */
    @Override
    public boolean delete(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "disposables is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            DisposableSet<Disposable> set = disposables;
            if (set == null || !set.remove(disposable)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike dispose, the container stays usable, and later additions are accepted.
     */
    public void clear() {
        if (disposed) {
            return;
        }
        DisposableSet<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }

            set = disposables;
            disposables = null;
        }

        // Runs outside the lock, so dispose callbacks cannot block on this container. Swapping the
        // set to null under the lock ensures each set is disposed only once.
        disposeAll(set);
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        DisposableSet<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    /**
     * Returns true if this container has been disposed.
     *
     * @return true if this container has been disposed
     */
    @Override
    public boolean isDisposed() {
        return disposed;
    }

    public void disposeAll(DisposableSet<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        // Only Disposable entries are disposed; other objects are skipped.
        for (Object o : set.toArray()) {
            if (o instanceof Disposable) {
                // Every entry is attempted even if one throws. A single error is rethrown alone,
                // and several are wrapped in a CompositeException.
                try {
                    ((Disposable) o).dispose();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    if (errors == null) {
                        errors = new ArrayList<Throwable>();
                    }
                    errors.add(ex);
                }
            }
        }
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    /**
     * Returns the number of currently held Disposables.
     *
     * @return the number of currently held Disposables
     */
    public int size() {
        // Always 0 after dispose, even while the disposed set is still being emptied.
        if (disposed) {
            return 0;
        }
        synchronized (this) {
            if (disposed) {
                return 0;
            }

            DisposableSet<Disposable> set = disposables;
            return set != null ? set.size() : 0;
        }
    }
}
