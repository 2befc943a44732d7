package unnamed;

/**
 * Base of the china requests to the watch. Each task reports when it starts, succeeds and fails;
 * the base logs these under the subclass's tag and remembers whether the task is running. The
 * subclasses name these hooks in their own words, so each moment is reachable under every name
 * they use.
 */
public class BaseTask {

    public final String tag;

    /** True from a task's start until it succeeds or fails. */
    public volatile boolean running;

    /** The last failure reported, or null after a success. */
    public volatile Throwable lastError;

    public BaseTask(String tag) {
        this.tag = tag;
    }

    public boolean isRunning() {
        return running;
    }

    // ---- start ----

    public void onTaskStarted() {
        running = true;
        lastError = null;
        WpLogger.logVerbose(tag, "task start");
    }

    public void onTaskStart() {
        onTaskStarted();
    }

    public void notifyStarted() {
        onTaskStarted();
    }

    public void showLoading() {
        onTaskStarted();
    }

    // ---- success ----

    public void onTaskSucceeded(Object result) {
        running = false;
        lastError = null;
        WpLogger.logVerbose(tag, "task success");
    }

    public void onTaskSuccess(Object result) {
        onTaskSucceeded(result);
    }

    public void notifySuccess(Object result) {
        onTaskSucceeded(result);
    }

    public void handleResult(Object result) {
        onTaskSucceeded(result);
    }

    /** Reports the success and passes the result on, for use inside flatMap. */
    public <T> Single<T> onTaskResult(T result) {
        onTaskSucceeded(result);
        return Single.just(result);
    }

    // ---- failure ----

    public void onTaskFailed(Throwable error) {
        running = false;
        lastError = error;
        WpLogger.logVerbose(tag, "task error: " + error);
    }

    public void notifyError(Throwable error) {
        onTaskFailed(error);
    }

    public void logError(Throwable error) {
        onTaskFailed(error);
    }

    /**
     * Reports the failure and hands it on unchanged, for use as the fallback of onErrorResumeNext.
     */
    public <T> Single<T> onTaskError(Throwable error) {
        onTaskFailed(error);
        return Single.error(error);
    }
}
