/*
 * Two-line text row with a trailing Switch, built by overriding loadAttributes. The
 * DoubleTextLayout constructors that take an AttributeSet call that method, so this class's layout
 * is inflated in place of the parent's. Enabling or disabling the row also enables or disables the
 * switch, and the checked state is read from and written to the switch itself.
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

public class DoubleTextAndSwitchLayout extends DoubleTextLayout {
    public Switch switchButton;

    public DoubleTextAndSwitchLayout(Context context) {
        super(context);
    }

    @Override
    public void loadAttributes(Context context, AttributeSet attrs) {
        // Values are copied into locals inside the try because the TypedArray cannot be read after
        // the finally block recycles it.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                AttrIdTables.textLayoutAttrs, 0, 0);

        String text = null;
        String subText = null;
        boolean isEnable = true;
        int backgroundId = 0;

        try {
            text = a.getString(7);
            // the sub text attribute is a format pattern filled with the argument attribute
            subText = String.format(a.getString(5), a.getString(6));
            isEnable = a.getBoolean(3, true);
            backgroundId = a.getResourceId(0, backgroundId);
        } finally {
            a.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaching to this, with the third argument true, puts the inflated children under this
        // layout, which the findViewById calls below rely on.
        inflater.inflate(R.layout.double_text_and_switch_layout, this, true);

        textView = (TextView) findViewById(R.id.text);
        subTextView = (TextView) findViewById(R.id.subtext);
        switchButton = (Switch) findViewById(R.id.switch_btn);

        setText(text);
        // setSubText receives the already formatted string, so the pattern "%s cards" with the
        // argument "3" shows "3 cards".
        setSubText(subText);
        // This has to come after the views are found, because the setEnabled overrides touch
        // textView, subTextView and switchButton. The setFocusable(true) that follows leaves the
        // row focusable even when index 3 was false.
        setEnabled(isEnable);
        setFocusable(true);
        setBackgroundResource(ButtonBackgrounds.getTextBackgroundRes(backgroundId));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        switchButton.setEnabled(enabled);
    }

    public DoubleTextAndSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleTextAndSwitchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isChecked() {
        return switchButton.isChecked();
    }

    public void setChecked(boolean isChecked) {
        switchButton.setChecked(isChecked);
    }

}
