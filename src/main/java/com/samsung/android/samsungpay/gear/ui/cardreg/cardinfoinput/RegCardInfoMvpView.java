/*
 * View contract for the card-details presenter: access to the field adapter and the next button's
 * state.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput;

import unnamed.RewardsView;

public interface RegCardInfoMvpView extends RewardsView {
    AbstractRegCardInfoAdapter getAdapter();
    void setNextButtonState(boolean activated, boolean clickable, boolean enabled);
}
