/*
 * Fragment that shows the transit and access add-card list inside SpayMainActivity. onCreateView
 * inflates the shared add-card layout and adds each entry only when the device supports it. It
 * then attaches click handling and sets up the action bar. A click is routed by the entry's title
 * resource to onAddCard on the transit or access card service.
 */
package com.samsung.android.samsungpay.gear.ui.home.addcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.home.addcard.view.AddCardBaseLayout;
import com.samsung.android.samsungpay.gear.ui.home.addcard.view.AddCardLayoutItem;

import java.util.ArrayList;

import unnamed.ActionBarHelper;
import unnamed.DeviceSupportUtils;
import unnamed.ServiceLocator2;
import unnamed.ThemedFragment;
import unnamed.WpLogger;

public class GlobalAddCardFragmentCN extends ThemedFragment {

    public static final String TAG = GlobalAddCardFragmentCN.class.getSimpleName();

    public SpayMainActivity mActivity;

    public LinearLayout mListLayout;

    public ArrayList<AddCardBaseLayout> mItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns no view when detached from an activity; a host that is not a SpayMainActivity
        // makes the cast throw.
        mActivity = (SpayMainActivity) getActivity();
        if (mActivity == null) {
            return null;
        }

        View mainView = inflater.inflate(R.layout.add_card_activity, container, false);
        mListLayout = (LinearLayout) mainView.findViewById(R.id.add_card_list_layout);

        // mListLayout and mItems must be ready in this order, and customizeActionBar needs
        // mActivity, which is set above.
        buildAddCardItems();
        populateCardList();
        customizeActionBar();
        return mainView;
    }

    public final void buildAddCardItems() {
        // Transit gets the top background and access the bottom one, so when only one is supported
        // a single item appears with that one edge styling.
        if (DeviceSupportUtils.isTransitSupported()) {
            mItems.add(new AddCardLayoutItem(mActivity).applyTopBackground()
                    .bindItem(R.string.transit_card_add_card_title,
                            String.format(getString(R.string.transit_card_add_card_desc)),
                            R.drawable.pay_add_img_card));
        }

        if (DeviceSupportUtils.isAccessSupported()) {
            mItems.add(new AddCardLayoutItem(mActivity).applyBottomBackground()
                    .bindItem(R.string.access_card_add_card_title,
                            String.format(getString(R.string.access_card_add_card_desc)),
                            R.drawable.pay_add_img_card));
        }
    }

    public final void populateCardList() {
        WpLogger.logAsVerbose(TAG, "initAddCardList : " + mItems.size());
        for (AddCardBaseLayout item : mItems) {
            mListLayout.addView(item);
            if (item.hasLayoutID()) {
                // Each item gets its own lambda that calls the static handler; routing does not
                // depend on mActivity.
                item.setOnClickListener(v -> onAddCardClick(v));
            }
        }
    }

    /**
     * Views that are not AddCardBaseLayout, or whose layout ID matches neither title, are ignored.
     */
    public static void onAddCardClick(View view) {
        if (view instanceof AddCardBaseLayout) {
            switch (((AddCardBaseLayout) view).getLayoutID()) {
                case R.string.transit_card_add_card_title:
                    ServiceLocator2.getTransitCardService().onAddCard();
                    break;
                case R.string.access_card_add_card_title:
                    ServiceLocator2.getAccessCardService().onAddCard();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        WpLogger.logInfo(TAG, "onBackPressed()");
        // Only logs and returns false, doing no back handling of its own.
        return false;
    }

    public final void customizeActionBar() {
        // Reads mActivity as set by onCreateView, so this must run after that assignment.
        ActionBarHelper actionBar = mActivity.getActionBarHelper();
        if (actionBar != null) {
            actionBar.showUpButton();
            actionBar.setActionBarTitle(R.string.menu_add_main);
            actionBar.showActionBar();
        }
    }
}
