/*
 * Adds peeking and clearing to the deferred-message list inherited from BaseMessageQueue, and logs
 * each action under the queue's name. Message handling itself stays with the base class. The tag
 * is the same name given to the base queue and serves as the log tag.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;

import java.util.Locale;

public class DeferredMessageQueue extends BaseMessageQueue {

    public final String tag;

    public DeferredMessageQueue(Looper looper, String name) {
        super(looper, name);
        this.tag = name;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    public Message peekDeferred() {
        // peekFirst leaves the head in place, so a later handler still receives it; the log
        // reports msg.arg2 as the request id and the current list length.
        Message msg = deferredMessages.peekFirst();
        if (msg == null) {
            return null;
        }
        WpLogger.logAsVerbose(
                tag,
                String.format(
                        Locale.getDefault(),
                        "[%s] peek deferred %s reqId=%d q_len=%d",
                        queueName,
                        StatusText.getText(msg.what),
                        msg.arg2,
                        deferredMessages.size()));
        return msg;
    }


    public void clearDeferred() {
        // Returning early on an empty list keeps a warning from being logged when there is nothing
        // to clear.
        final int length = deferredMessages.size();
        if (length == 0) {
            return;
        }
        WpLogger.logWarning(tag, String.format(Locale.getDefault(), "[%s] clear %d deferred", queueName, length));
        deferredMessages.clear();
    }
}
