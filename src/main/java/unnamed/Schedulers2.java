package unnamed;

/**
 * Where the access card handlers take their results: the main thread, as for the other access
 * card commands.
 */
public final class Schedulers2 {

    private Schedulers2() {
    }

    public static Scheduler callbackScheduler() {
        return Schedulers.mainThread();
    }
}
