/*
 * Drives the four-block card number entry of the card registration form, plus the camera scan
 * button and an activation notice. initViews looks up every view and then calls setupListeners,
 * which dereferences them, so the lookups must come first. Every edit in a block rebuilds the full
 * number from all four blocks and hands it to the fragment's presenter, which also receives
 * per-block attribute requests, error-flag state and confirm checks. A first-block filter lets the
 * presenter take over a whole pasted number, and a layout listener shrinks the text of all blocks
 * when one wraps. The presenter and other fields reach the blocks through id-based setters and
 * static accessors.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.RuntimePermission;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationController;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data.CardNumberUIAttributeData;

import unnamed.ActivityUtil;
import unnamed.WpLogger;
import unnamed.ResourceUtils;

public class RegCardInfoNumberLayout extends AbstractRegCardInfoCardLayout {

    /**
     * The four blocks are addressed by their layout ids in the id-based methods below; cardNumber1
     * also carries the extra input filter and is the fallback view for unknown ids.
     */
    public EditText cardNumber1;
    public EditText cardNumber2;
    public EditText cardNumber3;
    public EditText cardNumber4;
    public Button ocrButton;
    public TextView numberTitle;
    public TextView activatingInfo;
    public LinearLayout numberLayout;

    public RegCardInfoNumberLayout(Context context) {
        super(context);
    }

    public RegCardInfoNumberLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RegCardInfoNumberLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Starts each showing with cleared error flags and pushes that state to the presenter, so
     * earlier errors don't carry over.
     */
    @Override
    public void prepare() {
        resetErrorFlags();
        fragment.getPresenter().applyModifyState(errorFlags);
    }

    @Override
    public void initViews() {
        WpLogger.info("RegCardInfoNumberLayout", "setLayout()");
        // Every lookup must happen before setupListeners, which dereferences all four blocks, the
        // scan button and the number container.
        ocrButton = findViewById(R.id.edit_card_ocr_btn);
        cardNumber1 = findViewById(R.id.edit_card_number1);
        cardNumber2 = findViewById(R.id.edit_card_number2);
        cardNumber3 = findViewById(R.id.edit_card_number3);
        cardNumber4 = findViewById(R.id.edit_card_number4);
        // Keeps the card number blocks out of autofill.
        cardNumber1.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        cardNumber2.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        cardNumber3.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        cardNumber4.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        numberTitle = findViewById(R.id.edit_card_number_title);
        activatingInfo = findViewById(R.id.activating_card_info_tv);
        numberLayout = findViewById(R.id.edit_card_number_layout);
        setupListeners();
        // The presenter configures the first block only while a network is available; offline it
        // keeps its layout settings.
        if (fragment.getPresenter().isNetworkAvailable()) {
            fragment.getPresenter().setupEditText(cardNumber1);
        }
    }

    public Bundle getCurrentRegCardNumber() {
        // Keys are fixed strings the caller reads back; each value is the block's current text, an
        // empty string rather than null for an untouched block.
        Bundle bundle = new Bundle();
        bundle.putString("edit_string_number_1", cardNumber1.getText().toString());
        bundle.putString("edit_string_number_2", cardNumber2.getText().toString());
        bundle.putString("edit_string_number_3", cardNumber3.getText().toString());
        bundle.putString("edit_string_number_4", cardNumber4.getText().toString());
        return bundle;
    }

    /**
     * Does nothing when clear is false, so callers can pass a condition straight through.
     */
    public void clearCardNumbers(boolean clear) {
        if (clear) {
            cardNumber1.getText().clear();
            cardNumber2.getText().clear();
            cardNumber3.getText().clear();
            cardNumber4.getText().clear();
        }
    }

    public View getCardNumberView(int id) {
        switch (id) {
            case R.id.edit_card_number1:
                return cardNumber1;
            case R.id.edit_card_number2:
                return cardNumber2;
            case R.id.edit_card_number3:
                return cardNumber3;
            case R.id.edit_card_number4:
                return cardNumber4;
        }
        // Any id other than the four block ids falls back to the first block, so callers always
        // get a view; setErrorForId relies on this.
        return cardNumber1;
    }

    /**
     * Hides the block container and its title; the activation notice keeps its current visibility.
     */
    public void hideImportViews() {
        WpLogger.debug("RegCardInfoNumberLayout", "initImportCardNumberLayout()");
        numberLayout.setVisibility(View.GONE);
        numberTitle.setVisibility(View.GONE);
    }

    public boolean isCardNumberFocusable(int id) {
        switch (id) {
            case R.id.edit_card_number1:
                return cardNumber1.isFocusable();
            case R.id.edit_card_number2:
                return cardNumber2.isFocusable();
            case R.id.edit_card_number3:
                return cardNumber3.isFocusable();
            case R.id.edit_card_number4:
                return cardNumber4.isFocusable();
        }
        // Unknown ids report not focusable, while requestCardNumberFocus, setCardNumberFocusable
        // and setCardNumberText simply ignore them.
        return false;
    }

    public void requestCardNumberFocus(int id) {
        switch (id) {
            case R.id.edit_card_number1:
                cardNumber1.requestFocus();
                return;
            case R.id.edit_card_number2:
                cardNumber2.requestFocus();
                return;
            case R.id.edit_card_number3:
                cardNumber3.requestFocus();
                return;
            case R.id.edit_card_number4:
                cardNumber4.requestFocus();
                return;
        }
    }

    public void setCardNumberFocusable(int id, boolean focusable) {
        switch (id) {
            case R.id.edit_card_number1:
                cardNumber1.setFocusable(focusable);
                // Both flags are set so the block can take focus from keys and from touch alike.
                cardNumber1.setFocusableInTouchMode(focusable);
                return;
            case R.id.edit_card_number2:
                cardNumber2.setFocusable(focusable);
                cardNumber2.setFocusableInTouchMode(focusable);
                return;
            case R.id.edit_card_number3:
                cardNumber3.setFocusable(focusable);
                cardNumber3.setFocusableInTouchMode(focusable);
                return;
            case R.id.edit_card_number4:
                cardNumber4.setFocusable(focusable);
                cardNumber4.setFocusableInTouchMode(focusable);
                return;
            default:
                return;
        }
    }

    public void setCardNumberText(int id, String number) {
        switch (id) {
            case R.id.edit_card_number1:
                cardNumber1.setText(number);
                return;
            case R.id.edit_card_number2:
                cardNumber2.setText(number);
                return;
            case R.id.edit_card_number3:
                cardNumber3.setText(number);
                return;
            case R.id.edit_card_number4:
                cardNumber4.setText(number);
                return;
            default:
                return;
        }
    }

    /**
     * Shrinks all four blocks together whenever the given block wraps, keeping their sizes equal.
     * The new size comes from the first block: pixel size divided by system density, truncated to
     * whole dp, minus 1. Example: 48 px at density 3.0 gives 16 dp, so every block is set to 15
     * dp. Because the check runs on each global layout pass, a block that still wraps shrinks
     * again by 1 dp per pass until it fits on one line.
     */
    private void setCardNumberTextSize(EditText numberTextView) {
        if (numberTextView.getLineCount() > 1) {
            WpLogger.debug("RegCardInfoNumberLayout", "setCardNumberTextSize() - linecount > 1");
            float scale = Resources.getSystem().getDisplayMetrics().density;
            int minFontDp = (int) (cardNumber1.getTextSize() / scale);
            cardNumber1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ((float) (minFontDp - 1)));
            cardNumber2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ((float) (minFontDp - 1)));
            cardNumber3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ((float) (minFontDp - 1)));
            cardNumber4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ((float) (minFontDp - 1)));
            invalidate();
        }
    }

    public final void setupListeners() {
        // Runs on every layout of the number container, checking each block in turn for wrapped
        // text.
        findViewById(R.id.edit_card_number_layout).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        resizeCardNumber(RegCardInfoNumberLayout.this, getCardNumber1(RegCardInfoNumberLayout.this));
                        resizeCardNumber(RegCardInfoNumberLayout.this, getCardNumber2(RegCardInfoNumberLayout.this));
                        resizeCardNumber(RegCardInfoNumberLayout.this, getCardNumber3(RegCardInfoNumberLayout.this));
                        resizeCardNumber(RegCardInfoNumberLayout.this, getCardNumber4(RegCardInfoNumberLayout.this));
                    }
                }
        );
        // The scan button goes through the permission check instead of starting the scan directly.
        ocrButton.setOnClickListener(view -> requestCameraPermission(view));
        // The new filter goes in front of the existing ones, which arraycopy shifts up by one, so
        // it sees the raw typed or pasted text before any other filter on the first block trims
        // it.
        final InputFilter[] currentFilters = cardNumber1.getFilters();
        InputFilter[] newFilters = new InputFilter[(currentFilters.length + 1)];
        System.arraycopy(currentFilters, 0, newFilters, 1, currentFilters.length);
        newFilters[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int i, int i2, Spanned spanned, int i3, int i4) {
                // When the presenter's check rejects the source it is returned unchanged and the
                // remaining filters decide.
                if (!fragment.getPresenter().checkSamsungPass(source.toString())) {
                    return source;
                }
                // Keep only the first block here; the presenter handles the full input afterwards
                getCardNumber1(RegCardInfoNumberLayout.this).post(new Runnable() {
                    @Override
                    public void run() {
                        // Posting defers the presenter call until the filter has returned and the
                        // block holds its trimmed text; the presenter still receives the whole
                        // source.
                        fragment.getPresenter().updateUiAttribute(source.toString());
                    }
                });
                // Example: a source "1234567890123456" that passes the check leaves "1234" in the
                // first block while all 16 characters go to the presenter.
                return source.subSequence(0, 4);
            }
        };
        cardNumber1.setFilters(newFilters);
        cardNumber1.addTextChangedListener(new TextWatcher() {
            // Text before the change, captured in beforeTextChanged, so afterTextChanged can skip
            // edits that leave the content as it was, such as setting the same text again.
            public String previousText;

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.equals(previousText, editable.toString())) {
                    return;
                }
                // A full four-character first block unlocks and focuses the second block; any
                // other length clears the pass state and resets the error flags to a single entry
                // before pushing them to the presenter.
                if (editable.length() == 4) {
                    getCardNumber2(RegCardInfoNumberLayout.this).setFocusable(true);
                    getCardNumber2(RegCardInfoNumberLayout.this).setFocusableInTouchMode(true);
                    getCardNumber2(RegCardInfoNumberLayout.this).requestFocus();
                }else {
                    fragment.getPresenter().setSamsungPass(false);
                    errorFlags.clear();
                    errorFlags.put(0, true);
                    fragment.getPresenter().applyModifyState(errorFlags);
                }
                // Runs for every real change, complete or not, tagging the request with block
                // index 1; the other blocks use 2, 3 and 4.
                fragment.getPresenter().fetchCardAttribute(1, editable);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // By onTextChanged the edited block already holds its new text, so joining all
                // four gives the current full number, e.g. "1234", "5678" and two empty blocks
                // give "12345678".
                String number = getCardNumber1(RegCardInfoNumberLayout.this).getText().toString() + getCardNumber2(RegCardInfoNumberLayout.this).getText().toString() + getCardNumber3(RegCardInfoNumberLayout.this).getText().toString() + getCardNumber4(RegCardInfoNumberLayout.this).getText().toString();
                fragment.getPresenter().checkConfirmEnable2();
                fragment.getPresenter().updateCardNumber(number);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                previousText = charSequence.toString();
            }
        });
        // Blocks two to four share one pattern: they never move focus on completion, only reset
        // the error flags after a real change and request attributes with their own index.
        cardNumber2.addTextChangedListener(new TextWatcher() {
            public String previousText;

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.equals(previousText, editable.toString())) {
                    return;
                }
                if (previousText != null) {
                    errorFlags.clear();
                    errorFlags.put(0, true);
                    fragment.getPresenter().applyModifyState(errorFlags);
                }
                fragment.getPresenter().fetchCardAttribute(2, editable);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                String number = getCardNumber1(RegCardInfoNumberLayout.this).getText().toString() + getCardNumber2(RegCardInfoNumberLayout.this).getText().toString() + getCardNumber3(RegCardInfoNumberLayout.this).getText().toString() + getCardNumber4(RegCardInfoNumberLayout.this).getText().toString();
                fragment.getPresenter().checkConfirmEnable2();
                fragment.getPresenter().updateCardNumber(number);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                previousText = charSequence.toString();
            }
        });
        cardNumber3.addTextChangedListener(new TextWatcher() {
            public String previousText;

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.equals(previousText, editable.toString())) {
                    return;
                }
                if (previousText != null) {
                    errorFlags.clear();
                    errorFlags.put(0, true);
                    fragment.getPresenter().applyModifyState(errorFlags);
                }
                fragment.getPresenter().fetchCardAttribute(3, editable);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                String number = getCardNumber1(RegCardInfoNumberLayout.this).getText().toString() + getCardNumber2(RegCardInfoNumberLayout.this).getText().toString() + getCardNumber3(RegCardInfoNumberLayout.this).getText().toString() + getCardNumber4(RegCardInfoNumberLayout.this).getText().toString();
                fragment.getPresenter().checkConfirmEnable2();
                fragment.getPresenter().updateCardNumber(number);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                previousText = charSequence.toString();
            }
        });
        cardNumber4.addTextChangedListener(new TextWatcher() {
            public String previousText;

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.equals(previousText, editable.toString())) {
                    return;
                }
                if (previousText != null) {
                    errorFlags.clear();
                    errorFlags.put(0, true);
                    fragment.getPresenter().applyModifyState(errorFlags);
                }
                fragment.getPresenter().fetchCardAttribute(4, editable);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                String number = getCardNumber1(RegCardInfoNumberLayout.this).getText().toString() + getCardNumber2(RegCardInfoNumberLayout.this).getText().toString() + getCardNumber3(RegCardInfoNumberLayout.this).getText().toString() + getCardNumber4(RegCardInfoNumberLayout.this).getText().toString();
                fragment.getPresenter().checkConfirmEnable2();
                fragment.getPresenter().updateCardNumber(number);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                previousText = charSequence.toString();
            }
        });
        // Tapping any block logs an event through the presenter with a fixed argument.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.getPresenter().logOcrEvent(0);
            }
        };
        cardNumber1.setOnClickListener(clickListener);
        cardNumber2.setOnClickListener(clickListener);
        cardNumber3.setOnClickListener(clickListener);
        cardNumber4.setOnClickListener(clickListener);
        // Keyboard navigation steps through the blocks in order and hands off from the last block
        // to the cardholder name field.
        cardNumber1.setNextFocusDownId(R.id.edit_card_number2);
        cardNumber2.setNextFocusDownId(R.id.edit_card_number3);
        cardNumber3.setNextFocusDownId(R.id.edit_card_number4);
        cardNumber4.setNextFocusDownId(R.id.edit_card_holdername);
        // Blocks two to four share the presenter's touch listener; the first block gets none here,
        // while all four share its key listener.
        cardNumber2.setOnTouchListener(fragment.getPresenter().getTouchListener());
        cardNumber3.setOnTouchListener(fragment.getPresenter().getTouchListener());
        cardNumber4.setOnTouchListener(fragment.getPresenter().getTouchListener());
        cardNumber1.setOnKeyListener(fragment.getPresenter().getKeyListener());
        cardNumber2.setOnKeyListener(fragment.getPresenter().getKeyListener());
        cardNumber3.setOnKeyListener(fragment.getPresenter().getKeyListener());
        cardNumber4.setOnKeyListener(fragment.getPresenter().getKeyListener());
    }

    /**
     * These return the same fields as the static getCardNumber accessors below.
     */
    public EditText getEt_number1() {
        return cardNumber1;
    }

    public EditText getEt_number2() {
        return cardNumber2;
    }

    public EditText getEt_number3() {
        return cardNumber3;
    }

    public EditText getEt_number4() {
        return cardNumber4;
    }

    private void requestCameraPermission(View view) {
        // Taps that ActivityUtil rejects do nothing.
        if (!ActivityUtil.isClickAllowed("RegCardInfoNumberLayout")) {
            return;
        }
        // With all camera permissions granted the scan starts at once.
        if (!RuntimePermission.hasAllPermissions(fragment.getHostActivity(), RuntimePermission.cameraPermissions)) {
            // A result of -1, Android's PERMISSION_DENIED, skips the request and shows the
            // settings dialog instead; any other result asks again through RuntimePermission.
            if (ResourceUtils.checkSelfPermission(fragment.getHostActivity(), "android.permission.CAMERA") != -1) {
                RuntimePermission.requestPermissions(0, fragment.getHostActivity());
                return;
            }
            // The keyboard is hidden first; the focused view goes to the dialog only when the
            // keyboard was actually hidden, otherwise null is passed.
            View currentFocusView = fragment.getHostActivity().getCurrentFocus();
            boolean isKeyboardHidden = false;
            if (currentFocusView != null) {
                isKeyboardHidden = ((InputMethodManager) fragment.getHostActivity().getSystemService("input_method")).hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
            }
            RegistrationController.getInstance().showDialogWithView(0, R.string.permission_popup_msg, R.string.permission_popup_button_settings, R.string.cancel_dialog_button, isKeyboardHidden ? currentFocusView : null);
        } else {
            fragment.getPresenter().startCardScan();
        }
    }

    public void applyCardNumberUIAttribute(CardNumberUIAttributeData attributeData,String primaryText, String secondaryText, boolean isDialogReleased) {
        // Layout changes are delegated to RegCardInfoNumberController, which receives the number
        // container rather than this view.
        RegCardInfoNumberController.updateCardNumberLayout(attributeData,findViewById(R.id.edit_card_number_layout), getContext(),primaryText,secondaryText,isDialogReleased);
    }

    /**
     * Same flag pair as setCardNumberFocusable, applied to all four blocks at once.
     */
    public void setAllCardNumberFocusable(boolean focusable) {
        cardNumber1.setFocusable(focusable);
        cardNumber1.setFocusableInTouchMode(focusable);

        cardNumber2.setFocusable(focusable);
        cardNumber2.setFocusableInTouchMode(focusable);

        cardNumber3.setFocusable(focusable);
        cardNumber3.setFocusableInTouchMode(focusable);

        cardNumber4.setFocusable(focusable);
        cardNumber4.setFocusableInTouchMode(focusable);
    }

    public void setCardNumberSelection(int id) {
        switch (id) {
            case R.id.edit_card_number1:
                // Puts the cursor after the last character of the chosen block; unknown ids are
                // ignored.
                cardNumber1.setSelection(cardNumber1.length());
                return;
            case R.id.edit_card_number2:
                cardNumber2.setSelection(cardNumber2.length());
                return;
            case R.id.edit_card_number3:
                cardNumber3.setSelection(cardNumber3.length());
                return;
            case R.id.edit_card_number4:
                cardNumber4.setSelection(cardNumber4.length());
                return;
            default:
                return;
        }
    }

    /**
     * These static accessors let the listener classes inside setupListeners reach the blocks
     * through an explicit instance.
     */
    public static EditText getCardNumber1(RegCardInfoNumberLayout regCardInfoNumberLayout){
        return regCardInfoNumberLayout.cardNumber1;
    }

    /**
     * Static entry to the private resize, called from the global layout listener.
     */
    public static void resizeCardNumber(RegCardInfoNumberLayout regCardInfoNumberLayout, EditText editText){
        regCardInfoNumberLayout.setCardNumberTextSize(editText);
    }

    public static EditText getCardNumber2(RegCardInfoNumberLayout regCardInfoNumberLayout) {
        return regCardInfoNumberLayout.cardNumber2;
    }
    public static EditText getCardNumber3(RegCardInfoNumberLayout regCardInfoNumberLayout) {
        return regCardInfoNumberLayout.cardNumber3;
    }
    public static EditText getCardNumber4(RegCardInfoNumberLayout regCardInfoNumberLayout) {
        return regCardInfoNumberLayout.cardNumber4;
    }

    /**
     * Marks one number block as wrong, or back to normal, the way the other fields do.
     */
    public void setErrorForId(int id, boolean hasError) {
        // The title color is shared by all four blocks, so the last call decides it, while the
        // background changes only on the block found by id, or the first block for unknown ids.
        int color = hasError ? R.color.winset_text_fields_error_text_color : R.color.winset_primary_color;
        numberTitle.setTextColor(getContext().getColor(color));
        getCardNumberView(id).setBackgroundResource(hasError ? R.drawable.winset_text_fields_bg_error : R.drawable.winset_text_fields_bg_selector);
    }

    /**
     * These two drive the activation notice, a view separate from the number title that
     * hideImportViews hides.
     */
    public void setImportTitleText(String string){
        activatingInfo.setText(string);
    }
    public void setImportTitleVisibility(int visibility){
        activatingInfo.setVisibility(visibility);
    }

}
