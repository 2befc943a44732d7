package unnamed;

/**
 * The scheduler of the Android main thread.
 */
public final class AndroidSchedulers {

    private AndroidSchedulers() {
    }

    /**
     * @return the scheduler that runs tasks on the Android main thread
     */
    public static Scheduler mainThread() {
        return Schedulers.mainThread();
    }
}
