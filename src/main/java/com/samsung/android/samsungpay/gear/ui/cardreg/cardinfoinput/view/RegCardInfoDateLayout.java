/*
 * Card expiry-date section with separate month and year fields, one shared title and one
 * invalid-date message. Every edit marks error-flag keys 0, 1 and 4 and passes the flag map to the
 * presenter. Real changes are also forwarded as afterDateInput(1, text) for the month and
 * afterDateInput(2, text) for the year. A one-character month is padded with a leading zero once
 * the field is not focused. The presenter drives error styling, visibility and focus through the
 * id-based setters. Because setupListeners reads the fragment's presenter straight away,
 * setFragment must come before initialize.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;

import unnamed.WpLogger;

/**
 * The flag map comes from prepare through resetErrorFlags, and each text watcher writes to it; it
 * must exist before the first edit.
 */
public class RegCardInfoDateLayout extends AbstractRegCardInfoCardLayout {

    public EditText monthEditText;

    public EditText yearEditText;
    public TextView titleView;
    public TextView invalidDateView;

    public RegCardInfoDateLayout(Context context) {
        super(context);
    }

    public RegCardInfoDateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegCardInfoDateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override // com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.view.AbstractRegCardInfoCardLayout
    public void prepare() {
        // Runs before initViews through initialize, so the watchers attached there always find a
        // map holding keys 0 to 4.
        resetErrorFlags();
    }

    @Override // com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.view.AbstractRegCardInfoCardLayout
    public void initViews() {
        this.monthEditText = (EditText) findViewById(R.id.edit_card_valid_mm);
        this.yearEditText = (EditText) findViewById(R.id.edit_card_valid_yy);
        // Autofill services skip both expiry fields.
        this.monthEditText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        this.yearEditText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        this.invalidDateView = (TextView) findViewById(R.id.edit_card_invalid_date);
        this.titleView = (TextView) findViewById(R.id.edit_card_valid_title);
        setupListeners();
        // The section hides itself only when both fields are empty; text already present in either
        // field keeps it visible.
        if (this.monthEditText.getText().length() <= 0 && this.yearEditText.getText().length() <= 0) {
            setVisibility(View.GONE);
        }
    }

    /**
     * Clears the year before the month; each clear runs that field's watcher.
     */
    public void clearText(boolean clear) {
        if (clear) {
            this.yearEditText.getText().clear();
            this.monthEditText.getText().clear();
        }
    }

