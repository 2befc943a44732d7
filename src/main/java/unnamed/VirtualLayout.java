/*
 * Holds integer and flag fields that setters write and getters read, and measures children through
 * a measurer taken from its parent, cast to h50. H1 measures one widget with the behaviors and
 * specs it is given. I1 measures each non-null child among the first W0 entries of V0, turning
 * MATCH_CONSTRAINT into WRAP_CONTENT before measuring. Both pass inputs and read outputs through
 * the shared i1 object.
 */
package unnamed;

import java.util.HashSet;

/**
 * Represents a simple container that can hold other constraintWidgets or container.
 */
public class VirtualLayout extends xc1 {
    public int X0 = 0;
    public int Y0 = 0;
    public int Z0 = 0;
    public int a1 = 0;
    public int b1 = 0;
    public int c1 = 0;
    public int d1 = 0;
    public int e1 = 0;
    public boolean f1 = false;
    public int g1 = 0;
    public int h1 = 0;

    /**
     * Reused for every measurement: fields a to d are written before each measurer call, and the
     * outputs are read right after it, so each call's results must be copied out before the next
     * measurement.
     */
    public ip.a i1 = new ip.a();
    /**
     * Measurer stored by H1 once found; I1 neither reads nor sets it.
     */
    public ip.b j1 = null;

    public void G1(int x, int y, int w, int h) {
        // intentionally empty
    }

    public void L1(int x, int y) {
        g1 = x;
        h1 = y;
    }

    /**
     * Sets X0, Y0, Z0, a1, b1 and c1 to the same value; d1 and e1 are left untouched.
     */
    public void M1(int size) {
        X0 = size;
        Z0 = size;
        Y0 = size;
        a1 = size;
        b1 = size;
        c1 = size;
    }

    public void P1(int width) {
        Z0 = width;
        d1 = width;
    }

    public void Q1(int height) {
        a1 = height;
        e1 = height;
    }

    /**
     * Sets b1 and copies it into both d1 and e1, so all three end up equal to width.
     */
    public void R1(int width) {
        b1 = width;
        d1 = b1;
        e1 = b1;
    }

    /**
     * Recomputes d1 and e1 from b1 and c1, swapping them when the flag is true; if neither is
     * positive, both keep their values. For example, with b1 = 4 and c1 = 8, true gives d1 = 8 and
     * e1 = 4, while false gives d1 = 4 and e1 = 8.
     */
    public void x1(boolean metrics) {
        if (b1 > 0 || c1 > 0) {
            if (metrics) {
                d1 = c1;
                e1 = b1;
            } else {
                d1 = b1;
                e1 = c1;
            }
        }
    }

    /**
     * Calls Y0(true) on each non-null child among the first W0 entries of V0; c runs this for any
     * system passed in.
     */
    public void y1() {
        for (int i = 0; i < W0; i++) {
            g50 child = V0[i];
            if (child != null) {
                child.Y0(true);
            }
        }

    }

    public void H1(g50 widget, g50.b horizontalBehavior, int horizontalSpec, g50.b verticalBehavior, int verticalSpec) {
        // The parent's measurer is looked up only while j1 is unset, then reused on later calls.
        // Without one, as in I1, nothing is measured.
        if(j1 == null && M() != null){
            j1 = ((h50) M()).N1();
        }
        if (j1 == null) {
            return;
        }
        i1.a = horizontalBehavior;
        i1.b = verticalBehavior;
        i1.c = horizontalSpec;
        i1.d = verticalSpec;
        j1.b(widget, i1);
        widget.o1(i1.e);
        widget.P0(i1.f);
        widget.O0(i1.h);
        widget.E0(i1.g);
    }


    /**
     * Returns false without measuring when there is no parent or the parent yields no measurer.
     * Null children and ra1 instances are passed over. Unlike H1, this does not call O0 with i1.h.
     */
    public boolean I1() {

        g50.b horizontalBehavior;
        g50.b verticalBehavior;
        ip.b measurer = null;
        g50 c0 = this.c0;
        if (c0 != null) {
            measurer = ((h50) c0).N1();
        }
        if (measurer == null) {
           return false;
        }

        for (int i = 0; i < W0; i++) {
            g50 child = V0[i];
            if (child == null) {
                continue;
            }
            if (child instanceof ra1) {
                continue;
            }

            horizontalBehavior = child.w(0);
            verticalBehavior = child.w(1);
            boolean skip = false;
            // A child is left unmeasured when both dimensions are MATCH_CONSTRAINT and neither w
            // nor x equals 1.
            if (horizontalBehavior == g50.b.MATCH_CONSTRAINT
                    && child.w != 1
                    && verticalBehavior == g50.b.MATCH_CONSTRAINT
                    && child.x != 1) {
                skip = true;
            }
            if (!skip) {
                // Pre-resolve the constraint layout parameters

                if (horizontalBehavior == g50.b.MATCH_CONSTRAINT)  {
                    horizontalBehavior = g50.b.WRAP_CONTENT;
                }
                if (verticalBehavior == g50.b.MATCH_CONSTRAINT)  {
                    verticalBehavior = g50.b.WRAP_CONTENT;
                }

                i1.a = horizontalBehavior;
                i1.b = verticalBehavior;
                i1.c = child.Y();
                i1.d = child.z();

                measurer.b(child, i1);

                child.o1(i1.e);
                child.P0(i1.f);
                child.E0(i1.g);
            }
        }
        return true;
    }

    public int F1() {
        return X0;
    }

    public void S1(int value) {
        X0 = value;
    }


    public int C1() {
        return Y0;
    }

    public int B1() {
        return g1;
    }

    public int A1() {
        return h1;
    }


    @Override
    public void c(h50 system) {
        y1();
    }

    /**
     * Returns true as soon as any of the first W0 children is in widgets.
     */
    public boolean z1(HashSet<g50> widgets) {
        for (int i = 0; i < W0; i++) {
            if(widgets.contains(V0[i])) {
                return true;
            }
        }
        return false;
    }

    public void N1(int minHeight) {
        this.Y0 = minHeight;
    }

    public int D1() {
        return d1;
    }

    public int E1() {
        return e1;
    }

    public boolean J1() {
        return f1;
    }

    public void K1(boolean optimized) {
        this.f1 = optimized;
    }

    public void O1(int matchHeight) {
        this.c1 = matchHeight;
    }
}
