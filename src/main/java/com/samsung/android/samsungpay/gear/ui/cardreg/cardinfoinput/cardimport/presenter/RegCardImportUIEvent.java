/*
 * Card-import form UI events, which add nothing to AbstractRegCardInfoUIEvent and pass the country
 * attribute and input method manager straight to it.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardimport.presenter;

import android.view.inputmethod.InputMethodManager;

import com.samsung.android.samsungpay.gear.ui.cardreg.CountryAttribute;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.abstractpresenter.AbstractRegCardInfoUIEvent;

public class RegCardImportUIEvent extends AbstractRegCardInfoUIEvent {
    public RegCardImportUIEvent(CountryAttribute countryAttribute, InputMethodManager inputMethodManager) {
        super(countryAttribute, inputMethodManager);
    }
}
