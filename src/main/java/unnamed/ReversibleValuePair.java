/*
 * Holds a start/end pair that can be swapped when reversed. Integer.MIN_VALUE marks an unset value
 * throughout. setDefaults supplies fallbacks, setValues supplies explicit values, and setReversed
 * recomputes start and end from those two sources. The getters expose either the stored pair or
 * the pair picked by the reversed flag.
 */
package unnamed;

public class ReversibleValuePair {
    public int defaultEnd = 0;
    public int defaultStart = 0;
    public int end = 0;
    public int start = 0;
    public boolean reversed = false;
    public boolean valuesSet = false;
    /**
     * MIN_VALUE here means no explicit value, and setReversed then falls back to the default.
     */
    public int valueEnd = Integer.MIN_VALUE;
    public int valueStart = Integer.MIN_VALUE;

    /**
     * Resets valuesSet, so a later setReversed uses only the defaults until setValues is called
     * again. A MIN_VALUE argument leaves the previous default and current value in place.
     */
    public void setDefaults(int defaultStart, int defaultEnd) {
        this.valuesSet = false;
        if (defaultStart != Integer.MIN_VALUE) {
            this.defaultStart = defaultStart;
            this.start = defaultStart;
        }
        if (defaultEnd != Integer.MIN_VALUE) {
            this.defaultEnd = defaultEnd;
            this.end = defaultEnd;
        }
    }

    /**
     * Calling it with the current flag does nothing, so start and end are only recomputed on a
     * real change.
     */
    public void setReversed(boolean reversed) {
        if (reversed == this.reversed) {
            return;
        }
        this.reversed = reversed;
        if (this.valuesSet) {
            // Example: defaults (4, 8), values (10, MIN_VALUE). Reversing gives start = valueEnd,
            // which is unset, so defaultStart 4, and end = valueStart 10.
            if (reversed) {
                int newStart = this.valueEnd;
                if (!(newStart != Integer.MIN_VALUE)) {
                    newStart = this.defaultStart;
                }
                this.start = newStart;
                int newEnd = this.valueStart;
                if (!(newEnd != Integer.MIN_VALUE)) {
                    newEnd = this.defaultEnd;
                }
                this.end = newEnd;
                return;
            }
            int newStart = this.valueStart;
            if (!(newStart != Integer.MIN_VALUE)) {
                newStart = this.defaultStart;
            }
            this.start = newStart;
            int newEnd = this.valueEnd;
            if (!(newEnd != Integer.MIN_VALUE)) {
                newEnd = this.defaultEnd;
            }
            this.end = newEnd;
            return;
        }
        // Without explicit values, either direction gives the defaults unchanged.
        this.start = this.defaultStart;
        this.end = this.defaultEnd;
    }

    /**
     * Unlike setReversed, an unset argument keeps whatever start or end already held instead of
     * falling back to the default.
     */
    public void setValues(int valueStart, int valueEnd) {
        this.valueStart = valueStart;
        this.valueEnd = valueEnd;
        this.valuesSet = true;
        // When reversed, valueEnd goes into start and valueStart into end.
        if (this.reversed) {
            if (valueEnd != Integer.MIN_VALUE) {
                this.start = valueEnd;
            }
            if (valueStart != Integer.MIN_VALUE) {
                this.end = valueStart;
                return;
            }
            return;
        }
        if (valueStart != Integer.MIN_VALUE) {
            this.start = valueStart;
        }
        if (valueEnd != Integer.MIN_VALUE) {
            this.end = valueEnd;
        }
    }

    /**
     * Returns start when reversed and end otherwise. Example: start=10, end=8 not reversed gives
     * 8.
     */
    public int getCurrentStart() {
        return this.reversed ? this.start : this.end;
    }

    public int getStart() {
        return this.start;
    }

    public int getEnd() {
        return this.end;
    }

    /**
     * The mirror of getCurrentStart; with start=10, end=8 not reversed it gives 10.
     */
    public int getCurrentEnd() {
        return this.reversed ? this.end : this.start;
    }
}
