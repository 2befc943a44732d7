package unnamed;

/**
 * Two values kept together, e.g. an entry of a lookup table scanned in order.
 */
public class ValuePair<F, S> {
    public final F first;
    public final S second;

    public ValuePair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
