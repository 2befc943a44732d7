package unnamed;

/**
 * The link from a subscriber back to its source: the subscriber asks for more values with
 * {@link #request(long)} and stops the source with {@link #cancel()}.
 */
public interface Subscription {

    /**
     * Asks the source for up to n more values.
     */
    void request(long n);

    /**
     * Stops the source; it sends nothing more.
     */
    void cancel();
}
