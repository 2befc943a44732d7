/*
 * Hosts the card edit step of registration. It creates its presenter once and builds the edit
 * adapter over the inflated main view. When the view is created it runs a fixed sequence of
 * presenter updates. It may then show a location permission dialog, which it keeps in a field so
 * the dialog can be dismissed when the view is destroyed.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardedit;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.AbstractRegCardInfoFragment;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardedit.presenter.RegEditCardPresenter;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data.RegCardInfoData;

import unnamed.SDialog;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public class RegEditCardFragment extends AbstractRegCardInfoFragment {
    /**
     * Dialog returned by the location permission helper; when the helper returns null, nothing is
     * shown or dismissed.
     */
    public SDialog subscription;

    @Override
    public void prepareLayout() {
        WpLogger.logAsVerbose("RegEditCardFragment", "initPresenter : " + (getPresenter() == null));
        // Builds the presenter only when none is set yet, so a repeated call keeps the existing
        // presenter and its card data.
        if (getPresenter() == null) {
            setPresenter(new RegEditCardPresenter(activity, activity.getApplicationContext(), new RegCardInfoData(), (InputMethodManager) activity.getApplicationContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE)));

        }
    }

    @Override
    public void onMainViewReady(View view) {
        adapter = new RegEditCardAdapter((ViewGroup) view, this, activity);
        adapter.setCardLayouts(createCardLayouts((ViewGroup) view, this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These presenter calls run in this order, after the base view setup; the literal "MC" is
        // the argument passed to the number UI attribute update.
        getPresenter().updateViewData();
        getPresenter().updateCardFields();
        getPresenter().updateCardBrand();
        getPresenter().updateUiAttributeForNumber("MC");
        getPresenter().applyCardInfo();
        getPresenter().updateUiAttributeFromOcr();
        getPresenter().initCardFields();
        getPresenter().restoreCardInfo2();

        // show permission dialog
        subscription = SpayCommonUtils.getLocationPermissionDialog(activity);
        if (subscription != null) {
            subscription.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the dialog together with the view; the field itself is not cleared afterwards.
        if (subscription != null) {
            subscription.dismiss();
        }
    }


}
