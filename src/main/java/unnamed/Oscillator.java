/*
 * Collects keyframe points, each a time with three float values, and builds a spline over them;
 * evaluate maps a phase to one of seven wave shapes. addPoint fills fixed ten-slot arrays in call
 * order; buildSpline then sorts the points by time, drops repeated times and hands the scaled
 * times and values to Interpolator2. waveType ends as the highest type passed to addPoint.
 * buildSpline must come after all addPoint calls, since curve is only set there.
 */
package unnamed;

import java.lang.reflect.Array;
import java.text.DecimalFormat;

public abstract class Oscillator {
    public static float TWO_PI = 6.2831855f;
    public Interpolator2 curve;
    public boolean dirty;
    public String label;
    public float lastValue;
    public int pointCount;
    public long startTime;
    public float[] tangent;
    public int[] times;
    public float[][] values;
    /**
     * 0 selects the default sine in evaluate; addPoint can only raise it.
     */
    public int waveType;

    // Iterative quicksort of the times, moving the value rows along with them
    public static class QuickSorter {
        /**
         * Lomuto partition around the last element iArr[i2]: each time not greater than the pivot
         * is swapped to the front, then the pivot is swapped to i4 and that index returned.
         * Example: times {30,10,20} over 0..2 pivot on 20, move 10 to the front, end as {10,20,30}
         * and return 1.
         */
        public static int partition(int[] iArr, float[][] fArr, int i, int i2) {
            int i3 = iArr[i2];
            int i4 = i;
            while (i < i2) {
                if (iArr[i] <= i3) {
                    swap(iArr, fArr, i4, i);
                    i4++;
                }
                i++;
            }
            swap(iArr, fArr, i4, i2);
            return i4;
        }

        public static void sort(int[] iArr, float[][] fArr, int i, int i2) {
            // Explicit stack of (high, low) pairs instead of recursion; the whole range is pushed
            // high first, so each pop reads low from the top and high below it.
            int[] iArr2 = new int[(iArr.length + 10)];
            int i3 = 2;
            iArr2[0] = i2;
            iArr2[1] = i;
            while (i3 > 0) {
                int i4 = i3 - 1;
                int i5 = iArr2[i4];
                int i6 = i4 - 1;
                int i7 = iArr2[i6];
                // A range with low >= high needs no work and is just popped; otherwise its slot is
                // overwritten with the left half (p-1, low) and the right half (high, p+1) is
                // pushed above it, so the right half is sorted first.
                if (i5 < i7) {
                    int partition = partition(iArr, fArr, i5, i7);
                    int i8 = i6 + 1;
                    iArr2[i6] = partition - 1;
                    int i9 = i8 + 1;
                    iArr2[i8] = i5;
                    int i10 = i9 + 1;
                    iArr2[i9] = i7;
                    i3 = i10 + 1;
                    iArr2[i10] = partition + 1;
                } else {
                    i3 = i6;
                }
            }
        }

        /**
         * Times and value rows are swapped together so each time keeps its own three values.
         */
        public static void swap(int[] iArr, float[][] fArr, int i, int i2) {
            int i3 = iArr[i];
            iArr[i] = iArr[i2];
            iArr[i2] = i3;
            float[] fArr2 = fArr[i];
            fArr[i] = fArr[i2];
            fArr[i2] = fArr2;
        }
    }

