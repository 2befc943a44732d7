package unnamed;

/**
 * One message received from the watch: the connection (peer) it came on, the channel, and its
 * JSON text.
 */
public class ChannelMessage {
    public final int peerId;
    public final int channelId;
    public final String payload;

    public ChannelMessage(int peerId, int channelId, String payload) {
        this.peerId = peerId;
        this.channelId = channelId;
        this.payload = payload;
    }
}
