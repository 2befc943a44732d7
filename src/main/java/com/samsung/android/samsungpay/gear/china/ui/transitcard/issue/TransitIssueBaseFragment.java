/*
 * Base for the add-flow step fragments. onCreate takes the hosting TransitAddActivity and its
 * shared view model and registers a launcher for a payment screen; onViewCreated then calls the
 * onInit hook that subclasses override. When the payment result carries an order, it is attached
 * to the model and the activity switches to the process fragment.
 */
package com.samsung.android.samsungpay.gear.china.ui.transitcard.issue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;

import unnamed.ActivityUtils;
import unnamed.PayResult;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.TransitCardViewModel2;
import unnamed.WpLogger;

public abstract class TransitIssueBaseFragment extends Fragment {
    public static final String TAG = TransitIssueBaseFragment.class.getSimpleName();

    public TransitAddActivity activity;
    public TransitCardViewModel2 model;
    public ActivityResultLauncher<Intent> activityResultLauncher;

    /**
     * A cancel or fail code, missing data or missing extras each end handling with only a log
     * line. Otherwise the EXTRA_TRANSIT_ORDER value is cast to TransitOrder and attached to the
     * model before the activity shows the process fragment.
     */
    private void onPayResult(ActivityResult result) {
        int resultCode = result.getResultCode();
        if (PayResult.PAY_RESULT_CANCEL.getCode() == resultCode
                || PayResult.PAY_RESULT_FAIL.getCode() == resultCode) {
            WpLogger.logDebug(TAG, "pay result cancel or fail");
            return;
        }
        Intent data = result.getData();
        if (data == null) {
            WpLogger.logDebug(TAG, "data is null");
            return;
        }
        Bundle extra = data.getExtras();
        if (extra == null) {
            WpLogger.logDebug(TAG, "bundle is null");
            return;
        }
        TransitOrder order = (TransitOrder) extra.getSerializable("EXTRA_TRANSIT_ORDER");
        WpLogger.logVerbose(TAG, "" + order);
        model.attachOrder(order);
        activity.showFirstFragment();
    }

    /**
     * The title is only refreshed while the host activity is alive.
     */
    public void refreshTitle() {
        if (!ActivityUtils.isActivityDestroyed(activity)) {
            activity.updateTitle();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be TransitAddActivity. If that host is destroyed, model
        // and the launcher stay null.
        activity = (TransitAddActivity) getActivity();
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        model = activity.getModel();
        // AndroidX requires result launchers to be registered before the fragment is started,
        // which is why this happens in onCreate rather than at launch time.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onPayResult(result));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        onInit();
    }

    public void onInit() {

    }
}
