package unnamed;

/**
 * One inbox message as stored: the server's message id and when it was received.
 */
public class InboxMessage {
    public final long msgId;
    public final long timestamp;

    public InboxMessage(long msgId, long timestamp) {
        this.msgId = msgId;
        this.timestamp = timestamp;
    }
}
