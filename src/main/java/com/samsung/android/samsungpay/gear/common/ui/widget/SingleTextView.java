/*
 * Base single-line row. Its constructors that take an AttributeSet call loadAttributes, which
 * reads the text and a background id, inflates the row layout into itself and binds the TextView.
 * SingleTextAndSwitchLayout overrides loadAttributes to inflate its own layout while reusing
 * setText and setEnabled from here.
 */
package com.samsung.android.samsungpay.gear.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;

import unnamed.AttrIdTables;
import unnamed.ButtonBackgrounds;

public class SingleTextView extends LinearLayout {
    public TextView textView;

    /**
     * This constructor does not call loadAttributes, so nothing is inflated and textView stays
     * null.
     */
    public SingleTextView(Context context) {
        super(context);
    }

    public void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                AttrIdTables.textLayoutAttrs, 0, 0);

        String text = null;
        int backgroundId = 0;

        try {
            text = a.getString(7);
            // A missing background attribute leaves 0, which is still passed through
            // ButtonBackgrounds.getTextBackgroundRes.
            backgroundId = a.getResourceId(0, backgroundId);
        } finally {
            a.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaching to this makes the inflated children findable through findViewById on this row.
        inflater.inflate(R.layout.single_text_view, this, true);

        textView = (TextView) findViewById(R.id.text);

        setText(text);
        setFocusable(true);
        setBackgroundResource(ButtonBackgrounds.getTextBackgroundRes(backgroundId));
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Clickable and focusable follow the enabled flag. They are set through super, so subclass
        // overrides of those setters are not involved.
        super.setEnabled(enabled);
        super.setClickable(enabled);
        super.setFocusable(enabled);
        textView.setEnabled(enabled);
    }

    public SingleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public void setText(int textId) {
        textView.setText(textId);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public SingleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

}
