/*
 * Shows the user's point balance and a list of campaigns, using an MVP presenter that calls back
 * setPointAmount and showCampaigns. onCreateView inflates the layout, finds the views and runs
 * setupViews, which creates the adapter. onViewCreated then loads campaigns once, while onResume
 * reloads the balance each time the fragment resumes. The balance text is drawn with a horizontal
 * gradient that is recomputed whenever the view's layout changes. Tapping a campaign whose target
 * module maps to EVENT opens the campaign's confirmation URI through LocalSchemeManager2.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.annotation.SuppressLint;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.rewards.global.model.ListingCampaignsResponse.Campaign;

import java.util.List;

public class RedeemFragment extends MvpFragment<RedeemView, CampaignPresenter>
        implements RedeemView {
    public static final String TAG = RedeemFragment.class.getSimpleName();

    public View rootView;
    public TextView pointAmountView;
    public RecyclerView recyclerView;

    public TextView emptyView;
    public CampaignListAdapter adapter;

    @Override
    public CampaignPresenter createPresenter() {
        return new CampaignPresenter(presenterContext, RewardsApi2.getInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        Logger2.logVerbose(TAG, "onCreateView()");

        rootView = inflater.inflate(R.layout.rewards_fragment_redeem, container, false);

        pointAmountView = rootView.findViewById(R.id.rewards_redeem_point_amount);
        recyclerView = rootView.findViewById(R.id.rewards_redeem_recycler_view);
        emptyView = rootView.findViewById(R.id.rewards_redeem_empty_view);

        // Must run before onViewCreated, because showCampaigns uses the adapter created here.
        setupViews();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.logVerbose(TAG, "onResume()");
        // The balance is fetched on every resume, not only on first creation.
        fetchPoints();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Campaigns are requested once per view creation, after onCreateView has built the adapter
        // and the list views.
        fetchCampaigns();
    }

    public final void fetchPoints() {
        getPresenter().loadPointBalance();
    }

    public final void fetchCampaigns() {
        getPresenter().loadCampaigns();
    }

    public final void setupViews() {
        adapter = new CampaignListAdapter();
        adapter.setItemClickListener(this::onCampaignClicked);

        TextView pointTitleView = rootView.findViewById(R.id.rewards_redeem_point_title);
        pointTitleView.setText(R.string.global_rewards_main_point_title);
        recyclerView.setAdapter(adapter);

        // The colours and tile mode are resolved once here and captured by the listener. The
        // listener then only recomputes positions.
        Shader.TileMode gradientMode = Shader.TileMode.CLAMP;
        int gradientStartColor = ContextCompat.getColor(requireContext(),
                R.color.reward_gradient_start);
        int gradientEndColor = ContextCompat.getColor(requireContext(),
                R.color.reward_gradient_end);

        // The gradient is rebuilt on each layout change because its x coordinates depend on the
        // view width and on the text currently shown.
        pointAmountView.addOnLayoutChangeListener((
                        view,
                        left,
                        top,
                        right,
                        bottom,
                        oldLeft,
                        oldTop,
                        oldRight,
                        oldBottom
                ) ->
                        RedeemFragment.this.updateGradient(
                                gradientStartColor,
                                gradientEndColor,
                                gradientMode,
                                view,
                                left,
                                top,
                                right,
                                bottom,
                                oldLeft,
                                oldTop,
                                oldRight,
                                oldBottom
                        )
        );
    }

    /**
     * Always returns true, whichever module the campaign targets. Modules other than EVENT are
     * only logged.
     */
    private Boolean onCampaignClicked(Campaign campaign) {
        Logger2.logInfo(TAG, "onItemClick - " + "title : " + campaign.title
                + ", typeTag : " + campaign.typeTag
                + ", targetModule : " + campaign.targetModule);
            CampaignListAdapter.CampaignCode moduleCode =
                    CampaignListAdapter.CampaignCode.Companion.getValue(campaign.targetModule);
            if (moduleCode == CampaignListAdapter.CampaignCode.EVENT) {
                openCampaignDeeplink(campaign);
            } else {
                Logger2.logDebug(TAG, "module is not event ");
            }

        return true;
    }

    private void updateGradient(int gradientStartColor, int gradientEndColor,
            Shader.TileMode gradientMode, View view, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        String pointText = pointAmountView.getText().toString();
        TextPaint pointAmountPaint = pointAmountView.getPaint();
        int textWidth = measureTextWidth(pointText, pointAmountPaint);

        // Centres the gradient on the text. For a width of 300 and text 120 wide, the start is
        // 150-60=90 and the end is 150+60=210. The half width uses integer division, so a width of
        // 301 also gives 150. CLAMP extends the end colours beyond those edges.
        float startX = ((right - left) / 2) - textWidth / 2.0f;
        float endX = ((right - left) / 2) + textWidth / 2.0f;

        LinearGradient myLinearGradient =
                new LinearGradient(startX, top, endX, bottom, gradientStartColor, gradientEndColor,
                        gradientMode);
        pointAmountView.getPaint().setShader(myLinearGradient);
    }

    /**
     * Sums per-character widths from getTextWidths and truncates the total. For example, three
     * widths of 10.4 give 31.2, which becomes 31. Empty text gives 0.
     */
    public final int measureTextWidth(String text, Paint paint) {
        int textLength = text.length();
        float[] widthOfChar = new float[textLength];
        paint.getTextWidths(text, widthOfChar);

        float textWidth = 0;
        for (int i = 0; i < textLength; ++i) {
            textWidth += widthOfChar[i];
        }

        return (int) textWidth;
    }

    public final void openCampaignDeeplink(Campaign campaign) {
        try {
            // Does nothing beyond a debug log when the campaign or its confirmation is null. Any
            // exception from parsing or scheme handling is swallowed and logged only when debug
            // logging is on.
            if (campaign != null && campaign.confirmation != null) {
                String url = campaign.confirmation;
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                Logger2.logInfo(TAG, "Deeplink Host - " + host);
                LocalSchemeManager2.getInstance()
                        .parseScheme2(getActivity(), uri, "extra_from_global_rewards");

                Logger2.logInfo(TAG, "Start Event");
            } else {
                Logger2.logDebug(TAG, "Deep link is null!");
            }
        } catch (Exception e) {
            if (Logger2.debugLogEnabled) {
                Logger2.logDebug(TAG, e.toString());
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showCampaigns(List<Campaign> campaigns) {
        // The whole list is replaced and redrawn. The empty state is decided from
        // adapter.isEmpty() after the update, so exactly one of emptyView and recyclerView is
        // visible.
        adapter.setCampaignList(campaigns);
        adapter.notifyDataSetChanged();
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            Logger2.logInfo(TAG, "Show Empty View");
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            Logger2.logInfo(TAG, "Show Redeem List View");
        }
    }


    @Override
    public void setPointAmount(int amount) {
        // Formatting is done by GlobalRewardsUtil.formatCount. A change in text width reaches the
        // gradient through the layout listener only if the view's bounds change.
        final String pointAmount = GlobalRewardsUtil.formatCount(amount);
        pointAmountView.setText(pointAmount);
    }

}