    // Wave shape selected by waveType; sine by default
    public float evaluate(float f) {
        switch (this.waveType) {
            // Returns the sign of f: 1 for f > 0, -1 for f < 0, 0 at 0.
            case 1:
                return Math.signum(f * TWO_PI);
            // Peak of 1 at f = 0, falling linearly to 0 at f = 1 or -1.
            case 2:
                return 1.0f - Math.abs(f);
            // Sawtooth from -1 up to 1 over each unit of f; f = 0.25 gives ((0.5 + 1) % 2) - 1 =
            // 0.5.
            case 3:
                return (((f * 2.0f) + 1.0f) % 2.0f) - 1.0f;
            // The same sawtooth mirrored, so f = 0.25 gives 1 - 1.5 = -0.5.
            case 4:
                return 1.0f - (((f * 2.0f) + 1.0f) % 2.0f);
            case 5:
                return (float) Math.cos(f * TWO_PI);
            // One minus the square of a triangle wave; f = 0.25 gives f1 = 1 - |1 - 2| = 0 and a
            // result of 1, while f = 0 gives f1 = -1 and a result of 0.
            case 6: {
                float f1 = 1.0f - Math.abs(((f * 4.0f) % 4.0f) - 2.0f);
                return 1.0f - (f1 * f1);
            }
            default:
                return (float) Math.sin(f * TWO_PI);
        }
    }

    /**
     * The arrays are never grown, so at most ten points fit; lastValue starts as NaN, which
     * compares unequal to every float.
     */
    public Oscillator() {
        this.waveType = 0;
        this.times = new int[10];
        this.values = (float[][]) Array.newInstance(float.class, 10, 3);
        this.tangent = new float[3];
        this.dirty = false;
        this.lastValue = Float.NaN;
    }

    /**
     * Stores the point in the next free slot, unsorted until buildSpline; the fourth argument only
     * sets the wave type, while the fifth goes to value slot 2.
     */
    public void addPoint(int i, float f, float f2, int i2, float f3) {
        int[] iArr = this.times;
        int i3 = this.pointCount;
        iArr[i3] = i;
        float[][] fArr = this.values;
        fArr[i3][0] = f;
        fArr[i3][1] = f2;
        fArr[i3][2] = f3;
        this.waveType = Math.max(this.waveType, i2);
        this.pointCount++;
    }

    /**
     * Sorts by time, counts distinct times, then copies the first point at each time into double
     * arrays with times scaled by 0.01 and passes i through to Interpolator2.create. Example:
     * times {50, 0, 50} sort to {0, 50, 50}, give two entries at 0.0 and 0.5, and keep whichever
     * 50 sorted first. With no points it only prints an error and curve stays unset.
     */
    public void buildSpline(int i) {
        int i2 = this.pointCount;
        if (i2 == 0) {
            System.err.println("Error no points added to " + this.label);
            return;
        }
        QuickSorter.sort(this.times, this.values, 0, i2 - 1);
        int i3 = 1;
        for (int i4 = 1; i4 < this.pointCount; i4++) {
            if (this.times[i4] != this.times[i4 - 1]) {
                i3++;
            }
        }
        if (i3 == 0) {
            i3 = 1;
        }
        double[] dArr = new double[i3];
        double[][] dArr2 = (double[][]) Array.newInstance(double.class, i3, 3);
        int i5 = 0;
        for (int i6 = 0; i6 < this.pointCount; i6++) {
            // i6 <= 0 admits the first point; later points are copied only when their time differs
            // from the one before.
            if (i6 <= 0 || this.times[i6] != this.times[i6 - 1]) {
                dArr[i5] = ((double) this.times[i6]) * 0.01d;
                dArr2[i5][0] = (double) this.values[i6][0];
                dArr2[i5][1] = (double) this.values[i6][1];
                dArr2[i5][2] = (double) this.values[i6][2];
                i5++;
            }
        }
        this.curve = Interpolator2.create(i, dArr, dArr2);
    }

    @Override
    public String toString() {
        // Label, then each point as [time , v0 , v1 , v2] with values to at most two decimals, in
        // array order, which is sorted only after buildSpline.
        String str = this.label + "";
        DecimalFormat decimalFormat = new DecimalFormat("##.##");
        for (int i = 0; i < this.pointCount; i++) {
            str = str + "[" + this.times[i] + " , " + decimalFormat.format(this.values[i][0]) + " , " + decimalFormat.format(this.values[i][1]) + " , " + decimalFormat.format(this.values[i][2]) + "] ";
        }
        return str;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    public void setStartTime(long j) {
        this.startTime = j;
    }
}
