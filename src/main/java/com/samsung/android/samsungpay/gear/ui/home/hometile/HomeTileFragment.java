/*
 * Home screen fragment that sets up the action bar and options menu and forwards menu picks to the
 * shared dispatcher in HomeTileFragmentBase. onCreateView inflates the tile layout, binds its
 * modules and records whether the account profile lacks age info; onResume then restyles the
 * action bar, schedules the import-card check and asks for login if that flag is set. Which of the
 * notice and promotion items appear depends on the current country.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile;

import android.content.pm.ShortcutManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.BadgeIconUtil;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import unnamed.ActionBarHelper;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public class HomeTileFragment extends HomeTileFragmentBase {

    public final String TAG = "HomeTileFragment";

    // UI related
    public void customizeActionBar() {
        // With no action bar helper nothing is restyled, the status bar included; otherwise the
        // bar shows the title image with no up button, and bar and status bar share the theme
        // background colour.
        ActionBarHelper actionBarHelper = ((SpayBaseActivity) getActivity()).getActionBarHelper();
        if (actionBarHelper == null) {
            return;
        }

        actionBarHelper.showActionBar();
        BadgeIconUtil.newInstance().updateBadgeCount(actionBarHelper, true);
        actionBarHelper.hideUpButton();
        actionBarHelper.showTitleImage();
        actionBarHelper.setBackgroundRes(R.color.winset_theme_background_color);
        mActivity.getWindow().setStatusBarColor(mActivity.getResources().getColor(R.color.winset_theme_background_color, null));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.home_menu, menu);
        // DE gets the promotion item only, the listed countries get the notice item only, and
        // every other country gets neither.
        switch(CountryISOSelector.getCurrentCountryEnum()) {
            case DE:
                menu.findItem(R.id.notice).setVisible(false);
                menu.findItem(R.id.promotion).setVisible(true);
                break;
            case US:
            case GB:
            case CA:
            case CH:
            case RU:
            case AE:
            case SE:
            case HK:
            case IN:
            case AU:
            case IT:
            case KZ:
            case ZA:
                menu.findItem(R.id.notice).setVisible(true);
                menu.findItem(R.id.promotion).setVisible(false);
                break;

            default:
                menu.findItem(R.id.notice).setVisible(false);
                menu.findItem(R.id.promotion).setVisible(false);
        }
        menu.findItem(R.id.setting).setVisible(true);
        menu.findItem(R.id.help).setVisible(true);

        ShortcutManager sm = getContext().getSystemService(ShortcutManager.class);
        // The shortcut item shows only when the launcher accepts pinned shortcut requests, the
        // same check dispatchActionBarEvent makes before pinning.
        menu.findItem(R.id.shortcut).setVisible(sm.isRequestPinShortcutSupported());

        // When a helper exists the menu is handed to it and then cleared, so the items appear
        // through the helper instead of the standard options menu.
        ActionBarHelper actionBarHelper = ((SpayBaseActivity) getActivity()).getActionBarHelper();
        if(actionBarHelper != null){
            actionBarHelper.setOptionsMenu(menu, this, 10);
            actionBarHelper.setActionButtonVisible(true);
            menu.clear();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            WpLogger.logInfo(TAG, "onOptionItemsSelected : item is null");
        }
        dispatchActionBarEvent(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        WpLogger.logVerbose(TAG, "onCreateView");
        mView = inflater.inflate(R.layout.home_tile_fragment, container, false);
        mHomeModules = mView.findViewById(R.id.home_modules);
        mHomeModules.bindActivity(mActivity);

        // The flag is set here, once per view creation, and read by requestUserProfileIfNecessary
        // in onResume.
        checkUserProfileFromSamsungAccount();

        SpayCommonUtils.resetState();
        return mView;
    }

    @Override
    public void onResume() {
        SpayCommonUtils.logBigDataEvent("355");
        super.onResume();
        WpLogger.logInfo(TAG, "onResume");
        customizeActionBar();
        handleImportCard();

        requestUserProfileIfNecessary();
    }
}
