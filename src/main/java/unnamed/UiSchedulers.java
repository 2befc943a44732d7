package unnamed;

/**
 * The scheduler UI code observes its results on.
 */
public final class UiSchedulers {

    private UiSchedulers() {
    }

    /**
     * @return the scheduler that runs tasks on the Android main thread
     */
    public static Scheduler mainThread() {
        return Schedulers.mainThread();
    }
}
