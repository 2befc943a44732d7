package unnamed;

/**
 * TA struct member types, as KeyValPairs names them: k is a 32-bit unsigned count read with a()
 * and written with b(long).
 */
public class jp0 {

    public static class k extends TATypes.Int {
        public long a() {
            return get();
        }

        public void b(long value) {
            set(value);
        }
    }
}
