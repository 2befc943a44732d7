package unnamed;

/**
 * An expected failure of a task's work. SingleUtils hands it to the subscriber as an error instead
 * of letting it escape from subscribe.
 */
public class TaskException extends RuntimeException {

    public TaskException(String message) {
        super(message);
    }

    public TaskException(String message, Throwable cause) {
        super(message, cause);
    }
}
