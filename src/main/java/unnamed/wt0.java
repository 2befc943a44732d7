package unnamed;

/**
 * TA struct member types, as the Discover commands name them: k is a 32-bit unsigned integer,
 * i a byte string of fixed length.
 */
public class wt0 {

    public static class k extends TATypes.Int {
    }

    public static class i extends TATypes.Str {
        public i(int length) {
            super(length);
        }
    }
}