    public final void setupListeners() {
        // Touch and key handling both come from the presenter, and the same listener instances are
        // shared by both fields.
        this.monthEditText.setOnTouchListener(this.fragment.getPresenter().getTouchListener());
        this.monthEditText.setOnKeyListener(this.fragment.getPresenter().getKeyListener());
        this.yearEditText.setOnTouchListener(this.fragment.getPresenter().getTouchListener());
        this.yearEditText.setOnKeyListener(this.fragment.getPresenter().getKeyListener());
        // A single-digit month is padded with a leading zero when the field loses focus
        this.monthEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override // android.view.View.OnFocusChangeListener
            public void onFocusChange(View v, boolean hasFocus) {
                // For example, leaving the month field with "7" rewrites it to "07". That setText
                // runs the month watcher again, which then forwards "07".
                if (!hasFocus && RegCardInfoDateLayout.this.monthEditText.getText().length() == 1) {
                    String num = RegCardInfoDateLayout.this.monthEditText.getText().toString();
                    RegCardInfoDateLayout.this.monthEditText.setText("0" + num);
                }
            }
        });
        this.monthEditText.addTextChangedListener(new TextWatcher() {
            public String previousText;

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.previousText = s.toString();
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, even one that leaves the text the same, so the presenter
                // receives the flag map on every edit.
                RegCardInfoDateLayout.this.errorFlags.put(0, true);
                RegCardInfoDateLayout.this.errorFlags.put(1, true);
                RegCardInfoDateLayout.this.errorFlags.put(4, true);
                RegCardInfoDateLayout.this.fragment.getPresenter().applyModifyState(RegCardInfoDateLayout.this.errorFlags);
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
                if (TextUtils.equals(this.previousText, s.toString())) {
                    return;
                }
                // Selector 1 marks the month for the presenter; the year watcher passes 2.
                RegCardInfoDateLayout.this.fragment.getPresenter().afterDateInput(1, s);
                // Handles text set while the field is not focused, such as text filled in from
                // code. For example, setText("3") gives afterDateInput(1, "3"), then the padding
                // sets "03". That set re-enters this watcher, which forwards "03" and stops
                // because the length is now 2.
                if (!RegCardInfoDateLayout.this.monthEditText.hasFocus()) {
                    if (RegCardInfoDateLayout.this.monthEditText.getText().length() == 1) {
                        String num = RegCardInfoDateLayout.this.monthEditText.getText().toString();
                        RegCardInfoDateLayout.this.monthEditText.setText("0" + num);
                    }
                    RegCardInfoDateLayout.this.monthEditText.clearFocus();
                }
            }
        });
        this.yearEditText.addTextChangedListener(new TextWatcher() {
            public String previousText;

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.previousText = s.toString();
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                RegCardInfoDateLayout.this.errorFlags.put(0, true);
                RegCardInfoDateLayout.this.errorFlags.put(1, true);
                RegCardInfoDateLayout.this.errorFlags.put(4, true);
                RegCardInfoDateLayout.this.fragment.getPresenter().applyModifyState(RegCardInfoDateLayout.this.errorFlags);
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
                if (TextUtils.equals(this.previousText, s.toString())) {
                    return;
                }
                RegCardInfoDateLayout.this.fragment.getPresenter().afterDateInput(2, s);
                if (!RegCardInfoDateLayout.this.yearEditText.hasFocus()) {
                    RegCardInfoDateLayout.this.yearEditText.clearFocus();
                }
            }
        });
        // One listener serves both fields, so a tap on either field logs event 2 through the
        // presenter.
        View.OnClickListener dateOnClickListener = new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                RegCardInfoDateLayout.this.fragment.getPresenter().logOcrEvent(2);
            }
        };
        this.monthEditText.setOnClickListener(dateOnClickListener);
        this.yearEditText.setOnClickListener(dateOnClickListener);
    }

    public EditText getEt_valid_mm() {
        return this.monthEditText;
    }

    public EditText getEt_valid_yy() {
        return this.yearEditText;
    }

    /**
     * After this the month loses its pad-on-blur behaviour; padding of text set without focus
     * still happens in the watcher.
     */
    public void removeFocusListeners() {
        this.monthEditText.setOnFocusChangeListener(null);
        this.yearEditText.setOnFocusChangeListener(null);
    }

    /**
     * Ids other than the two field ids are ignored.
     */
    public void requestFocusForId(int id) {
        if (id == R.id.edit_card_valid_mm) {
            this.monthEditText.requestFocus();
        } else if (id == R.id.edit_card_valid_yy) {
            this.yearEditText.requestFocus();
        }
    }

    /**
     * Accepts the two field ids plus the invalid-date message and the title; any other id is
     * ignored.
     */
    public void setTextForId(int id, String text) {
        if (id == R.id.edit_card_valid_mm) {
            this.monthEditText.setText(text);
            return;
        }
        if (id == R.id.edit_card_valid_yy) {
            this.yearEditText.setText(text);
        } else if (id == R.id.edit_card_invalid_date) {
            this.invalidDateView.setText(text);
        } else if (id == R.id.edit_card_valid_title) {
            this.titleView.setText(text);
        }
    }

    public void setDateErrorVisibility(int visibility) {
        this.invalidDateView.setVisibility(visibility);
    }

    /**
     * The title is shared by both fields, so the last call sets its colour whatever the other
     * field's state is. Marking the year as fine turns the title normal even while the month is
     * still styled as an error.
     */
    public void setErrorForId(int id, boolean hasError) {
        if (id == R.id.edit_card_valid_mm) {
            if (hasError) {
                this.titleView.setTextColor(getContext().getColor(R.color.winset_text_fields_error_text_color));
                this.monthEditText.setBackgroundResource(R.drawable.winset_text_fields_bg_error);
                return;
            } else {
                this.titleView.setTextColor(getContext().getColor(R.color.winset_primary_color));
                this.monthEditText.setBackgroundResource(R.drawable.winset_text_fields_bg_selector);
                return;
            }
        }
        if (id == R.id.edit_card_valid_yy) {
            if (hasError) {
                this.titleView.setTextColor(getContext().getColor(R.color.winset_text_fields_error_text_color));
                this.yearEditText.setBackgroundResource(R.drawable.winset_text_fields_bg_error);
            } else {
                this.titleView.setTextColor(getContext().getColor(R.color.winset_primary_color));
                this.yearEditText.setBackgroundResource(R.drawable.winset_text_fields_bg_selector);
            }
        }
    }

    /**
     * INVISIBLE keeps the message's space so the layout does not
     * shift. The month background is always reset to the non-error style here, whatever hasError
     * is.
     */
    public void updateMonthError(boolean hasError) {
        // The message becomes VISIBLE only when hasError is false and the year holds exactly two
        // characters; in every other case it is INVISIBLE.
        if (!hasError && this.yearEditText.getText().length() == 2) {
            this.invalidDateView.setVisibility(View.VISIBLE);
        } else {
            this.invalidDateView.setVisibility(View.INVISIBLE);
        }
        switchEditTextBg(this.monthEditText, false);
    }

    public void updateYearError(boolean hasError) {
        // Mirrors updateMonthError: the message shows only when hasError is false and the month
        // holds exactly two characters.
        if (!hasError && this.monthEditText.getText().length() == 2) {
            this.invalidDateView.setVisibility(View.VISIBLE);
        } else {
            this.invalidDateView.setVisibility(View.INVISIBLE);
        }
        switchEditTextBg(this.yearEditText, false);
    }

    public boolean hasFocusForId(int id) {
        if (id == R.id.edit_card_valid_mm) {
            return this.monthEditText.hasFocus();
        }
        if (id == R.id.edit_card_valid_yy) {
            return this.yearEditText.hasFocus();
        }
        return false;
    }

    /**
     * A null field is logged and skipped; the title colour is left alone in that case.
     */
    public void switchEditTextBg(EditText editText, boolean isError) {
        if (editText == null) {
            WpLogger.info("RegEditDateLayout", "switchEditTextBg : view is null");
            return;
        }
        if (isError) {
            this.titleView.setTextColor(getContext().getColor(R.color.winset_text_fields_error_text_color));
            editText.setBackgroundResource(R.drawable.winset_text_fields_bg_error);
        } else {
            this.titleView.setTextColor(getContext().getColor(R.color.winset_primary_color));
            editText.setBackgroundResource(R.drawable.winset_text_fields_bg_selector);
        }
    }

    /**
     * Returns a new Bundle holding the raw text of both fields under "edit_string_month" and
     * "edit_string_year", with no padding or validation applied.
     */
    public Bundle getCurrentDate() {
        Bundle bundle = new Bundle();
        bundle.putString("edit_string_month", this.monthEditText.getText().toString());
        bundle.putString("edit_string_year", this.yearEditText.getText().toString());
        return bundle;
    }
}
