/*
 * Single-line text row with a trailing Switch, built by overriding loadAttributes. The
 * SingleTextView constructors that take an AttributeSet call that method, so this class's layout
 * is inflated instead of the parent's. The enabled state read from the attributes is applied to
 * both the row and the switch.
 */
package com.samsung.android.samsungpay.gear.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;

import unnamed.AttrIdTables;
import unnamed.ButtonBackgrounds;

public class SingleTextAndSwitchLayout extends SingleTextView {
    public Switch switchButton;

    public SingleTextAndSwitchLayout(Context context) {
        super(context);
    }

    @Override
    public void loadAttributes(Context context, AttributeSet attrs) {
        // Values are copied out before the finally block recycles the TypedArray, after which it
        // cannot be read.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                AttrIdTables.textLayoutAttrs, 0, 0);

        String text = null;
        boolean isEnable = true;
        int backgroundId = 0;

        try {
            text = a.getString(7);
            // Index 3 gives the enabled flag, and the row defaults to enabled when it is absent.
            isEnable = a.getBoolean(3, true);
            backgroundId = a.getResourceId(0, backgroundId);
        } finally {
            a.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.single_text_and_switch_layout, this, true);

        textView = (TextView) findViewById(R.id.text);
        switchButton = (Switch) findViewById(R.id.switch_btn);

        setText(text);
        // This must follow the findViewById calls, because this override and SingleTextView's
        // version touch switchButton and textView. The setFocusable(true) after it leaves the row
        // focusable even when disabled.
        setEnabled(isEnable);
        setFocusable(true);
        setBackgroundResource(ButtonBackgrounds.getTextBackgroundRes(backgroundId));
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The parent updates clickability, focusability and the text first, and the switch is then
        // set to match.
        super.setEnabled(enabled);
        switchButton.setEnabled(enabled);
    }

    public SingleTextAndSwitchLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SingleTextAndSwitchLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public void setChecked(boolean isChecked) {
        switchButton.setChecked(isChecked);
    }

}
