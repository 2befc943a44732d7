/*
 * Walks a chain of layout widgets along one axis, starting at head. From each widget it follows
 * the end anchor to the next widget, and accepts that widget only if its start anchor points back.
 * During the walk it counts widgets, sums sizes, margins and weights, and sets the first and last
 * markers. It also rebuilds two per-axis links: P0 joins every widget in chain order, and O0 joins
 * only the match-constraint widgets. The fields mean something only after ensureComputed, which
 * runs the walk once; isChainable decides which match widgets go into matchConstraintWidgets.
 */
package unnamed;

import java.util.ArrayList;

public class ChainHelper {
    public ConstraintWidget firstMatchWidget;
    public ConstraintWidget firstVisibleWidget;
    public ConstraintWidget head;
    public ConstraintWidget lastMatchWidget;
    public ConstraintWidget lastVisibleWidget;
    public ConstraintWidget lastWidget;
    public ArrayList<ConstraintWidget> matchConstraintWidgets;
    public int matchConstraintCount;
    public int visibleCount;
    public boolean isWrapContent;
    public boolean computed;
    public boolean hasRatio;
    public boolean hasMixedWeights;
    public boolean hasPositiveWeight;
    public boolean hasNegativeWeight;
    public int widgetCount;
    public int totalSize;
    public int totalMargins;
    public float totalWeight = 0.0f;
    public int orientation;

    public boolean isRtl;

    public ConstraintWidget tail;

    /**
     * The anchor pair used for axis i is Y[i*2] and Y[i*2+1], so axis 0 uses anchors 0 and 1 and
     * axis 1 uses anchors 2 and 3.
     */
    public ChainHelper(ConstraintWidget widget, int i, boolean z) {
        this.head = widget;
        this.orientation = i;
        this.isRtl = z;
    }

    /**
     * computeChain adds onto the counters and never resets them, so this flag is what stops a
     * second call from doubling widgetCount, totalSize and the other totals.
     */
    public void ensureComputed() {
        if (!this.computed) {
            computeChain();
        }
        this.computed = true;
    }

