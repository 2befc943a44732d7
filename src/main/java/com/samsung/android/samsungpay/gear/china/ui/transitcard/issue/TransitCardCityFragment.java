/*
 * Lets the user pick a city entry for issuing a transit card and then moves the issue flow to the
 * purchase step. onCreateView inflates the layout and calls updateView, which builds a
 * CityListAdapter from the model's selected template and observes the model's city list.
 * onCityListLoaded fills the adapter when the list arrives, or reports an error and leaves the
 * screen when it is null. A tap on a row calls onCityClicked, which checks data and Bluetooth
 * connections, records the chosen position in the model and asks TransitCardUtils whether an
 * issue-and-top-up order is blocked before switching fragments.
 */
package com.samsung.android.samsungpay.gear.china.ui.transitcard.issue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;

import java.util.List;

import unnamed.CityListAdapter;
import unnamed.ActivityUtils;
import unnamed.WpLogger;
import unnamed.TransitCardUtils;
import unnamed.ResourceUtils;

/**
 * Select city fragment for transit card issue.
 */
public class TransitCardCityFragment extends TransitIssueBaseFragment {
    public static final String TAG = TransitCardCityFragment.class.getSimpleName();
    /**
     * Assigned in onCreateView before updateView runs, so updateView's view lookups depend on that
     * order.
     */
    public View rootView;

    /**
     * Replaced with a new adapter on every updateView call; the previous one is invalidated first
     * so its list stops showing old rows.
     */
    public CityListAdapter cityAdapter;

    /**
     * Connectivity is checked before the model is touched, so a failed check leaves the selection
     * unchanged. The transit AID is read only after the position is passed to selectTransferCard.
     */
    private void onCityClicked(int position) {
        WpLogger.logVerbose(TAG, "onItemClick: " + position);

        if (!ActivityUtils.checkDataConnectionWithPopup(activity) || !ActivityUtils.checkBTConnectionWithPopup(activity)) {
            WpLogger.logDebug(TAG, "no network or BT connection with popup");
            return;
        }

        model.selectTransferCard(position);

        if (TransitCardUtils.isOrderBlocked(activity, model.getTransitAid(), ETransitOrderType.ORDER_TYPE_ISSUE_AND_TOPUP)) {
            return;
        }

        activity.switchFragment(TransitAddActivity.TransitAddStep.TRANSIT_ISSUE_PURCHASE);
    }

    /**
     * Raw List from the model's LiveData. The progress dialog opened in updateView is dismissed
     * here on both paths; a null list is reported through onError with no throwable and the user
     * is sent back.
     */
    private void onCityListLoaded(List cardList) {
        activity.showProgressDialog(false);
        if (null == cardList) {
            WpLogger.logDebug(TAG, "cardList is null");
            activity.onError(null);
            activity.onBackPressed();
            return;
        } else {
            WpLogger.logVerbose(TAG, "cardList size: " + cardList.size());
            cityAdapter.setData(cardList);
        }
    }

    public void updateView() {
        WpLogger.logVerbose(TAG, "updateView");
        LinearLayout viewRoot = rootView.findViewById(R.id.transit_city_view);
        viewRoot.setBackground(ResourceUtils.getDrawable(activity, R.color.winset_theme_background_color));

        if (null != cityAdapter) {
            cityAdapter.notifyDataSetInvalidated();
        }
        cityAdapter =
                new CityListAdapter(activity, model.getSelectedTemplate(), this::onCityClicked);
        ListView listView = rootView.findViewById(R.id.transit_city_list);
        listView.setAdapter(cityAdapter);

        // The dialog stays up until onCityListLoaded runs; the observer is bound to the activity's
        // lifecycle, not the fragment's view.
        activity.showProgressDialog(true);
        model.getCityList().observe(activity, this::onCityListLoaded);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        WpLogger.logVerbose(TAG, "onCreateView");
        refreshTitle();

        rootView = inflater.inflate(R.layout.transit_card_fragment_city, container, false);

        updateView();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        WpLogger.logVerbose(TAG, "onDestroyView");
        // Invalidating the adapter as the view goes away tells the ListView its current data is no
        // longer valid.
        if (null != cityAdapter) {
            cityAdapter.notifyDataSetInvalidated();
        }
        super.onDestroyView();
    }
}
