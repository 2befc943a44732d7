/*
 * Card security-code section: a text field, two titles, an error message and a help button, all
 * hidden until the section is made visible. Typing, focus changes and help taps go to the
 * fragment's presenter, which decides what is valid. The presenter calls the public setters back
 * to drive the error styling, the length limit and the focus. The fragment is read only inside
 * listener callbacks, so it must be set before the user can interact with the section, not before
 * initViews.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;

import unnamed.ActivityUtil;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

/**
 * Overrides initViews only, so the inherited errorFlags stays unset here; this section does not
 * use it.
 */
public class RegCardInfoCvcLayout extends AbstractRegCardInfoCardLayout {
    public TextView cvcErrorView;
    public EditText cvcEditText;
    public TextView cvcTitle;
    public TextView cvcTitle2;
    public Button questionButton;

    public RegCardInfoCvcLayout(Context context) {
        super(context);
    }

    public RegCardInfoCvcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegCardInfoCvcLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override // com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.view.AbstractRegCardInfoCardLayout
    public void initViews() {
        this.cvcEditText = (EditText) findViewById(R.id.edit_card_cvc);
        this.cvcTitle = (TextView) findViewById(R.id.edit_card_cvc_title);
        this.cvcTitle2 = (TextView) findViewById(R.id.edit_card_cvc_title2);
        this.cvcErrorView = (TextView) findViewById(R.id.edit_card_invalid_cvc_cvv);
        this.questionButton = (Button) findViewById(R.id.edit_card_question);
        this.questionButton.setContentDescription(getResources().getString(R.string.reg_edit_question_button_description));
        setupListeners();
        // The CVC section starts hidden and takes no space until something makes it visible.
        setVisibility(View.GONE);
    }

    /**
     * Does nothing when clear is false, so callers can pass a condition straight through.
     */
    public void clearText(boolean clear) {
        if (clear) {
            this.cvcEditText.getText().clear();
        }
    }

    public final void setupListeners() {
        this.questionButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Repeated taps are throttled through ActivityUtil.isClickAllowed under the key
                // "QuestionButtonKey"; a rejected tap logs nothing and opens no dialog.
                if (!ActivityUtil.isClickAllowed("QuestionButtonKey", 500)) {
                    return;
                }
                SpayCommonUtils.logBigData("152", "1513", -1L, null);
                WpLogger.info("RegCardInfoCvcLayout", "onClick : Q");
                if (RegCardInfoCvcLayout.this.cvcEditText != null) {
                    // The keyboard is hidden before the dialog opens. If the host activity turns
                    // out to be invalid, the method returns with the keyboard already hidden, and
                    // because no dialog opens, the dismiss listener never brings the keyboard
                    // back.
                    RegCardInfoCvcLayout.this.fragment.getPresenter().hideKeyboard(RegCardInfoCvcLayout.this.cvcEditText, 2);
                }
                if (ActivityUtil.isActivityInvalid(RegCardInfoCvcLayout.this.fragment.getHostActivity())) {
                    return;
                }
                // On dismissal the soft input is shown again on the CVC field, so the user can
                // keep typing where they stopped.
                RegCardInfoDialog.showCvcQuestionDialog(RegCardInfoCvcLayout.this.fragment, v, new DialogInterface.OnDismissListener() {
                    @Override // android.content.DialogInterface.OnDismissListener
                    public void onDismiss(DialogInterface dialog) {
                        if (RegCardInfoCvcLayout.this.cvcEditText != null) {
                            RegCardInfoCvcLayout.this.fragment.getPresenter().showSoftInput(RegCardInfoCvcLayout.this.cvcEditText);
                        }
                    }
                });
            }
        });
        this.cvcEditText.addTextChangedListener(new TextWatcher() {
            public String previousText;

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshot taken before each edit, so afterTextChanged can tell a real change from
                // a set that leaves the text the same.
                this.previousText = s.toString();
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change notification, even when the text ends up identical. Only
                // afterCvcInput is filtered.
                RegCardInfoCvcLayout.this.fragment.getPresenter().onCvcInput();
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
                // For example, setCVCText("123") while the field already holds "123" still reaches
                // onCvcInput but returns here, so afterCvcInput is not called.
                if (TextUtils.equals(this.previousText, s.toString())) {
                    return;
                }
                RegCardInfoCvcLayout.this.fragment.getPresenter().afterCvcInput(s);
            }
        });
        this.cvcEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override // android.view.View.OnFocusChangeListener
            public void onFocusChange(View v, boolean hasFocus) {
                RegCardInfoCvcLayout.this.fragment.getPresenter().onCvcFocusChanged(hasFocus);
            }
        });
    }

    public String getCurrentCVC() {
        return this.cvcEditText.getText().toString();
    }

    /**
     * Returns the live field rather than a copy, so whatever the caller changes shows on screen.
     */
    public EditText getEt_cvc() {
        return this.cvcEditText;
    }

    public void setCVCImeOptions(int options) {
        this.cvcEditText.setImeOptions(options);
    }

    public void requestCvcFocus() {
        this.cvcEditText.requestFocus();
    }

    /**
     * Once this is called the presenter gets no further focus events from the CVC field until
     * setupListeners runs again.
     */
    public void removeFocusListener() {
        this.cvcEditText.setOnFocusChangeListener(null);
    }

    public void setCVCText(String text) {
        this.cvcEditText.setText(text);
    }

    /**
     * Leaves the field empty. Both calls change the text, so the watcher runs for each of them.
     */
    public void clearCvc() {
        this.cvcEditText.getText().clear();
        this.cvcEditText.setText("");
    }

    public void setCVCErrorViewVisibility(int visibility) {
        this.cvcErrorView.setVisibility(visibility);
    }

    /**
     * Replaces every filter on the field with a single length limit; for example, 4 caps entry at
     * four characters.
     */
    public void setCVCFilter(int maxLength) {
        this.cvcEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Switches both titles and the field background together between the error style and the
     * normal style, so the two always match.
     */
    public void setErrorState(boolean hasError) {
        if (hasError) {
            this.cvcTitle.setTextColor(getContext().getColor(R.color.winset_text_fields_error_text_color));
            this.cvcTitle2.setTextColor(getContext().getColor(R.color.winset_text_fields_error_text_color));
            this.cvcEditText.setBackgroundResource(R.drawable.winset_text_fields_bg_error);
            return;
        }
        this.cvcTitle.setTextColor(getContext().getColor(R.color.winset_primary_color));
        this.cvcTitle2.setTextColor(getContext().getColor(R.color.winset_primary_color));
        this.cvcEditText.setBackgroundResource(R.drawable.winset_text_fields_bg_selector);
    }
}
