package unnamed;

/**
 * Member types of a trusted-application struct (gear.payfw.tzsvc.TAStruct): a field has a fixed
 * byte size, which TAStruct.size() adds up.
 */
public class TATypes {

    /** A member of fixed byte size. */
    public abstract static class Field {
        public abstract int size();
    }

    /** A 32-bit unsigned integer. */
    public static class Int extends Field {
        private long mValue;

        public long get() {
            return mValue;
        }

        public void set(long value) {
            mValue = value & 0xFFFFFFFFL;
        }

        @Override
        public int size() {
            return 4;
        }
    }

    /** A string of at most a fixed number of bytes. */
    public static class Str extends Field {
        private final int mLength;
        private String mValue = "";

        public Str(int length) {
            mLength = length;
        }

        public String get() {
            return mValue;
        }

        public void set(String value) {
            if (value == null) {
                mValue = "";
            } else if (value.length() > mLength) {
                mValue = value.substring(0, mLength);
            } else {
                mValue = value;
            }
        }

        @Override
        public int size() {
            return mLength;
        }
    }
}
