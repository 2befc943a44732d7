/*
 * UI event handler for the card edit step; it adds nothing to the shared base and only forwards
 * the country attribute and input method manager to it.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardedit.presenter;

import android.view.inputmethod.InputMethodManager;

import com.samsung.android.samsungpay.gear.ui.cardreg.CountryAttribute;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.abstractpresenter.AbstractRegCardInfoUIEvent;

public class RegEditCardUIEvent extends AbstractRegCardInfoUIEvent {
    public RegEditCardUIEvent(CountryAttribute countryAttribute, InputMethodManager inputMethodManager) {
        super(countryAttribute, inputMethodManager);
    }

}
