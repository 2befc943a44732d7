package unnamed;

/**
 * Short name of {@link Schedulers} used by the minified classes: b is the I/O scheduler.
 */
public final class sh3 {

    private sh3() {
    }

    public static Scheduler b() {
        return Schedulers.io();
    }
}
