/*
 * Base two-line list row. Its constructors that take an AttributeSet call loadAttributes, which
 * reads the main text, the sub text and a background id, inflates the row layout into itself and
 * binds the main text, sub text and badge TextViews. Subclasses override loadAttributes to inflate
 * a different layout while reusing the setters here. Each setter writes straight to a bound child
 * view, so those views must be bound before any setter runs.
 */
package com.samsung.android.samsungpay.gear.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;

import unnamed.AttrIdTables;
import unnamed.ButtonBackgrounds;

public class DoubleTextLayout extends LinearLayout {
    public TextView textView;
    public TextView subTextView;
    public TextView badgeView;

    public DoubleTextLayout(Context context) {
        super(context);
    }

    public void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                AttrIdTables.textLayoutAttrs, 0, 0);

        String text = null;
        String subText = null;
        int backgroundId = 0;

        try {
            text = a.getString(7);
            subText = a.getString(5);
            backgroundId = a.getResourceId(0, backgroundId);
        } finally {
            a.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.double_text_layout, this, true);

        textView = (TextView) findViewById(R.id.text);
        subTextView = (TextView) findViewById(R.id.subtext);
        badgeView = (TextView) findViewById(R.id.badge);

        setText(text);
        setSubText(subText);
        setFocusable(true);
        // The id from index 0, or 0 when the attribute is unset, goes through ButtonBackgrounds
        // before being applied.
        setBackgroundResource(ButtonBackgrounds.getTextBackgroundRes(backgroundId));
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Focusability and clickability follow the enabled flag, so a disabled row can neither
        // take focus nor react to clicks. The super calls bypass any subclass overrides of those
        // setters.
        super.setEnabled(enabled);
        super.setFocusable(enabled);
        super.setClickable(enabled);
        textView.setEnabled(enabled);
        subTextView.setEnabled(enabled);
    }


    public DoubleTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // loadAttributes is virtual, so a subclass override runs here, before the subclass's own
        // constructor body.
        loadAttributes(context, attrs);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setText(int textId) {
        textView.setText(textId);
    }

    public DoubleTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    public void setBadgeVisiblitity(int visibility) {
        badgeView.setVisibility(visibility);
    }

    /**
     * Only the sub text view is affected.
     */
    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        subTextView.setEllipsize(ellipsize);
    }

    public void setSubText(String subText) {
        subTextView.setText(subText);
    }

}
