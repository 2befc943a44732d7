/*
 * Binds the card edit screen's view group to the shared card-info adapter base and adds no
 * behaviour of its own. The fragment and the registration activity go straight to the superclass.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardedit;

import android.view.ViewGroup;

import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.AbstractRegCardInfoAdapter;

public class RegEditCardAdapter extends AbstractRegCardInfoAdapter {
    public RegEditCardAdapter(ViewGroup viewGroup, RegEditCardFragment fragment, RegistrationActivity regActivity) {
        super(viewGroup, fragment, regActivity);
    }
}
