/*
 * Provides the shared setup-complete screen. On each resume it sets the action bar to a done title
 * with no up button, badge or action buttons, and raises the stored stage to active. It routes the
 * later and add-card buttons through the host activity. mainActivity and rootView are assigned by
 * subclasses in onCreateView; onClick and onPause use mainActivity without a null check.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning;

import android.view.View;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;

import unnamed.ActionBarHelper;
import unnamed.PropertyStore2;
import unnamed.ServiceTypeHelper;
import unnamed.StatusCodes;
import unnamed.ThemedFragment;
import unnamed.ViewUtils;
import unnamed.WpLogger;

public class ProvDoneBaseFragment extends ThemedFragment
        implements View.OnClickListener
{
    public static final String TAG = ProvDoneBaseFragment.class.getSimpleName();
    public SpayMainActivity mainActivity = null;
    public View rootView;

    /**
     * The cast requires the host activity to be a SpayBaseActivity; a null helper skips all action
     * bar changes.
     */
    public void customizeActionBar() {
        SpayBaseActivity spayBaseActivity = (SpayBaseActivity) getActivity();

        ActionBarHelper actionbarHelper = spayBaseActivity.getActionBarHelper();
        if (actionbarHelper != null)
        {
            actionbarHelper.setActionBarTitle(R.string.setup_done_title);
            actionbarHelper.hideUpButton();
            actionbarHelper.showActionBar();
            actionbarHelper.getBadgeLayout().setVisibility(View.GONE);
            actionbarHelper.clearActionButtons();
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Later uses the activity's own back handling instead of moving the scenario forward.
            case R.id.later :
                this.mainActivity.onBackPressed();
                break;

            case R.id.add_card :
                // The scenario always moves to view 6 first; the global add-card check follows
                // only when the service type is not CN.
                this.mainActivity.scenarioManager.goNextView(6);
                if (!"SERVICE_TYPE_CN".equals(ServiceTypeHelper.getServiceType()))
                {
                    this.mainActivity.checkGlobalAddCard();
                    break;
                }
                break;
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The completion card area is cleared only if a view was created.
        View localView = this.rootView;
        if (localView != null)
            ViewUtils.clearView(localView, R.id.completion_card_area);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        this.mainActivity.onChildFragmentPaused();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        customizeActionBar();
        // The stage is only raised: a stage already at or above STATUS_ACTIVE is left unchanged.
        if (PropertyStore2.getInstance().getStage() < StatusCodes.STATUS_ACTIVE)
        {
            WpLogger.logAsVerbose(TAG, "doLaterAction() called, set init state as " + StatusCodes.STATUS_ACTIVE);
            PropertyStore2.getInstance().setStage(StatusCodes.STATUS_ACTIVE);
        }
    }

    @Override
    public boolean onBackPressed()
    {
        WpLogger.logInfo(TAG, "onBackPressed()");
        // Returns false, so the back press is not consumed here.
        return false;
    }
}
