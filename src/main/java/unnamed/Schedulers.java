package unnamed;

/**
 * The schedulers the app runs its streams on: {@link #io()} for blocking work such as network and
 * database calls, {@link #mainThread()} for work that touches views.
 */
public final class Schedulers {

    static final Scheduler IO = RxInterop.scheduler(io.reactivex.schedulers.Schedulers.io());

    static final Scheduler MAIN_THREAD =
            RxInterop.scheduler(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

    private Schedulers() {
    }

    /**
     * @return the scheduler for blocking I/O, backed by a growing pool of threads
     */
    public static Scheduler io() {
        return IO;
    }

    /**
     * @return the scheduler that runs tasks on the Android main thread
     */
    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }
}
