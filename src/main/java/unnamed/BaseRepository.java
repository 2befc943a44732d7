package unnamed;

/**
 * Base of the china server and watch requests. Each request reports three moments to it: when it
 * starts, when it succeeds and when it fails; the base logs them under the subclass's tag and
 * remembers whether a request is running. The subclasses name these hooks in their own words, so
 * each moment is reachable under every name they use.
 */
public class BaseRepository {

    public final String tag;

    /** True from a request's start until it succeeds or fails. */
    public volatile boolean running;

    /** The last failure reported, or null after a success. */
    public volatile Throwable lastError;

    public BaseRepository(String tag) {
        this.tag = tag;
    }

    public boolean isRunning() {
        return running;
    }

    // ---- start ----

    public void onRequestStart() {
        running = true;
        lastError = null;
        WpLogger.logVerbose(tag, "request start");
    }

    public void onRequestStarted() {
        onRequestStart();
    }

    public void onStart() {
        onRequestStart();
    }

    public void onSubscribed() {
        onRequestStart();
    }

    public void handleStart() {
        onRequestStart();
    }

    public void loadResources() {
        onRequestStart();
    }

    public void start() {
        onRequestStart();
    }

    public void stop() {
        onRequestStart();
    }

    public void cancel() {
        onRequestStart();
    }

    public void dispose() {
        onRequestStart();
    }

    // ---- success ----

    public void onRequestSuccess(Object result) {
        running = false;
        lastError = null;
        WpLogger.logVerbose(tag, "request success");
    }

    public void onRequestSucceeded(Object result) {
        onRequestSuccess(result);
    }

    public void onRequestResult(Object result) {
        onRequestSuccess(result);
    }

    public void onSuccess(Object result) {
        onRequestSuccess(result);
    }

    public void onResult(Object result) {
        onRequestSuccess(result);
    }

    /** Reports the success and passes the result on, for use inside map. */
    public <T> T onSuccessResult(T result) {
        onRequestSuccess(result);
        return result;
    }

    public void onOperationSuccess(Object result) {
        onRequestSuccess(result);
    }

    public void handleSuccess(Object result) {
        onRequestSuccess(result);
    }

    public void handleResult(Object result) {
        onRequestSuccess(result);
    }

    public void finishOperation() {
        running = false;
        WpLogger.logVerbose(tag, "request finished");
    }

    // ---- failure ----

    public void onRequestError(Throwable error) {
        running = false;
        lastError = error;
        WpLogger.logVerbose(tag, "request error: " + error);
    }

    /** Reports the failure and hands it on, so it also serves as the fallback of onErrorResumeNext. */
    public <T> Single<T> onRequestFailed(Throwable error) {
        return resumeOnError(error);
    }

    public void onError(Throwable error) {
        onRequestError(error);
    }

    public void onFailure(Throwable error) {
        onRequestError(error);
    }

    /** Reports the failure; the request did not succeed, so the result is false (for onErrorReturn). */
    public Boolean onErrorResult(Throwable error) {
        onRequestError(error);
        return Boolean.FALSE;
    }

    public void handleError(Throwable error) {
        onRequestError(error);
    }

    /**
     * Reports the failure and hands it on unchanged, for use as the fallback of onErrorResumeNext.
     */
    public <T> Single<T> resumeOnError(Throwable error) {
        onRequestError(error);
        return Single.error(error);
    }

    /** The same as resumeOnError. */
    public <T> Single<T> onOperationError(Throwable error) {
        return resumeOnError(error);
    }
}
