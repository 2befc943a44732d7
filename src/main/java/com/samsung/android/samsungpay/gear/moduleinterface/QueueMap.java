package com.samsung.android.samsungpay.gear.moduleinterface;

import java.util.Iterator;
import java.util.LinkedList;

import unnamed.MessageKeys;
import unnamed.SafeJsonObject;

/**
 * One priority queue of commands for the wearable. poll only looks at the head: a command leaves
 * the queue through remove once it has been written. Two commands are the same when their text is
 * equal once the time stamp set on queueing is left out.
 */
public class QueueMap {
    private final LinkedList<SafeJsonObject> commands = new LinkedList<>();

    public synchronized int size() {
        return commands.size();
    }

    public synchronized boolean offer(SafeJsonObject command) {
        return commands.offer(command);
    }

    /**
     * The oldest command, left in the queue; null when it is empty.
     */
    public synchronized SafeJsonObject poll() {
        return commands.peek();
    }

    public synchronized boolean remove(SafeJsonObject command) {
        return commands.remove(command);
    }

    public synchronized boolean contains(SafeJsonObject command) {
        String key = keyOf(command);
        for (SafeJsonObject queued : commands) {
            if (keyOf(queued).equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a command waiting here has this request id, i.e. IFCommandIdGenerator.idOf its type.
     */
    public synchronized boolean hasId(int requestId) {
        Iterator<SafeJsonObject> iterator = commands.iterator();
        while (iterator.hasNext()) {
            String type = iterator.next().getString(MessageKeys.MSG_TYPE);
            if (IFCommandIdGenerator.idOf(type) == requestId) {
                return true;
            }
        }
        return false;
    }

    private static String keyOf(SafeJsonObject command) {
        SafeJsonObject copy = new SafeJsonObject(command);
        copy.toJsonObject().remove(MessageKeys.MSG_TIMESTAMP);
        return copy.toString();
    }
}
