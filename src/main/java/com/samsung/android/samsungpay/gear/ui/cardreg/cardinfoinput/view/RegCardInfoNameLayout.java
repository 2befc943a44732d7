/*
 * Manages the card-holder name field on the card registration form, along with its "typed / limit"
 * counter. initViews must run first: it finds the views, sets a country-specific subtitle,
 * installs the input filters and listeners, and sets the counter to 0 of 64. After that, a text
 * watcher caps the text at 64 characters and refreshes the counter on every edit. A focus listener
 * scrolls the form so the field is visible. The remaining methods let callers read, fill, clear,
 * focus or restyle the field.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;

import unnamed.CardHolderNameConfig;

public class RegCardInfoNameLayout extends AbstractRegCardInfoCardLayout {

    public EditText nameEditText;
    public TextView checkingNameText;
    public TextView checkingNameLimitText;

    public RegCardInfoNameLayout(Context context) {
        super(context);
    }

    public RegCardInfoNameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RegCardInfoNameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initViews() {
        nameEditText = findViewById(R.id.edit_card_holdername);
        // Stops the autofill framework from offering suggestions for this field.
        nameEditText.setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_NO);
        // Only France and Vietnam replace the subtitle text; every other country keeps the one
        // from the layout.
        if (CountryISOSelector.isCurrentCountryIn(CountryISOSelector.Country.FR)) {
            ((TextView) findViewById(R.id.edit_card_holdername_subtitle)).setText(R.string.reg_edit_holder_name_sub_fr);
        } else if (CountryISOSelector.isCurrentCountryIn(CountryISOSelector.Country.VN)) {
            ((TextView) findViewById(R.id.edit_card_holdername_subtitle)).setText(R.string.reg_edit_holder_name_sub_vn);
        }
        checkingNameText = findViewById(R.id.tv_checking_name);
        checkingNameLimitText = findViewById(R.id.tv_checking_name_limit);
        // Must come after the views above are found, because it reads the field's text and writes
        // both counter views.
        setCardHolderNameLimit(CardHolderNameConfig.defaultHolderNameFilter);
        setupListeners();
        updateCheckingNames(0, 64);
    }

    public void updateCheckingNames(int currentValue, int limit) {
        checkingNameText.setText(CardHolderNameConfig.getInstance().formatNumber(currentValue));
        checkingNameLimitText.setText(CardHolderNameConfig.getInstance().formatNumber(limit));
    }

    public final void setupListeners() {
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The presenter re-checks the confirm button on every change, before any
                // truncation below.
                fragment.getPresenter().checkConfirmEnable2();
                // Cut the name back to the 64 character limit
                if (s.length() > 64) {
                    CardHolderNameConfig.getInstance().showLengthLimitNotice(fragment.getHostActivity(), 64);
                    // Calling setText here fires this watcher again with 64 characters, which
                    // passes the check, so the recursion stops after one round. For example,
                    // pasting 70 characters shows the notice, keeps the first 64 and puts the
                    // cursor at the end.
                    nameEditText.setText(s.subSequence(0, 64));
                    nameEditText.setSelection(64);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the displayed count at 64. Unlike setCardHolderNameLimit, this counts the
                // untrimmed length, so spaces count here.
                if (s.length() > 64) {
                    updateCheckingNames(64, 64);
                } else {
                    updateCheckingNames(s.length(), 64);
                }
            }
        });
        nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    fragment.getScrollView().scrollTo(0, nameEditText.getBottom());
                    nameEditText.setSelection(nameEditText.getText().length());
                }
            }
        });
    }

    /**
     * setFilters replaces the whole filter array: the given filter runs first and baseNameFilter
     * runs second. The counter uses the trimmed length, so "  Ann " shows 3.
     */
    public void setCardHolderNameLimit(InputFilter nameFilter) {
        if (!nameEditText.getText().toString().trim().equals("")) {
            updateCheckingNames(nameEditText.getText().toString().trim().length(), 64);
        } else {
            updateCheckingNames(0, 64);
        }
        nameEditText.setFilters(new InputFilter[]{nameFilter, CardHolderNameConfig.baseNameFilter});
    }

    public String getCurrentRegName() {
        return nameEditText.getText().toString().trim();
    }

    public EditText getEt_name() {
        return nameEditText;
    }

    /**
     * The text is cleared only when the flag is true; otherwise this does nothing.
     */
    public void clearNameIfNeeded(boolean clear) {
        if (clear) {
            nameEditText.getText().clear();
        }
    }

    public void requestNameFocus() {
        nameEditText.requestFocus();
    }

    public View getNameView() {
        return nameEditText;
    }

    public boolean hasNameFocus() {
        return nameEditText.hasFocus();
    }

    /**
     * Once the listener is removed, focusing the field no longer scrolls the form or moves the
     * cursor.
     */
    public void removeFocusListener() {
        nameEditText.setOnFocusChangeListener(null);
    }

    public void setCardHolderNameText(String name) {
        nameEditText.setText(name);
    }

    public void setNameStyle(int inputType, int imeOptions) {
        nameEditText.setInputType(inputType);
        nameEditText.setImeOptions(imeOptions);
    }

    public void setNameImeOptions(int imeOptions) {
        nameEditText.setImeOptions(imeOptions);
    }

    /**
     * Applies only to the name field; super is not called, so the layout's own clickable state is
     * left unchanged.
     */
    @Override
    public void setClickable(boolean clickable) {
        nameEditText.setClickable(clickable);
    }
}
