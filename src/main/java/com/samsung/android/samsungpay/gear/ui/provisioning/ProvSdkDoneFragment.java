/*
 * Shows the completion screen for SDK provisioning with its own layout, title and two buttons.
 * Later advances the scenario to view 6, and OK closes the task's matching activities with
 * finishAffinity. The inherited onResume still raises the stage and applies this class's action
 * bar. Its onCreateView only wires the buttons and sends the policy-check broadcast when no policy
 * version is stored; it starts no rewards or BMS flows.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;

import unnamed.ActionBarHelper;
import unnamed.AppFeatureLog;
import unnamed.LocalBroadcastHelper;
import unnamed.PropertyStore2;
import unnamed.WpLogger;

public class ProvSdkDoneFragment extends ProvDoneBaseFragment
{
    public ProvSdkDoneFragment()
    {
    }

    @Override
    public void customizeActionBar() {
        SpayBaseActivity spayBaseActivity = (SpayBaseActivity)this.getActivity();

        ActionBarHelper actionbarHelper = spayBaseActivity.getActionBarHelper();
        if (actionbarHelper != null)
        {
            actionbarHelper.setActionBarTitle(R.string.prov_sdk_done_title);
            actionbarHelper.hideUpButton();
            actionbarHelper.showActionBar();
            actionbarHelper.getBadgeLayout().setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View paramView)
    {
        switch (paramView.getId())
        {
            case R.id.prov_sdk_done_later :
                // Later here moves the scenario forward instead of calling the activity's back
                // handling as the base does.
                this.mainActivity.scenarioManager.goNextView(6);
                break;

            case R.id.prov_sdk_done_ok :
                // finishAffinity finishes this activity and every activity below it in the task
                // that shares its affinity.
                this.mainActivity.finishAffinity();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        // Logs under the same tag as ProvDoneFragment.
        WpLogger.logAsVerbose("ProvDoneFragment", "ProvSdkDoneFragment onCreateView");
        AppFeatureLog.insertLog(this.getActivity(), "CPRM");
        this.mainActivity = (SpayMainActivity)this.getActivity();
        if (this.mainActivity == null)
            return null;

        this.rootView = layoutInflater.inflate(R.layout.provisioning_sdk_done, viewGroup, false);
        ((Button)this.rootView.findViewById(R.id.prov_sdk_done_later)).setOnClickListener(this);
        ((Button)this.rootView.findViewById(R.id.prov_sdk_done_ok)).setOnClickListener(this);
        // Sends the same policy-check broadcast as ProvDoneFragment when the stored policy version
        // is null or empty.
        if (TextUtils.isEmpty(PropertyStore2.getInstance().getPolicyUpdateVersion())) {
            WpLogger.logInfo("ProvDoneFragment", "Policy Update is required for register card");
            LocalBroadcastHelper.getInstance(MediatorHolder.getApplicationContext()).sendBroadcast(new Intent("com.samsung.android.samsungpay.gear.CHECK_APPPOLICY"));
        }
        return this.rootView;
    }
}
