package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A state machine on one looper, whose states are {@link TaggedLogger}s. Each message goes to the
 * current state's onMessageHandled. A state may defer a message it cannot take now; the first
 * deferred message is the request being served. A change of state asked for while a message is
 * handled takes effect once that state returns: the old state is told with onOutgoingMessage and
 * the new one with onIncomingMessage (both with that message), and then every deferred message
 * goes back to the front of the queue, in order, for the new state.
 */
public class StateMachineHandler extends Handler {
    public final String handlerName;
    public final Deque<Message> deferredMessages = new ArrayDeque<>();
    public TaggedLogger currentState;
    public TaggedLogger destState;
    public boolean handling;

    public StateMachineHandler(Looper looper, String name) {
        super(looper);
        this.handlerName = name;
    }

    /**
     * The state messages go to until the first change of state.
     */
    public void setInitialState(TaggedLogger state) {
        currentState = state;
    }

    @Override
    public void handleMessage(Message msg) {
        TaggedLogger state = currentState;
        if (state == null) {
            WpLogger.logWarning(handlerName, "[" + handlerName + "] no state for " + msg.what);
            return;
        }
        handling = true;
        try {
            state.onMessageHandled(msg);
        } finally {
            handling = false;
        }
        performTransitions(msg);
    }

    /**
     * Keeps a copy of msg until the next change of state.
     */
    public void deferMessage(Message msg) {
        deferredMessages.addLast(Message.obtain(msg));
        WpLogger.logAsVerbose(handlerName, "[" + handlerName + "] defer " + msg.what + " reqId=" + msg.arg2
                + " q_len=" + deferredMessages.size());
    }

    /**
     * Asks for a change to state; outside message handling it happens at once.
     */
    public void transitionTo(TaggedLogger state) {
        destState = state;
        if (!handling) {
            performTransitions(null);
        }
    }

    public void performTransitions(Message msg) {
        boolean changed = false;
        while (destState != null) {
            TaggedLogger to = destState;
            destState = null;
            TaggedLogger from = currentState;
            WpLogger.logVerbose(handlerName, "[" + handlerName + "] " + from + " -> " + to);
            if (from != null) {
                from.onOutgoingMessage(msg);
            }
            currentState = to;
            handling = true;
            try {
                to.onIncomingMessage(msg);
            } finally {
                handling = false;
            }
            changed = true;
        }
        if (changed) {
            moveDeferredToFront();
        }
    }

    /**
     * Puts the deferred messages at the front of the message queue, keeping their order.
     */
    public void moveDeferredToFront() {
        while (!deferredMessages.isEmpty()) {
            sendMessageAtFrontOfQueue(deferredMessages.pollLast());
        }
    }
}
