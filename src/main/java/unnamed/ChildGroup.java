/*
 * Keeps a growable array of child widgets, with a count of how many slots are in use, and forwards
 * callbacks to them. Children are added through onCardUpdated, cleared by onRefresh and rebuilt
 * from another group by copy, which maps each source child through the given map.
 * dispatchToChildren and getChildOffset only read the first childCount slots, so those slots must
 * stay filled in order with no gaps.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ChildGroup extends ConstraintWidget implements CardEventListener {
    public ConstraintWidget[] children = new ConstraintWidget[4];
    public int childCount = 0;

    @Override
    public void onStatusChanged(WidgetContainer container) {
    }

    // Adds the widget, doubling the array when it is full.
    @Override
    public void onCardUpdated(ConstraintWidget widget) {
        // A null widget or the group itself is ignored, so it never appears in the array and
        // childCount is unchanged.
        if (widget != this && widget != null) {
            int newCount = this.childCount + 1;
            ConstraintWidget[] current = this.children;
            // With 4 slots already holding 4 children, newCount is 5, which exceeds 4, so the
            // array is copied into 8 slots before the write.
            if (newCount > current.length) {
                this.children = Arrays.copyOf(current, current.length * 2);
            }
            ConstraintWidget[] target = this.children;
            int i = this.childCount;
            target[i] = widget;
            this.childCount = i + 1;
        }
    }

    @Override
    public void onRefresh() {
        // Nulling the slots as well as resetting the count drops references to the old children;
        // the array keeps its grown size.
        this.childCount = 0;
        Arrays.fill(this.children, null);
    }

    @Override
    public void copy(ConstraintWidget widget, HashMap<ConstraintWidget, ConstraintWidget> map) {
        super.copy(widget, map);
        ChildGroup childGroup = (ChildGroup) widget;
        // Starting the count at zero means the copy replaces any existing children instead of
        // appending to them.
        this.childCount = 0;
        int count = childGroup.childCount;
        for (int i = 0; i < count; i++) {
            // A source child with no entry in the map yields null, and onCardUpdated drops it, so
            // the copy can end up with fewer children than the source.
            onCardUpdated(map.get(childGroup.children[i]));
        }
    }

    public void dispatchToChildren(ArrayList<ChildVisitor> list, int orientation, ChildVisitor visitor) {
        // Every child is visited before any child is passed to ConstraintAdder.add; the two loops
        // are not interleaved.
        for (int i = 0; i < this.childCount; i++) {
            visitor.visit(this.children[i]);
        }
        for (int i = 0; i < this.childCount; i++) {
            ConstraintAdder.add(this.children[i], orientation, list, visitor);
        }
    }

    // Returns the first offset set on a child for the given orientation, or -1 if none is set.
    public int getChildOffset(int orientation) {
        for (int i = 0; i < this.childCount; i++) {
            ConstraintWidget widget = this.children[i];
            // Orientation 0 reads horizontalOffset and 1 reads verticalOffset; any other value
            // matches neither branch and the method returns -1.
            if (orientation == 0) {
                int offset = widget.horizontalOffset;
                if (offset != -1) {
                    return offset;
                }
            }
            if (orientation == 1) {
                int offset = widget.verticalOffset;
                if (offset != -1) {
                    return offset;
                }
            }
        }
        return -1;
    }
}
