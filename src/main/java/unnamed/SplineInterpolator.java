/*
 * Piecewise linear interpolation of vector samples over ascending times. Row i of values is the
 * sample at time[i]. Inside the range, a point blends the two neighbouring rows; outside it, the
 * code either extends the end segment's slope (extrapolate) or holds the end row. getSlope and
 * getSlopes supply those end slopes, and mSlopeTemp is a scratch buffer shared by getValues and
 * getFloatValues.
 */
package unnamed;

public class SplineInterpolator extends Interpolator2 {
    public boolean extrapolate = true;
    /**
     * Scratch buffer sized to the row width. It is overwritten on each extrapolating call, so
     * concurrent calls on one instance would interfere.
     */
    public double[] mSlopeTemp;
    public double cachedValue = Double.NaN;
    public double[] time;
    public double[][] values;

    /**
     * The code assumes values has at least one row, at least as many rows as x has entries, and x
     * strictly increasing. Equal neighbouring times make the slope and blend divisions divide by
     * zero.
     */
    public SplineInterpolator(double[] x, double[][] y) {
        int length = x.length;
        int dim = y[0].length;
        this.mSlopeTemp = new double[dim];
        this.time = x;
        this.values = y;
        if (dim > 2) {
            double currentX = 0.0d;
            double currentY = 0.0d;
            for (int i = 0; i < x.length; i++) {
                int row = i;
                double nextX = values[row][0];
                double nextY = values[row][0];
                if (i > 0) {
                    // the segment length is computed but not accumulated
                    double gap = Math.hypot((double) (nextX - currentX), (double) (nextY - currentY));
                }
                currentX = nextX;
                currentY = nextY;
            }
            this.cachedValue = 0.0d;
        }
    }

    @Override
    public double getValue(double x, int dim) {
        double[] array = this.time;
        int n = array.length;
        int i = 0;
        // Example with time {0,10} and values {{0},{100}}: x = -5 extrapolates to 0 + (-5)(10) =
        // -50, while clamping returns 0.
        if (this.extrapolate) {
            if (x <= array[0]) {
                return this.values[0][dim] + ((x - array[0]) * getSlope(array[0], dim));
            }
            if (x >= array[n - 1]) {
                return this.values[n - 1][dim] + ((x - array[n - 1]) * getSlope(array[n - 1], dim));
            }
        } else if (x <= array[0]) {
            return this.values[0][dim];
        } else {
            if (x >= array[n - 1]) {
                return this.values[n - 1][dim];
            }
        }
        // Walks the segments in order. An exact knot returns its row; otherwise the first knot
        // above x ends the segment, and x = 2.5 gives t = 0.25, which blends to 25.
        while (i < n - 1) {
            double d = array[i];
            if (x == d) {
                return this.values[i][dim];
            }
            i++;
            if (x < array[i]) {
                double t = (x - d) / (array[i] - d);
                return (this.values[i - 1][dim] * (1.0d - t)) + (this.values[i][dim] * t);
            }
        }
        // Reached only when no comparison holds, for example when x is NaN.
        return 0.0d;
    }

    @Override
    public void getValues(double x, double[] out) {
        int j;
        int i;
        double[] array = this.time;
        int n = array.length;
        int dim = this.values[0].length;
        if (this.extrapolate) {
            if (x <= array[0]) {
                // Fills mSlopeTemp with the first segment's slopes, then extends each column
                // linearly from the first row.
                getSlopes(array[0], this.mSlopeTemp);
                for (i = 0; i < dim; i++) {
                    out[i] = this.values[0][i] + ((x - this.time[0]) * this.mSlopeTemp[i]);
                }
                return;
            } else if (x >= array[n - 1]) {
                getSlopes(array[n - 1], this.mSlopeTemp);
                for (j = 0; j < dim; j++) {
                    out[j] = this.values[n - 1][j] + ((x - this.time[n - 1]) * this.mSlopeTemp[j]);
                }
                return;
            }
        } else if (x <= array[0]) {
            for (j = 0; j < dim; j++) {
                out[j] = this.values[0][j];
            }
            return;
        } else if (x >= array[n - 1]) {
            for (j = 0; j < dim; j++) {
                out[j] = this.values[n - 1][j];
            }
            return;
        }
        int segment = 0;
        while (segment < n - 1) {
            // An exact knot copies its row. The next step interpolates with t = 0 and gives the
            // same values.
            if (x == this.time[segment]) {
                for (int k = 0; k < dim; k++) {
                    out[k] = this.values[segment][k];
                }
            }
            segment++;
            if (x < this.time[segment]) {
                double t = (x - this.time[segment - 1]) / (this.time[segment] - this.time[segment - 1]);
                for (int k = 0; k < dim; k++) {
                    out[k] = (this.values[segment - 1][k] * (1.0d - t)) + (this.values[segment][k] * t);
                }
                return;
            }
        }
    }

