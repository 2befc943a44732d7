package unnamed;

/**
 * A source of queued items that a consumer may drain directly. The consumer asks with the modes
 * it can handle (a bit set); the answer is the mode the source agrees to, or 0 for none.
 *
 * @param <T> the type of the items
 */
public interface IndexedItemSource<T> extends SimpleQueue<T> {

    int getCountForIndex(int requestedMode);
}
