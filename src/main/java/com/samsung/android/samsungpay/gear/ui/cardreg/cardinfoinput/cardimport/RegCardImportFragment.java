/*
 * Hosts the card import step of registration, using the import presenter and adapter and giving
 * the action bar the activation title. When the view is created it runs a fixed sequence:
 * presenter data and field updates, then layout binding, then import-specific card attribute
 * setup. The brand-based UI update and a refresh come last.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardimport;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.AbstractRegCardInfoFragment;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardimport.presenter.RegCardImportPresenter;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data.RegCardInfoData;

import unnamed.ActionBarHelper;
import unnamed.WpLogger;

public class RegCardImportFragment extends AbstractRegCardInfoFragment {
    public final String tag = "RegCardImportFragment";

    @Override
    public void prepareLayout() {
        WpLogger.logAsVerbose(tag, "initPresenter : " + (getPresenter() == null));
        // Creates the presenter only once; later calls keep the existing one and its card data.
        if (getPresenter() == null) {
            setPresenter(new RegCardImportPresenter(activity, activity.getApplicationContext(), new RegCardInfoData(), (InputMethodManager) activity.getApplicationContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE)));
        }
    }

    @Override
    public void customizeActionBar() {

        // Casts the host to SpayBaseActivity, so any other host activity throws ClassCastException
        // here; a null helper leaves the title unchanged.
        ActionBarHelper helper = ((SpayBaseActivity) getActivity()).getActionBarHelper();
        if (helper != null) {
            helper.setActionBarTitle(R.string.reg_activate_title);
        }
    }

    @Override
    public void onMainViewReady(View view) {
        adapter = new RegCardImportAdapter((ViewGroup) view, this, activity);
        adapter.setCardLayouts(createCardLayouts((ViewGroup) view, this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adds nothing to the base view creation and returns the inflated root unchanged.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getPresenter().updateViewData();
        getPresenter().updateCardFields();
        getPresenter().updateCardBrand();
        getPresenter().initCardFields();
        // Layouts are bound before the attribute calls below, whose casts require the presenter
        // set in prepareLayout to be a RegCardImportPresenter.
        adapter.bindLayouts();
        ((RegCardImportPresenter) getPresenter()).initCardAttributes();
        ((RegCardImportPresenter) getPresenter()).fetchCardAttributesByBrand();
        // Brand UI attributes are updated only after attributes are fetched by brand, and the UI
        // is refreshed last.
        getPresenter().updateUiAttributeForBrand();
        getPresenter().refreshUi();

    }
}