    @Override
    public void getFloatValues(double x, float[] out) {
        int j;
        int i;
        double[] array = this.time;
        int n = array.length;
        int dim = this.values[0].length;
        if (this.extrapolate) {
            if (x <= array[0]) {
                getSlopes(array[0], this.mSlopeTemp);
                for (i = 0; i < dim; i++) {
                    out[i] = (float) (this.values[0][i] + ((x - this.time[0]) * this.mSlopeTemp[i]));
                }
                return;
            } else if (x >= array[n - 1]) {
                getSlopes(array[n - 1], this.mSlopeTemp);
                for (j = 0; j < dim; j++) {
                    out[j] = (float) (this.values[n - 1][j] + ((x - this.time[n - 1]) * this.mSlopeTemp[j]));
                }
                return;
            }
        } else if (x <= array[0]) {
            for (j = 0; j < dim; j++) {
                out[j] = (float) this.values[0][j];
            }
            return;
        } else if (x >= array[n - 1]) {
            for (j = 0; j < dim; j++) {
                out[j] = (float) this.values[n - 1][j];
            }
            return;
        }
        int segment = 0;
        while (segment < n - 1) {
            if (x == this.time[segment]) {
                for (int k = 0; k < dim; k++) {
                    out[k] = (float) this.values[segment][k];
                }
            }
            segment++;
            if (x < this.time[segment]) {
                double t = (x - this.time[segment - 1]) / (this.time[segment] - this.time[segment - 1]);
                for (int k = 0; k < dim; k++) {
                    out[k] = (float) ((this.values[segment - 1][k] * (1.0d - t)) + (this.values[segment][k] * t));
                }
                return;
            }
        }
    }

    @Override
    public double getSlope(double v, int aspect) {
        double position = v;
        int column = aspect;
        double[] array = this.time;
        int n = array.length;
        // Clamps the position into range so the slopes of the end segments are reused outside it.
        if (position < array[0]) {
            position = array[0];
        } else if (position >= array[n - 1]) {
            position = array[n - 1];
        }
        int i = 0;
        while (i < n - 1) {
            // Picks the first segment whose right end is at or beyond the position, so a knot gets
            // the slope of the segment ending there. With times {0,10,20}, position 10 uses
            // segment 0.
            if (position <= array[i + 1]) {
                return (this.values[i + 1][column] - this.values[i][column]) / (array[i + 1] - array[i]);
            }
            i++;
        }
        return 0.0d;
    }

    @Override
    public void getSlopes(double x, double[] out) {
        double[] array = this.time;
        int n = array.length;
        int dim = this.values[0].length;
        if (x < array[0]) {
            x = array[0];
        } else if (x >= array[n - 1]) {
            x = array[n - 1];
        }
        int i = 0;
        while (i < n - 1) {
            // The position is not in this segment yet, so the search moves on. Once a match is
            // found, out receives every column's slope and the loop stops.
            if (!(x <= array[i + 1])) {
                i++;
                continue;
            }
            double h = array[i + 1] - array[i];
            for (int j = 0; j < dim; j++) {
                out[j] = (this.values[i + 1][j] - this.values[i][j]) / h;
            }
            break;
        }
    }

    @Override
    public double[] getTimes() {
        // Returns the stored array itself, so changing it changes this interpolator.
        return this.time;
    }
}
