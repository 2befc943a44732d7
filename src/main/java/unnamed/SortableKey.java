/*
 * Comparable key whose compareTo returns 0, so every pair of instances orders as equal.
 */
package unnamed;

public final class SortableKey implements Comparable<SortableKey> {

    @Override
    public int compareTo(SortableKey other) {
        return 0;
    }
}
