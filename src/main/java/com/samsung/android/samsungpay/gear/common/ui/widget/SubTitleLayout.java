/*
 * List sub-header row. Its constructors that take an AttributeSet read the text attribute, inflate
 * the sub-header layout into this view and pass the text to setText, which sets both the visible
 * text and a spoken description. Unlike the other text rows it sets no background and applies
 * horizontal padding from a dimension resource instead.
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

// List sub header whose content description announces the text followed by the header label.
public class SubTitleLayout extends LinearLayout {
    public TextView textView;

    public SubTitleLayout(Context context) {
        super(context);
    }

    public void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                AttrIdTables.textLayoutAttrs, 0, 0);

        String text = null;

        try {
            text = a.getString(7);
        } finally {
            a.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.winset_list_subheader_layout, this, true);

        textView = (TextView) findViewById(R.id.text);

        // setText also builds the content description, so it must run after textView is bound.
        setText(text);
        setFocusable(true);

        // Start and end padding both use the activity horizontal margin, with zero top and bottom.
        // The relative form swaps the sides in right-to-left layouts.
        int padding = getResources().getDimensionPixelSize(R.dimen.spay_activity_horizontal_margin);
        setPaddingRelative(padding, 0, padding, 0);
    }

    public SubTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public void setText(int textId) {
        textView.setText(textId);
        // For a resource reading "Cards", the description becomes "Cards, " followed by the header
        // label string.
        textView.setContentDescription(getContext().getString(textId) + ", " +
                getContext().getString(R.string.header_tts));
    }

    public void setText(String text) {
        // Uses the same description format as the resource overload, built from the given string.
        textView.setText(text);
        textView.setContentDescription(text + ", " +
                getContext().getString(R.string.header_tts));
    }

    public SubTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

}
