/*
 * Builds a vertical, horizontally centred LinearLayout for contained buttons whose layout settings
 * are fixed at construction. Each constructor stores the log tag and calls init. init sets the
 * orientation, gravity and dividers through the superclass, then reads the type attribute and
 * passes it to applyType2 to set the top and bottom padding. The public setters for these settings
 * are overridden: they either throw or, for the divider, put the fixed drawable back.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import unnamed.ButtonBarDimenIds;
import unnamed.ButtonBarDrawableIds;
import unnamed.StyleIds;
import unnamed.StyleableIds;

public class SeslwContainedButtonBarLayout extends LinearLayout {
    /**
     * Tag used in the log lines. Every constructor sets it right after the superclass constructor
     * returns.
     */
    public final String logTag;

    /**
     * Sets the top and bottom padding from a pair of dimension resources chosen by type, and keeps
     * the current left and right padding. Type 1 picks the betweenContents pair, 2 the
     * betweenLists pair and 3 the pageBottom pair. Any other value, including the attribute
     * default 0, returns without changing the padding.
     */
    public void applyType2(int i) {
        int seslw_button_contained_pageBottom_paddingBottom;
        int seslw_button_contained_pageBottom_paddingBottom2;
        Resources resources = getContext().getResources();
        if (resources == null) {
            Log.d(this.logTag, "applyType(" + i + ") fail : res is null");
            return;
        }
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    return;
                }
                // From here on i holds the top padding in pixels, no longer the type.
                i = resources.getDimensionPixelOffset(ButtonBarDimenIds.seslw_button_contained_pageBottom_paddingTop);
                seslw_button_contained_pageBottom_paddingBottom2 = ButtonBarDimenIds.seslw_button_contained_pageBottom_paddingBottom;
            } else {
                i = resources.getDimensionPixelOffset(ButtonBarDimenIds.seslw_button_contained_betweenLists_paddingTop);
                seslw_button_contained_pageBottom_paddingBottom2 = ButtonBarDimenIds.seslw_button_contained_betweenLists_paddingBottom;
            }
            seslw_button_contained_pageBottom_paddingBottom = resources.getDimensionPixelOffset(seslw_button_contained_pageBottom_paddingBottom2);
        } else {
            i = resources.getDimensionPixelOffset(ButtonBarDimenIds.seslw_button_contained_betweenContents_paddingTop);
            seslw_button_contained_pageBottom_paddingBottom = resources.getDimensionPixelOffset(ButtonBarDimenIds.seslw_button_contained_betweenContents_paddingBottom);
        }
        setPadding(getPaddingLeft(), i, getPaddingRight(), seslw_button_contained_pageBottom_paddingBottom);
    }

    public final void init(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // These go through super because this class's own setters throw. 1 means vertical here, 1
        // as gravity means horizontal centre, and 2 shows dividers only between children.
        super.setOrientation(1);
        super.setGravity(1);
        super.setDividerDrawable(context.getResources().getDrawable(ButtonBarDrawableIds.seslw_contained_button_bar_divider));
        super.setShowDividers(2);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, StyleableIds.SeslwContainedButtonBarLayout, defStyleAttr, defStyleRes);
        int type;
        try {
            // Falls back to 0 when the attribute is absent, and applyType2 then leaves the padding
            // alone.
            type = obtainStyledAttributes.getInt(StyleableIds.SeslwContainedButtonBarLayout_type, 0);
        } finally {
            obtainStyledAttributes.recycle();
        }
        applyType2(type);
    }

    @Override
    public void setGravity(int i) {
        throw new UnsupportedOperationException("SeslwContainedButtonBarLayout not allow to setGravity() api");
    }

    @Override
    public void setOrientation(int i) {
        throw new UnsupportedOperationException("SeslwContainedButtonBarLayout not allow to setOrientation() api");
    }

    @Override
    public void setShowDividers(int i) {
        throw new UnsupportedOperationException("SeslwContainedButtonBarLayout not allow to setShowDividers() api");
    }

    @Override
    public void setDividerDrawable(Drawable drawable) {
        // The argument is ignored. The fixed divider is set again and a warning is logged, so a
        // caller cannot swap the divider and nothing is thrown.
        super.setDividerDrawable(getContext().getResources().getDrawable(ButtonBarDrawableIds.seslw_contained_button_bar_divider));
        Log.w(this.logTag, "SeslwContainedButtonBarLayout not allow to setDividerDrawable() api");
    }

    public SeslwContainedButtonBarLayout(Context context) {
        super(context);
        this.logTag = SeslwContainedButtonBarLayout.class.getSimpleName();
        init(context, null, 0, StyleIds.SeslwContainedButtonBarLayout);
    }

    public SeslwContainedButtonBarLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.logTag = SeslwContainedButtonBarLayout.class.getSimpleName();
        init(context, attributeSet, 0, StyleIds.SeslwContainedButtonBarLayout);
    }

    public SeslwContainedButtonBarLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // Only this constructor also passes the default style resource to the superclass.
        super(context, attributeSet, defStyleAttr, StyleIds.SeslwContainedButtonBarLayout);
        this.logTag = SeslwContainedButtonBarLayout.class.getSimpleName();
        init(context, attributeSet, defStyleAttr, StyleIds.SeslwContainedButtonBarLayout);
    }
}
