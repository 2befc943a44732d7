/*
 * Adapts the card screen state machine to the home tile flow, where a Home screen takes the place
 * of an empty or unfinished card list. showCardList and setCurrentScreen both fall back to
 * setHomeFragment. setHomeFragment redraws through updateView2 only when the Home fragment is
 * absent, hidden or not current, or when it is shown together with the List fragment.
 * initTransitions installs the screen table and numbers the screen that heads each row, and the
 * lifecycle hooks feed fixed event codes to goNextView.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;

import unnamed.StageConstants;
import unnamed.WpLogger;

public class MainScenarioManagerHomeTile extends MainScenarioManager {
    @Override
    public void showCardList() {
        int size = SpayCardManager.getInstance().getCards().size();
        WpLogger.logInfo("MainScenarioManagerHomeTile", " setCurrentFrag - " + size);
        // Goes Home unless List is already the current screen and at least one card exists; e.g.
        // with List current and 0 cards, Home is shown.
        if (this.currentScreen != MainScenarioManager.Screen.List || size <= 0) {
            setHomeFragment();
        } else {
            super.showCardList();
        }
    }

    @Override
    public void setCurrentScreen(int setTo) {
        int size = SpayCardManager.getInstance().getCards().size();
        // Before the stage reaches SETUP_DONE, or while there are no cards, every requested screen
        // is replaced by Home and setTo is ignored.
        if (prefs.getStage() < StageConstants.SETUP_DONE || size == 0) {
            WpLogger.logInfo("MainScenarioManagerHomeTile", " setCurrentFrag - inital start... " + setTo);
            setHomeFragment();
            return;
        }
        super.setCurrentScreen(setTo);
    }

    /**
     * True when Home needs redrawing: no Home fragment is registered, it is hidden, or Home is not
     * the current screen.
     */
    public final boolean isHomeFragmentStale() {
        Fragment fragmentHome = getFragment(MainScenarioManager.Screen.Home.name());
        boolean retVal = fragmentHome == null || fragmentHome.isHidden() || this.currentScreen != MainScenarioManager.Screen.Home;
        WpLogger.logInfo("MainScenarioManagerHomeTile", " isHomeFragNeedToBeUpdate : " + retVal);
        return retVal;
    }

    /**
     * True only when the List and Home fragments both exist and are visible at once, a state
     * setHomeFragment also treats as needing a redraw.
     */
    public final boolean isListAndHomeVisible() {
        Fragment fragmentHome = getFragment(MainScenarioManager.Screen.Home.name());
        Fragment fragmentList = getFragment(MainScenarioManager.Screen.List.name());
        boolean retVal = fragmentList != null && fragmentList.isVisible() && fragmentHome != null && fragmentHome.isVisible();
        WpLogger.logInfo("MainScenarioManagerHomeTile", " isListFragNHomeFragBothVisible : " + retVal);
        return retVal;
    }

    public final void setHomeFragment() {
        WpLogger.logInfo("MainScenarioManagerHomeTile", " setCurrentFrag(HOME)");
        if (isHomeFragmentStale() || isListAndHomeVisible()) {
            WpLogger.logInfo("MainScenarioManagerHomeTile", " setCurrentFrag(HOME) - visible fragment is not HOME. Update view now");
            // previousScreen is recorded only on this path. When Home is already showing,
            // currentScreen is set without touching previousScreen or the view.
            this.previousScreen = this.currentScreen;
            this.currentScreen = MainScenarioManager.Screen.Home;
            updateView2(true);
            return;
        }
        this.currentScreen = MainScenarioManager.Screen.Home;
    }

    @Override
    public void addBackStack(FragmentTransaction transaction) {
        // Pushes the previous screen's name as the back stack entry, except after action 5 (the
        // code onStop sends) or when landing on Home.
        if (this.lastAction != 5 && this.currentScreen != MainScenarioManager.Screen.Home) {
            transaction.addToBackStack(this.previousScreen.name());
            WpLogger.logInfo("MainScenarioManagerHomeTile", "addBackStack1 : " + this.previousScreen.name());
        }
    }

    @Override
    public boolean isReturningFromProvisioning() {
        // Besides the base class's own test, arriving at Home straight from ProvDone and having
        // List and Home visible together both count as a return from provisioning.
        if ((this.currentScreen == MainScenarioManager.Screen.Home && this.previousScreen == MainScenarioManager.Screen.ProvDone) || super.isReturningFromProvisioning() || isListAndHomeVisible()) {
            return true;
        }
        return false;
    }

    @Override
    public void initTransitions() {
        MainScenarioManager.Screen screen = MainScenarioManager.Screen.Home;
        this.currentScreen = screen;
        // Each row starts with a screen, followed by the screens it can lead to, with null marking
        // an empty slot. Home becomes the starting current screen.
        this.transitions = new MainScenarioManager.Screen[][]{new MainScenarioManager.Screen[]{screen, MainScenarioManager.Screen.List, MainScenarioManager.Screen.Detail, null, MainScenarioManager.Screen.ProvDone, null, MainScenarioManager.Screen.AddCardCN}, new MainScenarioManager.Screen[]{MainScenarioManager.Screen.List, MainScenarioManager.Screen.Detail, null, null, null, MainScenarioManager.Screen.Home, MainScenarioManager.Screen.Home}, new MainScenarioManager.Screen[]{MainScenarioManager.Screen.ProvSdkDone, null, null, null, null, MainScenarioManager.Screen.ProvDone, MainScenarioManager.Screen.ProvDone}, new MainScenarioManager.Screen[]{MainScenarioManager.Screen.ProvDone, null, null, null, null, MainScenarioManager.Screen.Home, MainScenarioManager.Screen.AddCardCN}, new MainScenarioManager.Screen[]{MainScenarioManager.Screen.Detail, null, null, null, null, MainScenarioManager.Screen.List, MainScenarioManager.Screen.List}, new MainScenarioManager.Screen[]{MainScenarioManager.Screen.AddCardCN, null, null, null, null, MainScenarioManager.Screen.Home, null}};
        MainScenarioManager.Screen[] values = MainScenarioManager.Screen.values();
        // Every screen's index is reset to -1 first, so a screen that heads no row keeps -1. Then
        // each row's first screen gets its row number, e.g. List gets 1 and AddCardCN gets 5.
        for (MainScenarioManager.Screen scr : values) {
            scr.setIndex(-1);
        }
        int i = 0;
        while (true) {
            MainScenarioManager.Screen[][] screenArr = this.transitions;
            if (i < screenArr.length) {
                screenArr[i][0].setIndex(i);
                i++;
            } else {
                return;
            }
        }
    }

    @Override
    public void onStop() {
        WpLogger.logInfo("MainScenarioManagerHomeTile", " lastCardRemoved : " + this.currentScreen);
        // From Detail, event 5 is applied here and once more below; from any other screen, it is
        // applied once.
        if (this.currentScreen == MainScenarioManager.Screen.Detail) {
            goNextView(5);
        }
        goNextView(5);
    }

    public MainScenarioManagerHomeTile(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onPause() {
        goNextView(6);
    }

    @Override
    public void onResume() {
        // Resume feeds event 1 to the transition logic; pause uses 6 and showDetail uses 4.
        goNextView(1);
    }

    @Override
    public void showDetail() {
        goNextView(4);
    }
}
