package unnamed;

/**
 * The handle a source gives its observer when it has nothing of its own to dispose: newDisposable
 * and empty both return a new handle that only records whether it was disposed.
 */
public final class DisposableUtils {

    private DisposableUtils() {
    }

    public static Disposable newDisposable() {
        return Disposables.empty();
    }

    public static Disposable empty() {
        return Disposables.empty();
    }
}
