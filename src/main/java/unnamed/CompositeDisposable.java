package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A disposable container that can hold onto multiple other disposables.
 * <p>
 * Features:
 * <ul>
 * <li>Maintains an open-ended number of disposables (including zero).</li>
 * <li>Thread-safe operations: add, remove and dispose.</li>
 * <li>After dispose(), added disposables are disposed immediately.</li>
 * </ul>
 */
public final class CompositeDisposable implements Disposable, DisposableContainer, Composite {

    /**
     * Created on the first add and set to null by dispose. Read and written only while holding
     * this object's lock.
     */
    public List<Disposable> disposables;

    /**
     * Volatile so the fast-path checks outside the lock see a dispose made on another thread.
     */
    public volatile boolean disposed;

    /**
     * Construct an empty CompositeDisposable.
     */
    public CompositeDisposable() {
    }

    @Override
    public boolean add(Disposable disposable) {
        Comparators.checkNotNull(disposable, "d is null");
        // The first check skips locking once disposed. The second is needed because dispose may
        // have run before the lock was taken.
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    List<Disposable> set = disposables;
                    if (set == null) {
                        set = new LinkedList<Disposable>();
                        disposables = set;
                    }
                    // A list, so adding the same disposable twice stores it twice, and one remove
                    // takes out only one occurrence.
                    set.add(disposable);
                    return true;
                }
            }
        }

        // Reached only after dispose. The item is disposed at once and false is returned, so it is
        // not left holding resources.
        disposable.dispose();
        return false;
    }

    /**
     * Atomically removes the given Disposable from the container and calls dispose on the Disposable if the
     * remove succeeded.
     *
     * @param disposable the disposable to remove and potentially dispose
     * @return true if the operation was successful
     */
    @Override
    public boolean remove(Disposable disposable) {
        if (delete(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    /**
     * Atomically removes the given Disposable from the container but does not call dispose on the Disposable.
     *
     * @param disposable the disposable to remove
     * @return true if the operation was successful
     */
    @Override
    public boolean delete(Disposable disposable) {
        Comparators.checkNotNull(disposable, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            List<Disposable> set = disposables;
            // A null list means nothing was ever added.
            if (set == null || !set.remove(disposable)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            // The flag and the list are swapped under the lock. The children are disposed after it
            // is released, so their dispose code runs without holding this container's lock.
            disposed = true;
            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    /**
     * Disposes the disposables added so far and empties the container; unlike dispose, it stays
     * usable for later additions.
     */
    public void clear() {
        if (disposed) {
            return;
        }
        List<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    /**
     * Dispose all disposables.
     *
     * @param set the collection to dispose
     */
    public void disposeAll(List<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        // Failures that pass throwIfFatal are collected, so the remaining children are still
        // disposed.
        for (Disposable o : set) {
            try {
                o.dispose();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                if (errors == null) {
                    errors = new ArrayList<Throwable>();
                }
                errors.add(ex);
            }
        }
        if (errors != null) {
            // One failure is rethrown through wrapOrThrow. Several are thrown together as a
            // CompositeException.
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
