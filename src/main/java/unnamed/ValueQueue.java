package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A queue of values with named events. Producers add values and then send an event; receivers
 * registered for that event (or for every event, with a null name) are called on the sender's
 * thread and take the values from the queue.
 */
public class ValueQueue<T> {
    private final LinkedList<T> values = new LinkedList<>();
    private final List<String> eventNames = new ArrayList<>();
    private final List<CommandQueueListener.Receiver> receivers = new ArrayList<>();

    public synchronized void add(T value) {
        values.add(value);
    }

    public void enqueueData(T value) {
        add(value);
    }

    public synchronized T peek() {
        return values.peek();
    }

    public synchronized void removeHead() {
        values.poll();
    }

    public synchronized int size() {
        return values.size();
    }

    /**
     * A receiver registered twice is called twice.
     */
    public synchronized void register(String eventName, CommandQueueListener.Receiver receiver) {
        eventNames.add(eventName);
        receivers.add(receiver);
    }

    public void sendEvent(String eventName) {
        List<CommandQueueListener.Receiver> targets = new ArrayList<>();
        synchronized (this) {
            for (int i = 0; i < receivers.size(); i++) {
                String name = eventNames.get(i);
                if (name == null || name.equals(eventName)) {
                    targets.add(receivers.get(i));
                }
            }
        }
        for (CommandQueueListener.Receiver receiver : targets) {
            receiver.onEvent(eventName);
        }
    }
}
