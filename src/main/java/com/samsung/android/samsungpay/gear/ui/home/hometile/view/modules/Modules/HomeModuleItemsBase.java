/*
 * Builds a row of home-screen module tiles and routes taps on them to the matching screens.
 * Subclasses fill menuResIDs in buildModules, and every constructor then creates one
 * HomeModuleItem per entry, in list order. A tap goes through onClick, which drops rapid repeat
 * taps, to onModuleSelected, which picks the screen to start from the tile's module ID.
 * startUpdates registers a local broadcast receiver and refreshes each tile's badge and subtitle
 * from BadgeIconUtil; destroy unregisters it. setData must run before the transfer tile or the
 * transit add-card dialog is used, since those read cardManager and mainActivity.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.BTConnectionUtil;
import com.samsung.android.samsungpay.gear.common.util.BadgeIconUtil;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.solaris.message.SolarisAccountMessagesActivity;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.SpayCardTransactionsActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.items.HomeModuleItem;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.items.ModuleResID;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.util.HomeModuleItemUtil;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.ActivityRegistry;
import unnamed.FeatureFlags;
import unnamed.AppFeatureLog;
import unnamed.SDialog;
import unnamed.LocalBroadcastHelper;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public abstract class HomeModuleItemsBase extends LinearLayout implements View.OnClickListener {
    /**
     * Last Bluetooth connection state seen by the receiver. It is -1 while no receiver is
     * registered and is seeded with the current state on registration, so a connection broadcast
     * refreshes badges only when the state really changes.
     */
    public int btConnectionState = -1;
    /**
     * Set by setData from the activity's scenarioManager; null until then, or when setData gets a
     * null activity.
     */
    public MainScenarioManager cardManager;
    public SpayMainActivity mainActivity;
    /**
     * Filled by buildModules through resetMenu; each entry becomes one tile in initView, so the
     * order here is the on-screen order.
     */
    public ArrayList<ModuleResID> menuResIDs = new ArrayList<>();
    /**
     * Tiles created in initView; refreshModuleBadges walks this list to update badges and
     * subtitles.
     */
    public ArrayList<HomeModuleItem> moduleItems = new ArrayList<>();
    /**
     * Reacts to two of the registered actions. A badge-load broadcast always refreshes. A
     * connection broadcast refreshes only on a state change: if the state was 1 at registration
     * and a broadcast reports 0, it logs, refreshes and stores 0, and a later broadcast that still
     * reports 0 changes nothing. Intents with no action are ignored.
     */
    public BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                String action = intent.getAction();
                action.hashCode();
                if (!action.equals("com.samsung.android.samsungpay.gear.action.BROADCAST_CONNECTION_INFO_CHANGED")) {
                    if (action.equals("com.samsung.adnroid.samsungpay.gear.action.BADGE_LOAD")) {
                        WpLogger.logInfo("HomeModuleItemsBase", "BROADCAST_BADGE_LOAD");
                        HomeModuleItemsBase.this.refreshModuleBadges();
                    }
                } else {
                    int checkBTConnectionWithoutPopup = BTConnectionUtil.checkBTConnectionWithoutPopup();
                    if (HomeModuleItemsBase.this.btConnectionState != checkBTConnectionWithoutPopup) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("BROADCAST_CONNECTION_INFO_CHANGED : ");
                        sb.append(checkBTConnectionWithoutPopup);
                        WpLogger.logInfo("HomeModuleItemsBase", sb.toString());
                        HomeModuleItemsBase.this.refreshModuleBadges();
                    }
                    // Stored whether or not it changed, so the next broadcast compares against the
                    // newest state.
                    HomeModuleItemsBase.this.btConnectionState = checkBTConnectionWithoutPopup;
                }
            }
        }
    };

    /**
     * Empty hook that subclasses may override.
     */
    public void setupLayout(LinearLayout linearLayout) {
    }

    public HomeModuleItemsBase(Context context) {
        // Each constructor ends in initView, so the tiles exist as soon as the view is built.
        super(context, (AttributeSet) null);
        initView();
    }

    public HomeModuleItemsBase(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        initView();
    }

    public HomeModuleItemsBase(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView();
    }

    public final void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
        // The subclass's buildModules runs here, before any tile is made, so the menu must be
        // complete by the time this returns.
        resetMenu();
        // One tile a module, in menu order; a tap on it comes to onClick.
        for (ModuleResID res : this.menuResIDs) {
            HomeModuleItem item = new HomeModuleItem(getContext()).setModule(res);
            item.setOnClickListener(this);
            this.moduleItems.add(item);
            addView(item);
        }
    }

    /**
     * Clears first so that buildModules starts from an empty list rather than adding to old
     * entries; tiles already added are not rebuilt.
     */
    public void resetMenu() {
        this.menuResIDs.clear();
        buildModules();
    }

    public void setData(SpayMainActivity spayMainActivity) {
        this.mainActivity = spayMainActivity;
        SpayMainActivity activity = this.mainActivity;
        // A null activity leaves cardManager null as well.
        this.cardManager = activity != null ? activity.scenarioManager : null;
    }

    public void onClick(View view) {
        if (view instanceof HomeModuleItem) {
            int moduleID = ((HomeModuleItem) view).getModuleID();
            // isAvailableAfterDelay gates fast repeated taps: a tap that comes too soon is logged
            // and dropped, not queued.
            if (!SpayCommonUtils.isAvailableAfterDelay()) {
                WpLogger.logWarning("HomeModuleItemsBase", "HomeModules Multi Clicked?");
            } else {
                onModuleSelected(moduleID);
            }
        }
    }

    /**
     * The module ID is the drawable resource of the tile's icon, so each case matches one icon.
     * Returns true when a screen or dialog was started and false for any other ID, so a caller can
     * tell the tap was not handled.
     */
    public boolean onModuleSelected(int i) {
        switch (i) {
            // Promotion and coupon tiles open the same screen with the PROMOTION action, after
            // logging the usage events.
            case R.drawable.pay_home_component_icon_coupons:
            case R.drawable.pay_home_component_icon_promotion: {
                SpayCommonUtils.logBigData("206", "2021", -1L, null);
                AppFeatureLog.insertLog(getContext(), "HMMR", "Events");
                Intent intent = new Intent(getContext(), ActivityRegistry.getInstance().promoAnnounceActivityClass);
                intent.setAction("com.samsung.android.samsungpay.gear.ui.setting.PromoAnnounceActivity.action.PROMOTION");
                getContext().startActivity(intent);
                break;
            }
            case R.drawable.pay_home_component_icon_message: {
                Intent intent = new Intent(getContext(), SolarisAccountMessagesActivity.class);
                getContext().startActivity(intent);
                break;
            }
            // Same activity class as promotions, told apart only by the ANNOUNCEMENT action.
            case R.drawable.pay_home_component_icon_notice: {
                Intent intent = new Intent(getContext(), ActivityRegistry.getInstance().promoAnnounceActivityClass);
                intent.setAction("com.samsung.android.samsungpay.gear.ui.setting.PromoAnnounceActivity.action.ANNOUNCEMENT");
                getContext().startActivity(intent);
                break;
            }
            case R.drawable.pay_home_component_icon_settings: {
                SpayCommonUtils.logBigData("206", "2023", -1L, null);
                AppFeatureLog.insertLog(getContext(), "HMMR", "Settings");
                Intent intent = new Intent(getContext(), ActivityRegistry.getInstance().settingsActivityClass);
                getContext().startActivity(intent);
                break;
            }
            // Opens the transactions screen for the card at cardManager's current index, with a
            // flag asking for account transactions only; cardManager comes from setData.
            case R.drawable.pay_home_component_icon_transfer: {
                Intent intent = new Intent(getContext(), SpayCardTransactionsActivity.class);
                intent.putExtra("transactionshistorycardid", this.cardManager.getCurrentIndex());
                intent.putExtra("transactionshistoryonlyaccounttransaction", true);
                getContext().startActivity(intent);
                break;
            }
            // With the open-loop flag on, the util handles the launch entirely. Otherwise the
            // transit screen opens only if the card list has at least one card; a null or empty
            // list shows the add-card dialog.
            case R.drawable.pay_home_component_icon_transit: {
                if (FeatureFlags.isEnabled("F_SUPPORT_OPEN_LOOP_TAPNGO")) {
                    HomeModuleItemUtil.launchTransitActivity(getContext());
                    break;
                }
                ArrayList<CardInfoVO> cardList = SpayCardManager.getInstance().getCardList();
                if (cardList != null && cardList.size() > 0) {
                    Intent intent = new Intent(getContext(), ActivityRegistry.getInstance().transitActivityClass);
                    getContext().startActivity(intent);
                    break;
                }
                // No payment card yet: offer to add one first
                SDialog sDialog = new SDialog(getContext());
                sDialog.setTitleRes(R.string.transit_add_payment_card_title);
                sDialog.setMessageRes(R.string.transit_add_payment_card_message);
                sDialog.setPositiveButton(R.string.menu_add_main, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Hands off to the activity's add-card flow, so mainActivity must have
                        // been set by setData.
                        HomeModuleItemsBase.this.mainActivity.checkGlobalAddCard();
                    }
                });
                sDialog.setNeutralButton(R.string.cancel_dialog_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                // Lets the dialog be dismissed by a tap outside it or by back, as well as by its
                // cancel button.
                sDialog.setCanceledOnTouchOutside(true);
                sDialog.setCancelable(true);
                sDialog.show();
                break;
            }
            default:
                return false;
        }
        return true;
    }

    /** Fills the menu list with the modules shown by this layout. */
    public abstract void buildModules();

    /**
     * Both tiles share one click branch and one badge branch. The coupon tile's title is built at
     * runtime from two string resources joined by "/ ", rather than taken from a single resource
     * ID.
     */
    public final void addPromotionOrCouponMenu(boolean isPromotion) {
        if (isPromotion) {
            this.menuResIDs.add(new ModuleResID(R.drawable.pay_home_component_icon_promotion, R.string.header_promotions));
        } else {
            this.menuResIDs.add(new ModuleResID(R.drawable.pay_home_component_icon_coupons, getResources().getString(R.string.header_promotions) + "/ " + getResources().getString(R.string.coupon_box)));
        }
    }

    public void addPromotionMenu() {
        addPromotionOrCouponMenu(true);
    }

    public void addCouponMenu() {
        addPromotionOrCouponMenu(false);
    }

    /**
     * Returns the live list, not a copy; changes to it show up at the next resetMenu or initView
     * pass.
     */
    public ArrayList<ModuleResID> getMenuResID() {
        return this.menuResIDs;
    }

    public void startUpdates() {
        // Registers before refreshing, so a badge or connection broadcast sent right after the
        // refresh is still caught.
        registerReceiver();
        refreshModuleBadges();
    }

    public final void registerReceiver() {
        // Seeded before registration so the first connection broadcast is compared against the
        // real current state, not -1.
        this.btConnectionState = BTConnectionUtil.checkBTConnectionWithoutPopup();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.SpayCardManager.CHANGED");
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.BROADCAST_CONNECTION_INFO_CHANGED");
        intentFilter.addAction("com.samsung.adnroid.samsungpay.gear.action.BADGE_LOAD");
        LocalBroadcastHelper.getInstance(getContext()).registerReceiver(this.connectionReceiver, intentFilter);
    }

    public void addSettingsMenu() {
        this.menuResIDs.add(new ModuleResID(R.drawable.pay_home_component_icon_settings, R.string.menu_settings));
    }

    public void destroy() {
        // Only stops broadcasts; the tiles and menu list stay as they are.
        unregisterReceiver();
    }

    public final void unregisterReceiver() {
        // Reset to -1 so no stale state survives while unregistered; registerReceiver seeds it
        // again.
        this.btConnectionState = -1;
        LocalBroadcastHelper.getInstance(getContext()).unregisterReceiver(this.connectionReceiver);
    }

    /**
     * Each module case asks BadgeIconUtil for its own badge category. Visibility and count are
     * separate queries, so the badge dot and the subtitle are set independently. A count above
     * zero gives a counted subtitle, and zero or less gives the empty-state text.
     */
    public void updateModuleBadge(HomeModuleItem homeModuleItem) {
        BadgeIconUtil newInstance = BadgeIconUtil.newInstance();
        switch (homeModuleItem.getModuleID()) {
            case R.drawable.pay_home_component_icon_coupons:
            case R.drawable.pay_home_component_icon_promotion: {
                WpLogger.logInfo("HomeModuleItemsBase", "updateEachModules pay_home_component_icon_coupons");
                homeModuleItem.setBadgeVisible(newInstance.isNoticeBadgeDisplay(2));
                int badgeCount = newInstance.badgeCount(2);
                if (badgeCount > 0) {
                    // A count of 1 picks the singular string and 3 picks the plural one, each
                    // formatted with the count.
                    homeModuleItem.setSubtitle(getResources().getString(badgeCount > 1 ? R.string.number_ongoing_items : R.string.number_ongoing_item, badgeCount));
                    break;
                }
                homeModuleItem.setSubtitleRes(R.string.coming_soon);
                break;
            }
            case R.drawable.pay_home_component_icon_message: {
                WpLogger.logInfo("HomeModuleItemsBase", "updateEachModules pay_home_component_icon_message");
                homeModuleItem.setBadgeVisible(newInstance.isNoticeBadgeDisplay(4));
                int badgeCount = newInstance.badgeCount(4);
                if (badgeCount > 0) {
                    // The plurals resource picks its form from badgeCount, and badgeCount is also
                    // passed as the format argument.
                    homeModuleItem.setSubtitle(getResources().getQuantityString(R.plurals.solaris_account_messages_bubble, badgeCount, badgeCount));
                    break;
                }
                homeModuleItem.setSubtitleRes(R.string.solaris_no_messages);
                break;
            }
            case R.drawable.pay_home_component_icon_notice: {
                WpLogger.logInfo("HomeModuleItemsBase", "updateEachModules pay_home_component_icon_notice");
                homeModuleItem.setBadgeVisible(newInstance.isNoticeBadgeDisplay(1));
                int badgeCount = newInstance.badgeCount(1);
                if (badgeCount > 0) {
                    homeModuleItem.setSubtitle(getResources().getQuantityString(R.plurals.solaris_notices, badgeCount, badgeCount));
                    break;
                }
                homeModuleItem.setSubtitleRes(R.string.solaris_no_notices);
                break;
            }
            case R.drawable.pay_home_component_icon_settings: {
                WpLogger.logInfo("HomeModuleItemsBase", "updateEachModules pay_home_component_icon_settings");
                // Settings has no count: the badge flag alone chooses between the update-available
                // text and the manage text with the issuer name filled in.
                boolean isNoticeBadgeDisplay = newInstance.isNoticeBadgeDisplay(3);
                homeModuleItem.setBadgeVisible(isNoticeBadgeDisplay);
                if (isNoticeBadgeDisplay) {
                    homeModuleItem.setSubtitle(getResources().getString(R.string.update_available));
                    break;
                }
                homeModuleItem.setSubtitle(getResources().getString(R.string.solaris_manage_s, getResources().getString(R.string.solaris_card_issuer_name)));
                break;
            }
            case R.drawable.pay_home_component_icon_transfer: {
                WpLogger.logInfo("HomeModuleItemsBase", "updateEachModules pay_home_component_icon_transfer(account_transactions)");
                homeModuleItem.setBadgeVisible(newInstance.isNoticeBadgeDisplay(5));
                int badgeCount = newInstance.badgeCount(5);
                if (badgeCount > 0) {
                    homeModuleItem.setSubtitle(getResources().getQuantityString(R.plurals.solaris_transactions, badgeCount, badgeCount));
                    break;
                }
                homeModuleItem.setSubtitleRes(R.string.solaris_no_transactions);
                break;
            }
            default:
                // Tiles with any other module ID keep their current badge and subtitle.
                break;
        }
    }

    public void refreshModuleBadges() {
        // Posting defers the work to the view's UI thread queue, so the receiver and startUpdates
        // only request a refresh, and the tiles are updated after the current work finishes.
        post(new Runnable() {
            public void run() {
                // An empty tile list does nothing; otherwise every tile is updated in list order.
                if (HomeModuleItemsBase.this.moduleItems != null && !HomeModuleItemsBase.this.moduleItems.isEmpty()) {
                    Iterator<HomeModuleItem> it = HomeModuleItemsBase.this.moduleItems.iterator();
                    while (it.hasNext()) {
                        HomeModuleItemsBase.this.updateModuleBadge(it.next());
                    }
                }
            }
        });
    }
}
