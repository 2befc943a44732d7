package unnamed;

/**
 * Reads the header of a message from the watch: its type (e.g. an ACK) and its action.
 */
public interface PayloadParser {
    String getType();

    String getAction();
}
