package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A group of disposables that a screen or service disposes together (minified name of a
 * composite disposable): a adds one, d disposes all held so far and keeps the group usable,
 * dispose disposes all and every one added later.
 */
public final class p30 implements Disposable {

    /**
     * Guarded by this; null until the first add and after d or dispose.
     */
    private List<ei0> disposables;

    private volatile boolean disposed;

    public p30() {
    }

    /**
     * Adds d; if the group is already disposed, d is disposed instead.
     *
     * @return true if d was added
     */
    public boolean a(ei0 d) {
        ObjectHelper.requireNonNull(d, "d is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    if (disposables == null) {
                        disposables = new LinkedList<ei0>();
                    }
                    disposables.add(d);
                    return true;
                }
            }
        }
        d.dispose();
        return false;
    }

    /**
     * Disposes the disposables held so far; the group stays open for new ones.
     */
    public void d() {
        if (disposed) {
            return;
        }
        List<ei0> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            set = disposables;
            disposables = null;
        }
        disposeAll(set);
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List<ei0> set;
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

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    private static void disposeAll(List<ei0> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        for (ei0 d : set) {
            try {
                d.dispose();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                if (errors == null) {
                    errors = new ArrayList<Throwable>();
                }
                errors.add(ex);
            }
        }
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }
}
