/*
 * Acts as a value key made of up to three classes. Equality and hash depend on all three fields,
 * with only the third allowed to be null. The fields are public and set() overwrites them, so
 * changing an instance that is already stored in a hash-based collection makes its stored hash
 * stale.
 */
package unnamed;

public class MultiClassKey {

    public Class<?> first;
    public Class<?> second;
    public Class<?> third;

    public MultiClassKey() {
    }

    public MultiClassKey(Class<?> first, Class<?> second, Class<?> third) {
        set(first, second, third);
    }

    public void set(Class<?> first, Class<?> second, Class<?> third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MultiClassKey that = (MultiClassKey) o;

        // first and second must be non-null here, or equals throws NullPointerException. The same
        // holds in hashCode.
        if (!first.equals(that.first)) {
            return false;
        }
        if (!second.equals(that.second)) {
            return false;
        }
        return BitmapUtil.bothNullOrEqual(third, that.third);
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination. A null third adds 0, which matches equals treating
        // two null thirds as equal.
        int result = first.hashCode();
        result = 31 * result + second.hashCode();
        result = 31 * result + (third != null ? third.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MultiClassKey{"
                + "first=" + first
                + ", second=" + second
                + '}';
    }
}