    public final void computeChain() {
        ConstraintWidget constraintWidget;
        int anchorIndex = this.orientation * 2;
        boolean done = false;
        ConstraintWidget constraintWidget2 = this.head;
        // constraintWidget3 trails one step behind constraintWidget2, so once the loop ends it
        // holds the last widget walked.
        ConstraintWidget constraintWidget3 = constraintWidget2;
        // isWrapContent starts true and is cleared by any visible match-constraint widget that has
        // a nonzero axis value or a ratio.
        this.isWrapContent = true;
        while (!done) {
            this.widgetCount++;
            ConstraintWidget[] constraintWidgetArr = constraintWidget2.P0;
            int axis = this.orientation;
            // The links for this axis are cleared before being rebuilt, so links from an earlier
            // pass can't survive into this one.
            constraintWidgetArr[axis] = null;
            constraintWidget2.O0[axis] = null;
            if (constraintWidget2.X() != 8) {
                this.visibleCount++;
                ConstraintWidget.DimensionBehaviour behaviour = constraintWidget2.w(this.orientation);
                ConstraintWidget.DimensionBehaviour dimensionBehaviour = ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
                if (behaviour != dimensionBehaviour) {
                    // A match-constraint widget adds no size of its own here; only its margins
                    // count.
                    this.totalSize += constraintWidget2.G(this.orientation);
                }
                // Both margins of every visible widget are added here. The two outer margins of
                // the chain are subtracted after the loop.
                this.totalSize += constraintWidget2.Y[anchorIndex].f();
                ConstraintAnchor[] constraintAnchorArr = constraintWidget2.Y;
                this.totalSize += constraintAnchorArr[anchorIndex + 1].f();
                this.totalMargins += constraintAnchorArr[anchorIndex].f();
                this.totalMargins += constraintWidget2.Y[anchorIndex + 1].f();
                if (this.firstVisibleWidget == null) {
                    this.firstVisibleWidget = constraintWidget2;
                }
                // lastWidget is only set inside the visible branch, so it ends as the last widget
                // whose X() is not 8.
                this.lastWidget = constraintWidget2;
                ConstraintWidget.DimensionBehaviour[] dimensionBehaviourArr = constraintWidget2.b0;
                int matchAxis = this.orientation;
                if (dimensionBehaviourArr[matchAxis] == dimensionBehaviour) {
                    int[] iArr = constraintWidget2.y;
                    // Modes 0, 3 and 2 count as match widgets, but isChainable accepts only 0 and
                    // 3. A mode-2 widget therefore joins the O0 list and matchConstraintCount but
                    // not matchConstraintWidgets. Only positive weights are summed: weights 2, -1
                    // and 3 give a totalWeight of 5.
                    if (iArr[matchAxis] == 0 || iArr[matchAxis] == 3 || iArr[matchAxis] == 2) {
                        this.matchConstraintCount++;
                        float[] fArr = constraintWidget2.N0;
                        float weight = fArr[matchAxis];
                        if (weight > 0.0f) {
                            this.totalWeight += constraintWidget2.N0[matchAxis];
                        }
                        if (isChainable(constraintWidget2, matchAxis)) {
                            // A zero weight counts as positive. hasMixedWeights is derived from
                            // these two flags after the loop.
                            if (weight < 0.0f) {
                                this.hasNegativeWeight = true;
                            } else {
                                this.hasPositiveWeight = true;
                            }
                            if (this.matchConstraintWidgets == null) {
                                this.matchConstraintWidgets = new ArrayList<>();
                            }
                            this.matchConstraintWidgets.add(constraintWidget2);
                        }
                        if (this.firstMatchWidget == null) {
                            this.firstMatchWidget = constraintWidget2;
                        }
                        // O0 builds a singly linked list of match widgets in chain order, running
                        // from firstMatchWidget to lastMatchWidget.
                        ConstraintWidget constraintWidget4 = this.lastMatchWidget;
                        if (constraintWidget4 != null) {
                            constraintWidget4.O0[this.orientation] = constraintWidget2;
                        }
                        this.lastMatchWidget = constraintWidget2;
                    }
                    if (this.orientation == 0) {
                        if (constraintWidget2.w != 0) {
                            this.isWrapContent = false;
                        } else if (constraintWidget2.z != 0 || constraintWidget2.A != 0) {
                            this.isWrapContent = false;
                        }
                    } else if (constraintWidget2.x != 0) {
                        this.isWrapContent = false;
                    } else if (constraintWidget2.C != 0 || constraintWidget2.D != 0) {
                        this.isWrapContent = false;
                    }
                    // Any nonzero f0 sets hasRatio and rules out wrap content.
                    if (constraintWidget2.f0 != 0.0f) {
                        this.isWrapContent = false;
                        this.hasRatio = true;
                    }
                }
            }
            // P0 links each widget to the next one, whatever its X() value, so the full chain can
            // be walked forward from head.
            if (constraintWidget3 != constraintWidget2) {
                constraintWidget3.P0[this.orientation] = constraintWidget2;
            }
            ConstraintAnchor constraintAnchor = constraintWidget2.Y[anchorIndex + 1].f;
            if (constraintAnchor != null) {
                ConstraintWidget constraintWidget5 = constraintAnchor.d;
                ConstraintAnchor[] constraintAnchorArr2 = constraintWidget5.Y;
                // A one-way connection ends the chain: the next widget counts only if its start
                // anchor targets the current widget.
                if (constraintAnchorArr2[anchorIndex].f == null || constraintAnchorArr2[anchorIndex].f.d != constraintWidget2) {
                    constraintWidget5 = null;
                }
                constraintWidget = constraintWidget5;
            } else {
                constraintWidget = null;
            }
            if (constraintWidget == null) {
                // Keeping the current widget here means the swap below leaves constraintWidget3 on
                // the last widget.
                constraintWidget = constraintWidget2;
                done = true;
            }
            ConstraintWidget constraintWidget6 = constraintWidget;
            constraintWidget3 = constraintWidget2;
            constraintWidget2 = constraintWidget6;
        }
        // This leaves only the inner margins in totalSize. For example, three visible 10-wide
        // widgets with margin 2 on each side reach 42 in the loop and end at 38. totalMargins
        // stays at 12.
        ConstraintWidget constraintWidget7 = this.firstVisibleWidget;
        if (constraintWidget7 != null) {
            this.totalSize -= constraintWidget7.Y[anchorIndex].f();
        }
        ConstraintWidget constraintWidget8 = this.lastWidget;
        if (constraintWidget8 != null) {
            this.totalSize -= constraintWidget8.Y[anchorIndex + 1].f();
        }
        // This is the last widget walked, whatever its X() value.
        this.lastVisibleWidget = constraintWidget3;
        // A horizontal RTL chain uses the last widget as its tail; every other chain uses head.
        if (this.orientation == 0 && this.isRtl) {
            this.tail = constraintWidget3;
        } else {
            this.tail = this.head;
        }
        this.hasMixedWeights = this.hasPositiveWeight && this.hasNegativeWeight;
    }

    /**
     * A widget is chainable only if X() is not 8, its behaviour on axis i is MATCH_CONSTRAINT, and
     * y[i] is 0 or 3.
     */
    public static boolean isChainable(ConstraintWidget constraintWidget, int i) {
        if (constraintWidget.X() == 8) {
            return false;
        }
        if (constraintWidget.b0[i] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            int[] iArr = constraintWidget.y;
            return iArr[i] == 0 || iArr[i] == 3;
        }
        return false;
    }
}
