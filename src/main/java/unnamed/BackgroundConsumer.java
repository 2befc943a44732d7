package unnamed;

/**
 * Abstract class that handles values on a new background thread.
 */
public abstract class BackgroundConsumer<T> {
    /**
     * Runs the operation on a new thread.
     */
    public void execute(T request) {
        // Each call starts its own thread, so calls run in no fixed order.
        new Thread(() -> dispatch(request)).start();
    }

    private void dispatch(T request) {
        process(request);
    }

    /**
     * Handles the value on the background thread.
     */
    public abstract void process(T data);
}
