/*
 * Holds a value that is always reported as present, with equality, hashing and text form all taken
 * from that value.
 */
package unnamed;

public final class PresentOptional<T> extends AbstractOptional<T> {
    public final T value;

    public PresentOptional(T t) {
        this.value = t;
    }

    @Override
    public boolean isPresent() {
        return true;
    }

    @Override
    public T get() {
        return this.value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PresentOptional) {
            // Only another PresentOptional with an equal value matches; any other object gives
            // false.
            return this.value.equals(((PresentOptional) obj).value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.value.hashCode() + 1502476572;
    }

    @Override
    public String toString() {
        String valueOf = String.valueOf(this.value);
        // 13 is the length of the fixed text: 12 characters for "Optional.of(" plus 1 for ")".
        StringBuilder sb = new StringBuilder(valueOf.length() + 13);
        sb.append("Optional.of(");
        sb.append(valueOf);
        sb.append(")");
        return sb.toString();
    }
}
