package unnamed;

/**
 * Short name of {@link AndroidSchedulers} used by the minified classes: a is the main thread
 * scheduler.
 */
public final class ig {

    private ig() {
    }

    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
