/*
 * Handles the zip code field of the card registration form. initViews looks up the field, its
 * title and its error view, then attaches listeners that forward edits and focus changes to the
 * fragment's presenter. Setters let the presenter switch the keyboard type, length limit, text,
 * title and error styling as the card requires.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;

import unnamed.CardHolderNameConfig;

public class RegCardInfoZipCodeLayout extends AbstractRegCardInfoCardLayout {

    public EditText zipCodeEdit;
    public TextView zipTitle;
    public TextView zipErrorView;


    public RegCardInfoZipCodeLayout(Context context) {
        super(context);
    }

    public RegCardInfoZipCodeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RegCardInfoZipCodeLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public void initViews() {
        zipCodeEdit = findViewById(R.id.edit_card_zip);
        // Keeps the zip field out of autofill.
        zipCodeEdit.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        zipTitle = findViewById(R.id.edit_card_zip_title);
        zipErrorView = findViewById(R.id.edit_card_invalid_zip);
        // Listeners are attached after the lookups, since setupListeners dereferences zipCodeEdit.
        setupListeners();
    }

    public final void setupListeners() {
        zipCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Each finished edit goes to the presenter's onNameChanged, while each change in
                // progress triggers the confirm check.
                fragment.getPresenter().onNameChanged(editable);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                fragment.getPresenter().checkConfirmEnable2();
            }
        });
        zipCodeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The presenter gets the focus state on both gain and loss; the cursor then moves
                // to the end of the current text.
                fragment.getPresenter().setCardInfoValidation(hasFocus);
                getZipCodeEditText(RegCardInfoZipCodeLayout.this).setSelection(getZipCodeEditText(RegCardInfoZipCodeLayout.this).getText().length());
            }
        });
    }

    public void updateErrorState(boolean hasError) {
        // Error styling sets the title to the error color and the field to the error background;
        // false restores the primary color and the selector background.
        if (hasError) {
            zipTitle.setTextColor(getContext().getColor(R.color.winset_text_fields_error_text_color));
            zipCodeEdit.setBackgroundResource(R.drawable.winset_text_fields_bg_error);
            return;
        }
        zipTitle.setTextColor(getContext().getColor(R.color.winset_primary_color));
        zipCodeEdit.setBackgroundResource(R.drawable.winset_text_fields_bg_selector);
    }

    public void setZipCodeInputStyle(String style) {
        if (style.equalsIgnoreCase("numeric")) {
            // "numeric" in any letter case gives InputType.TYPE_CLASS_NUMBER. Any other style
            // gives TYPE_CLASS_TEXT.
            zipCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            zipCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    public static EditText getZipCodeEditText(RegCardInfoZipCodeLayout regCardInfoZipCodeLayout){
        return regCardInfoZipCodeLayout.zipCodeEdit;
    }

    /**
     * False leaves the text as it is.
     */
    public void clearZipCode(boolean clear) {
        if (clear) {
            zipCodeEdit.getText().clear();
        }
    }

    /**
     * Drops both the validation call and the cursor move that focus changes trigger.
     */
    public void removeFocusListener() {
        zipCodeEdit.setOnFocusChangeListener(null);
    }

    public String getCurrentZipCode() {
        return zipCodeEdit.getText().toString();
    }

    public EditText getEt_zip() {
        return zipCodeEdit;
    }

    public int getZipCodeVisibility() {
        return zipCodeEdit.getVisibility();
    }

    public void requestZipCodeFocus() {
        zipCodeEdit.requestFocus();
    }

    public void setZipCodeErrorViewVisibility(int visibility) {
        zipErrorView.setVisibility(visibility);
    }

    public void setZipCodeFilter(int zipMaxLength) {
        // Replaces every existing filter: the length limit runs first, then
        // CardHolderNameConfig.zipCodeFilter, so with a limit of 5 longer input is cut to five
        // characters before the second filter sees it.
        zipCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(zipMaxLength), CardHolderNameConfig.zipCodeFilter});
    }

    public void setZipCodeFocusable(boolean focusable) {
        // Only the key focus flag is set here, not touch-mode focus as the number blocks do.
        zipCodeEdit.setFocusable(focusable);
    }

    public void setZipCodeText(String zipText) {
        zipCodeEdit.setText(zipText);
    }

    public void setZipCodeTitle(String zipTitleText) {
        // A null title keeps the current text.
        if (zipTitleText != null) {
            zipTitle.setText(zipTitleText);
        }
    }
}
