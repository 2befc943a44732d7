/*
 * Limits the length of one address field in a card-holder registration form as the user types, and
 * refreshes the save button after each edit. The fragment attaches one instance per field, and
 * fieldIndex picks which edit view and length limit it watches: 1 main address, 2 second line, 3
 * state, 4 city, 5 postcode. Before each change it clears the fragment's country and state touched
 * flags. During the change it cuts off overlong text and shows a max-length notice. After the
 * change it asks the fragment to update the save button.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import unnamed.CardHolderNameConfig;

public class RegMyInfoAddrTextWatcherListener implements TextWatcher {
    public RegMyInfoBaseFragment fragment;
    /**
     * Values other than 1 to 5 reach the default branch, so only the touched flags and the save
     * button are affected.
     */
    public int fieldIndex;

    public RegMyInfoAddrTextWatcherListener(RegMyInfoBaseFragment fragment, int fieldIndex) {
        this.fragment = fragment;
        this.fieldIndex = fieldIndex;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Runs on every keystroke in any watched field, so both flags are reset by any edit.
        this.fragment.countryTouched = false;
        this.fragment.stateTouched = false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (fieldIndex) {
            case 1:
                if (s.length() > this.fragment.addressMaxInputLength) {
                    // setText calls this watcher again with text exactly at the limit, so the
                    // check fails on that pass and the truncation happens only once; for example,
                    // a limit of 50 and a 60-character paste keeps 50 characters.
                    this.fragment.addrMainEdit.setText(s.subSequence(0, this.fragment.addressMaxInputLength));
                    this.fragment.addrMainEdit.setSelection(this.fragment.addressMaxInputLength);

                    CardHolderNameConfig.getInstance().showMaxLengthReached(this.fragment.addressMaxInputLength);
                }
                break;
            case 2:
                if (s.length() > this.fragment.address2MaxInputLength) {
                    this.fragment.addrSubEdit.setText(s.subSequence(0, this.fragment.address2MaxInputLength));
                    this.fragment.addrSubEdit.setSelection(64);

                    CardHolderNameConfig.getInstance().showMaxLengthReached(this.fragment.address2MaxInputLength);
                }
                break;
            case 3: {
                int inputStateLen = s.length();

                if (inputStateLen > this.fragment.stateMaxInputLength) {
                    this.fragment.stateEdit.setText(s.subSequence(0, this.fragment.stateMaxInputLength));
                    this.fragment.stateEdit.setSelection(this.fragment.stateMaxInputLength);

                    CardHolderNameConfig.getInstance().showMaxLengthReached(this.fragment.stateMaxInputLength);
                }
            } break;
            case 4:
                if (s.length() > this.fragment.cityMaxInputLength) {
                    this.fragment.cityEdit.setText(s.subSequence(0, this.fragment.cityMaxInputLength));
                    this.fragment.cityEdit.setSelection(64);

                    CardHolderNameConfig.getInstance().showMaxLengthReached(this.fragment.cityMaxInputLength);
                }
                break;
            case 5:
                // Clear the postcode error once the input is complete or empty
                if (s.length() == this.fragment.maxPostCodeLength || s.length() == 0) {
                    // Hides the message but keeps its layout space.
                    this.fragment.invalidPostcodeView.setVisibility(View.INVISIBLE);
                    this.fragment.setErrorStyle(this.fragment.invalidPostcodeView, this.fragment.postcodeEdit, false);
                }
                // With a postcode limit of 5, typing a sixth digit cuts the text back to 5; the
                // nested call then sees length 5 and hides the error.
                if (s.length() > this.fragment.maxPostCodeLength) {
                    this.fragment.postcodeEdit.setText(s.subSequence(0, this.fragment.maxPostCodeLength));
                    this.fragment.postcodeEdit.setSelection(this.fragment.maxPostCodeLength);

                    CardHolderNameConfig.getInstance().showMaxLengthReached(this.fragment.maxPostCodeLength);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Also fires for the truncating setText calls, so the save button reflects the shortened text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        ((RegMyInfoFragment)fragment).updateSaveButtonState();
    }
}
