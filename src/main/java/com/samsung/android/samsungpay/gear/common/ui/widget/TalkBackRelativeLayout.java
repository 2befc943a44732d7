/*
 * RelativeLayout that rebuilds its accessibility description each time a node is created, by
 * walking its descendants and joining their texts. Only the two-argument constructor makes the
 * layout focusable.
 */
package com.samsung.android.samsungpay.gear.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

// Announces the texts of all visible descendant TextViews as one content description.
public class TalkBackRelativeLayout extends RelativeLayout {
    public TalkBackRelativeLayout(Context context) {
        super(context);
    }

    public TalkBackRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public final String getContentText(ViewGroup parentView) {
        StringBuffer sb = new StringBuffer();
        int childCount = parentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parentView.getChildAt(i);
            // Hidden or gone views are skipped, and so is everything beneath a hidden group.
            if (view.getVisibility() == VISIBLE) {
                // TextView is checked first, so a TextView subclass contributes its text and is
                // not walked as a container.
                if (view instanceof TextView) {
                    sb.append(((TextView) view).getText());
                } else if (view instanceof ViewGroup) {
                    sb.append(getContentText((ViewGroup) view));
                } else {
                    // Views that are neither text nor groups add no separator.
                    continue;
                }
                // Every entry, the last one included, is followed by a separator. The text "A"
                // followed by a group holding "B" gives "A, B, , ".
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo() {
        AccessibilityNodeInfo info = super.createAccessibilityNodeInfo();
        // This is computed on every call, so the description tracks the current texts and
        // visibility.
        info.setContentDescription(getContentText(this));
        return info;
    }
}
