/*
 * Builds the legacy home tile screen from one layout: a promotion banner strip, a tile action bar
 * and a stack of home modules, with the promotion and the modules both given the same action bar.
 * onCreate must create the action bar click listener before onCreateView hands it to the bar, and
 * onDestroy detaches it again. onResume resumes the promotion. When the ESE data reset flag is
 * set, it also starts an inbox check, a feature-set request whose result can raise dialogs and a
 * hello message, and a default card update. Every resume then refreshes badges, hides the activity
 * action bar and applies the display cutout inset, and onPause stops the promotion.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvUtil;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.HomeModules;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.HomeTilePromotion;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.TileActionBar;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.TileActionBarItemClickListener;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.TileTextArea;
import com.samsung.android.samsungpay.gear.ui.promotion.HomePromotion;

import java.util.Map;

import unnamed.ActionBarHelper;
import unnamed.ActivityUtils;
import unnamed.CardHolderNameConfig;
import unnamed.CardPreferences;
import unnamed.CommonPreferences;
import unnamed.DeviceSupportUtils;
import unnamed.DisplayUtils;
import unnamed.FeatureChecker;
import unnamed.GearHelloDispatcher;
import unnamed.InboxManager;
import unnamed.PayServiceClient;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public class HomeTileFragmentLegacy extends HomeTileFragmentBase {
    public HomeTilePromotion promotion;
    public RelativeLayout promotionArea;
    public TileActionBar actionBar;
    public TileActionBarItemClickListener actionBarListener;

    /**
     * Hides the host activity's own action bar and closes its options popup; a null helper is
     * skipped. The cast means the fragment must be hosted by a SpayBaseActivity.
     */
    public void customizeActionBar() {
        ActionBarHelper helper = ((SpayBaseActivity) getActivity()).getActionBarHelper();
        if (helper != null) {
            helper.hideActionBar();
            helper.dismissOptionsPopup();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it already exists when onCreateView passes it to the action bar; every
        // item click on the bar is routed to dispatchActionBarEvent.
        this.actionBarListener = this::dispatchActionBarEvent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        WpLogger.logVerbose("HomeTileFragment", "onCreateView");
        this.mView = inflater.inflate(R.layout.home_tile_fragment_legacy, parent, false);
        this.promotionArea = (RelativeLayout) this.mView.findViewById(R.id.promotion_area);
        // Starts with no background; the load callback below clears it again once a promotion with
        // a nonzero height has loaded.
        this.promotionArea.setBackground(null);
        this.actionBar = (TileActionBar) this.mView.findViewById(R.id.action_bar);
        this.actionBar.setData(this.actionBarListener);
        this.promotion = (HomeTilePromotion) this.mView.findViewById(R.id.promotion);
        // The promotion and the home modules get the same action bar instance, so both act on one
        // bar.
        this.promotion.setTileActionBar(this.actionBar);
        this.promotion.setTileTextArea((TileTextArea) this.mView.findViewById(R.id.tile_text_area));
        // Runs once promotions have loaded. With a reported promotion height of 0, the action bar
        // gets applyDirection(true); otherwise the promotion area background is cleared. The pay
        // logo is shown in both cases, and each field is null-checked before use.
        this.promotion.initPromotion(this.mActivity, new HomePromotion.PromotionLoadListener() {
            @Override
            public void onLoaded() {
                if (HomePromotion.getHomePromotionHeight() == 0) {
                    if (HomeTileFragmentLegacy.this.actionBar != null) {
                        HomeTileFragmentLegacy.this.actionBar.applyDirection(true);
                    }
                } else if (HomeTileFragmentLegacy.this.promotionArea != null) {
                    HomeTileFragmentLegacy.this.promotionArea.setBackground(null);
                }
                if (HomeTileFragmentLegacy.this.actionBar != null) {
                    HomeTileFragmentLegacy.this.actionBar.setPayLogoVisible(true);
                }
            }
        });
        this.mHomeModules = (HomeModules) this.mView.findViewById(R.id.home_modules);
        this.mHomeModules.setTileActionBar(this.actionBar);
        // Builds the country-specific module views for the host activity; see
        // HomeModules.bindActivity.
        this.mHomeModules.bindActivity(this.mActivity);
        // Sizes the promotion area to the height HomePromotion reports at this moment. The cast
        // requires the area to sit inside a LinearLayout in the inflated layout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.promotionArea.getLayoutParams();
        layoutParams.height = HomePromotion.getHomePromotionHeight();
        this.promotionArea.setLayoutParams(layoutParams);
        ProvUtil.isAgeInfoAvailable();
        checkUserProfileFromSamsungAccount();
        SpayCommonUtils.resetState();
        return this.mView;
    }

    /**
     * Calls destroyPromotion, passes null to the action bar's setData and drops the listener,
     * undoing what onCreate and onCreateView attached.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        HomePromotion homePromotion = this.promotion;
        if (homePromotion != null) {
            homePromotion.destroyPromotion();
        }
        TileActionBar tileActionBar = this.actionBar;
        if (tileActionBar != null) {
            tileActionBar.setData(null);
        }
        this.actionBarListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        HomePromotion homePromotion = this.promotion;
        if (homePromotion != null) {
            homePromotion.stopPromotion();
        }
    }

    @Override
    public void onResume() {
        SpayCommonUtils.logBigDataEvent("355");
        super.onResume();
        WpLogger.logInfo("HomeTileFragment", "onResume");
        HomePromotion homePromotion = this.promotion;
        if (homePromotion != null) {
            homePromotion.resumePromotion();
        }
        // Everything in this block runs only while the ESE data reset flag is set; the flag is
        // read here but not cleared.
        if (CommonPreferences.getInstance().isEseDataResetFlag()) {
            InboxManager.getInstance().requestCheckInboxPeriodically();
            // The callback stops early when a supported wearable plugin is active or the result
            // does not report feature_updated; an absent key counts as false. Otherwise it may
            // show an unsupported-watch error whose button calls finishAffinity, may show a change
            // notice, and then sends a hello message whose outcome is only logged.
            FeatureChecker.getInstance().requestFeatureSet(new FeatureChecker.Callback() {
                @Override
                public void onSuccess(Bundle result) {
                    if (WearableProviderManager.getInstance().isSupportedPluginActive()) {
                        return;
                    }
                    if (!result.getBoolean("feature_updated", false)) {
                        return;
                    }
                    if (!DeviceSupportUtils.isWatchSupported()) {
                        ActivityUtils.showErrorDialog(HomeTileFragmentLegacy.this.mActivity, 0, R.string.error_unsupported_watch,
                                (dialog, which) -> finishAllActivities(dialog, which));
                    }
                    if (result.getBoolean("popup_notice")) {
                        String changeTitle = result.getString("change_title");
                        String changeDesc = result.getString("change_description");
                        // The notice appears only when popup_notice is true and both title and
                        // description are non-empty; e.g. a title with an empty description shows
                        // nothing.
                        if (!TextUtils.isEmpty(changeTitle) && !TextUtils.isEmpty(changeDesc)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(HomeTileFragmentLegacy.this.mActivity);
                            builder.setTitle(changeTitle);
                            builder.setMessage(changeDesc);
                            builder.setPositiveButton(R.string.ok, (dialog, which) -> dismissDialog(dialog, which));
                            builder.create().show();
                        }
                    }
                    GearHelloDispatcher.getInstance().sendHello(new GearHelloDispatcher.HelloCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            WpLogger.logInfo("HomeTileFragment", "onSuccess" + result);
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            WpLogger.logInfo("HomeTileFragment", "onFail " + errorMsg);
                        }
                    });
                }

                private void finishAllActivities(DialogInterface dialog, int which) {
                    HomeTileFragmentLegacy.this.mActivity.finishAffinity();
                }

                public static void dismissDialog(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

                @Override
                public void onFail(String errorMsg) {
                    WpLogger.logWarning("HomeTileFragment", "checkFeatureSet onFail: " + errorMsg);
                }
            });
            // In auto-select mode the stored default card is cleared with an empty aid and name.
            // Otherwise the pay service properties are applied through applyDefaultCard whenever
            // the subscription emits.
            if (CardPreferences.isDefaultCardAutoSelectState()) {
                CardPreferences.setDefaultCard("", "");
            } else {
                PayServiceClient.getInstance().getProperties().subscribe(map -> applyDefaultCard(map));
            }
        }
        // The steps below run on every resume, whether or not the reset flag was set.
        refreshActionBar();
        customizeActionBar();
        CardHolderNameConfig.getInstance().configureWindow(getActivity().getWindow());
        // The cutout's safe top inset becomes the top margin of the action bar's notch spacer;
        // displays without a cutout keep the spacing from the layout.
        Display display = DisplayUtils.getDisplay(getActivity());
        DisplayCutout cutout = display.getCutout();
        if (cutout != null) {
            applyNotchMargin(cutout.getSafeInsetTop());
        }
        handleImportCard();
    }

    /**
     * Stores the default card only when the map has an aid key, saving the cardName entry with it.
     * A map without aid leaves the stored default unchanged.
     */
    public static void applyDefaultCard(Map properties) {
        if (properties.containsKey("aid")) {
            CardPreferences.setDefaultCard((String) properties.get("aid"), (String) properties.get("cardName"));
            WpLogger.logVerbose("HomeTileFragment", "DefaultCard " + CardPreferences.getDefaultCard());
        }
    }

    /**
     * Replaces the notch spacer's params with full width, wrap-content height and the given top
     * margin; e.g. an inset of 48 gives the spacer a 48-pixel top margin. actionBar must already
     * be set, which onCreateView does before any resume.
     */
    public void applyNotchMargin(int top) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = top;
        this.actionBar.findViewById(R.id.notchmargin).setLayoutParams(layoutParams);
    }

    /**
     * Asks the action bar to recompute its badge; does nothing before the view has been created.
     */
    public void refreshActionBar() {
        TileActionBar tileActionBar = this.actionBar;
        if (tileActionBar != null) {
            tileActionBar.updateBadge();
        }
    }
}
