package unnamed;

/**
 * Listeners of a ValueQueue. A Receiver is told the name of each event sent through the queue and
 * takes the queued values itself.
 */
public interface CommandQueueListener {
    interface Receiver {
        void onEvent(String eventName);
    }
}
