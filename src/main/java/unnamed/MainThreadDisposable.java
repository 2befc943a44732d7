package unnamed;

/**
 * A handle whose release runs on the main thread; the same as {@link AbstractDisposable}.
 */
public abstract class MainThreadDisposable extends AbstractDisposable {

    public MainThreadDisposable() {
    }
}
