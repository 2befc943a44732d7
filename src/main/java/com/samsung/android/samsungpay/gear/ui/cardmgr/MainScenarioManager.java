/*
 * Keeps the card list and the current card of the payment UI, decides which screen comes next, and
 * shows that screen as a fragment in the activity's main container. A move starts either from an
 * action number looked up in a transition table (goNextView, handleBackPressed) or from a direct
 * request (showScreen, setCurrentScreen). Each move shifts currentScreen into previousScreen, and
 * updateView2 then maps the new screen to a fragment class and runs the transaction, choosing back
 * stack entries and animations per screen. The constructor must run first: it loads and masks the
 * card art, restores the current card from preferences and builds the table, whose row numbers are
 * stored on the shared enum constants. Bundles meant for the next screen are held as pending
 * values that the next move takes and clears.
 */
package com.samsung.android.samsungpay.gear.ui.cardmgr;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.error.UiErrorManager;
import com.samsung.android.samsungpay.gear.common.error.UiErrorMessageVO;
import com.samsung.android.samsungpay.gear.common.util.SpayImageUtils;
import com.samsung.android.samsungpay.gear.database.manager.CardArtManager;
import com.samsung.android.samsungpay.gear.database.manager.CardArtManagerFactory;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;
import com.samsung.android.samsungpay.gear.ui.home.addcard.GlobalAddCardFragmentCN;
import com.samsung.android.samsungpay.gear.ui.home.hometile.HomeTileFragmentLegacy;
import com.samsung.android.samsungpay.gear.ui.provisioning.ProvDoneFragment;
import com.samsung.android.samsungpay.gear.ui.provisioning.ProvSdkDoneFragment;

import java.util.ArrayList;

import unnamed.ActivityUtil;
import unnamed.ErrorCode2;
import unnamed.FeatureFlags3;
import unnamed.PropertyStore2;
import unnamed.ProgressDialog3;
import unnamed.RequestState;
import unnamed.SDialog;
import unnamed.StringUtils2;
import unnamed.ThemedFragment;
import unnamed.WpLogger;

/**
 * Holds the activity and its fragment manager until release; the List and Detail screens share one
 * card-list fragment, which is added under the List tag.
 */
public class MainScenarioManager {
    protected static final String CLASS_NAME = "MainScenarioManager";

    public FragmentActivity activity = null;
    /**
     * Action of the latest goNextView call, recorded even when no move follows; addBackStack
     * treats 5 (back) as a reason to add no back stack entry.
     */
    public int lastAction;

    /**
     * A position in cardList, not an enrollment id; getCurrentIndex and setCurrentIndex keep it
     * between 0 and size minus one, taking the size from the card manager's list.
     */
    public int currentCardIndex = 0;

    /**
     * One-shot bundles: setExtras fills both, and each take method returns its bundle once and
     * leaves null behind.
     */
    public Bundle pendingArgs = null;
    public Bundle pendingExtras = null;

    /**
     * Fragment last found by tag or created in updateView2; handleBackPressed offers the back key
     * to it first.
     */
    public Fragment currentFragment = null;

    public FragmentManager fragmentManager = null;


    public ProgressDialog3 loadingView = null;

    /**
     * Rows are indexed by Screen.index and columns by action number; initTransitions builds it.
     */
    public Screen[][] transitions;

    /**
     * The screen the manager is on or moving to; updateView2 puts previousScreen back here when
     * the fragment can't be made.
     */
    public Screen currentScreen = null;
    public Screen displayedScreen = null; // fragment that is showed on our view
    public Screen previousScreen = null;
    /**
     * Target found by the latest goNextView lookup, after any ProvDone to ProvSdkDone swap.
     */
    public Screen nextScreen = null;
    public void onStop() {
    }
	public PropertyStore2 prefs;
    /**
     * Snapshot taken from the card manager in the constructor and in refresh; it isn't reloaded
     * between those calls.
     */
    public ArrayList<CardInfoVO> cardList = null;

    public SpayCardManager cardManager = null;

    public Handler handler = new Handler();

    /**
     * Order matters: masking and restoring the enrollment id both need cardList, and
     * initTransitions sets the starting screen to List along with the table indexes that
     * goNextView reads.
     */
    public MainScenarioManager(FragmentActivity activity) {
        this.activity = activity;

        fragmentManager = activity.getSupportFragmentManager();
        loadingView = new ProgressDialog3(this.activity);

	   this.prefs = PropertyStore2.getInstance();

        cardManager = SpayCardManager.getInstance();
        cardList = cardManager.getCardList();
        checkCardMasking();

        // The index is restored before any screen is built, so the first list shows the card kept
        // in preferences.
        restoreCurrentEnrollId();

        initTransitions();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Stores the enrollment id of the card at the clamped current index, or "0" when there are no
     * cards, so restoreCurrentEnrollId can find that card by id even if its position has changed.
     */
    public void saveCurrentEnrollId() {
        String cardId = "0";

        if (cardList != null && !cardList.isEmpty()) {
            cardId = cardList.get(getCurrentIndex()).enrollmentId;
        }

        if (prefs != null) {
            prefs.setCurrentEnrollId(cardId);
        }
        WpLogger.logInfo(CLASS_NAME, "current enrollment id " + cardId + " saved to Pref");
    }

    /**
     * Clamps to the size of the card manager's list: with 3 cards, 5 becomes 2 and -2 becomes 0;
     * with no cards the upper clamp gives -1 and the lower one then 0.
     */
    public void setCurrentIndex(int index) {
        int count = SpayCardManager.getInstance().getCardList().size() - 1;
        if (index > count) {
            index = count;
        }
        if (index < 0) {
            index = 0;
        }
        WpLogger.logInfo(CLASS_NAME, "update current to " + index);
        currentCardIndex = index;
    }


    /**
     * Scans the whole list without stopping, so with duplicate ids the last match wins; a null or
     * unknown id selects index 0.
     */
    public void setCurrentCardId(String id) {
        int currentCardId = 0;

        if (id != null) {
            for (int i = 0; i < cardList.size(); i++) {
                if (StringUtils2.equalString(cardList.get(i).enrollmentId, id)) {
                    currentCardId = i;
                }
            }
        }

        currentCardIndex = currentCardId;
        WpLogger.logInfo(CLASS_NAME, "setCurrentCardId : " + currentCardId);
    }

    /**
     * 2 asks for the card list and 3 for a card's detail; any other value changes nothing.
     */
    public void setCurrentScreen(int id) {
        Fragment fragment = null;
        switch (id) {
            case 2:
                WpLogger.logInfo(CLASS_NAME, " setCurrentFrag(CARD_LIST)");

                fragment = getFragment(Screen.List.name());
                // Both modes live in the fragment tagged List, so when that fragment is already
                // visible only the screen state changes, and previousScreen keeps its old value.
                if (fragment == null || fragment.isHidden()) {
                    WpLogger.logInfo(CLASS_NAME, " setCurrentFrag(CARD_LIST) - visible fragment is not card list. Update view now");
                    previousScreen = currentScreen;
                    currentScreen = Screen.List;

                    // forceUpdate makes the transaction run even when the screen name is
                    // unchanged, as on the first call after construction, where previous and
                    // current are both List.
                    updateView2(true);

                } else {
					currentScreen = Screen.List;
                }
                break;

            case 3:
                WpLogger.logInfo(CLASS_NAME, " setCurrentFrag(CARD_DETAIL)");

                fragment = getFragment(Screen.List.name());
                if (fragment == null || fragment.isHidden()) {
                    WpLogger.logInfo(CLASS_NAME, " setCurrentFrag(CARD_DETAIL) - visible fragment is not card detail/list. Update view now");
                    previousScreen = currentScreen;
                    currentScreen = Screen.Detail;

                    updateView2(true);
                } else {
                    currentScreen = Screen.Detail;
                }
                break;
        }
    }


    /**
     * Animation ids are passed as enter, exit, pop enter and pop exit, with 0 meaning none. Only a
     * pop that leaves Home or List fades out; the default case is never reached with the six
     * current screens.
     */
    public void applyAnimations(FragmentTransaction ft) {
        switch (currentScreen) {
            case Detail:
            case ProvDone:
            case ProvSdkDone:
            case AddCardCN:
                ft.setCustomAnimations(0, 0, 0, 0);
                break;

            case Home:
            case List:
                ft.setCustomAnimations(0, 0, 0, R.animator.cardreceipt_fade_out);
                break;

            default:
                ft.setCustomAnimations(R.animator.cardreceipt_fade_in, 0, 0, R.animator.cardreceipt_fade_out);
                break;
        }
    }


    /**
     * eStatus isn't read; the error code comes from the state's payload, which must be an
     * ErrorCode2, and a null state or payload shows nothing.
     */
    public void showErrorMessage2(PaymentOperationStatus.EStatus eStatus, final RequestState state) {
        WpLogger.logAsVerbose(CLASS_NAME, "showErrorMessage()");
        if (state == null)
            return;

        final ErrorCode2 errorCode = (ErrorCode2) state.getPayload();

        if (errorCode == null)
            return;

        int code = errorCode.getCode();

        // The message is looked up on the calling thread, and the dialog work runs on the UI
        // thread.
        final UiErrorMessageVO errorMessage = UiErrorManager.getInstance().getErrorMessage(code);

        WpLogger.logAsVerbose(CLASS_NAME, "error code is " + errorCode.getCode());

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!ActivityUtil.isActivityInvalid(activity)) { // activity가 존재하지 않으면 dialog를 띄우지 않는다.
                    // UiErrorManager gets the first chance at the code; the dialog is built only
                    // when it returns false and a message resource exists, with 0 meaning none.
                    if (!UiErrorManager.getInstance().handleError(activity, errorCode.getCode())) {
                        if (errorMessage != null && errorMessage.getMsg() != 0) {
                            WpLogger.logAsVerbose(CLASS_NAME, "Dont follow commonError");
                            SDialog sDialog = new SDialog(activity);
                            if (errorMessage.getTitle() != 0) {
                                sDialog.setTitleRes(errorMessage.getTitle());
                            }
                            String errMsg = activity.getResources().getString(errorMessage.getMsg());

                            // With the flag on, the numeric code is appended, so code 1234 yields
                            // the message text followed by " (1234)".
                            if (FeatureFlags3.enabled) {
                                errMsg = errMsg + " (" + code + ")";
                            }

                            sDialog.setMessage(errMsg);
                        } else {
                            WpLogger.logAsVerbose(CLASS_NAME, "errMsg is null");
                        }
                    }
                }
            }
        });
    }

    /**
     * Turns currentScreen into a fragment transaction on the main container; nothing happens
     * unless both previousScreen and currentScreen are set.
     */
    public void updateView2(final boolean forceUpdate) {

        final Class<?> pointer = getScreenClass();
        try {

            // With no fragment class for the screen, the move is undone.
            if (pointer == null) {
                WpLogger.logInfo(CLASS_NAME, "don't update view");
                currentScreen = previousScreen;
                displayedScreen = currentScreen;
                return;
            }

            if (previousScreen != null && currentScreen != null) {

                WpLogger.logInfo(CLASS_NAME, "update View, " + previousScreen.name() + " -> " + currentScreen.name());

                // Staying on the same screen, or going from Detail back to List, needs no new back
                // stack state, since both cases keep one fragment.
                boolean replaceBackstack =
                        (currentScreen.name().equals(previousScreen.name()) ||
                                (previousScreen == Screen.Detail && currentScreen == Screen.List)) ?
                                false : true;

                // Without forceUpdate such a move only records the screen as shown; forceUpdate,
                // or having no screen shown yet, still lets the transaction run.
                if (!forceUpdate && displayedScreen != null && !replaceBackstack) {
                    displayedScreen = currentScreen;
                    return;
                }

                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                applyAnimations(ft);
                currentFragment = fragmentManager.findFragmentByTag(currentScreen.name());
                // Going from ProvDone to List clears the whole back stack and replaces the
                // container with the card list.
                if (isReturningFromProvisioning()) {

                    int count = fragmentManager.getBackStackEntryCount();

                    WpLogger.logInfo(CLASS_NAME, " back entry count is " + count);

                    // popBackStack is asynchronous, so each call only queues one pop; the loop
                    // queues one pop for each entry counted here.
                    for (int i = 0; i < count; i++) {
                        fragmentManager.popBackStack();
                    }
                    // A fragment found under the tag is reused only when it is of the screen's
                    // class.
                    if (currentFragment == null || !pointer.isInstance(currentFragment)) {
                        currentFragment = (Fragment) pointer.newInstance();
                    }
                    ft.replace(R.id.main_container, currentFragment, currentScreen.name());

                    try {
                        ft.commit();
                    } catch (IllegalStateException e) {
                        WpLogger.logInfo(CLASS_NAME, e.toString());
                    }

                } else if (shouldReplaceFragment()) { // normal
                    // Reached when popping restored no earlier copy of the screen; the tag lookup
                    // above is kept when it found a fragment.
                    if (currentFragment == null)
                        currentFragment = (Fragment) pointer.newInstance();

                    addBackStack(ft);
                    WpLogger.logInfo(CLASS_NAME, "replace mCurrentFrag " + currentScreen.name() + " / " + ((previousScreen == null) ? "null" : previousScreen.name()));

                    // The list fragment is told its mode before it is added; Detail goes under the
                    // List tag, so getFragment(List) finds the fragment in both modes.
                    if (currentScreen == Screen.List) {
                        ((CardListFragment) currentFragment).setDetailDisplayMode(false);
                        ft.replace(R.id.main_container, currentFragment, currentScreen.name());
                    } else if (currentScreen == Screen.Detail) {
                        ((CardListFragment) currentFragment).setDetailDisplayMode(true);
                        ft.replace(R.id.main_container, currentFragment, Screen.List.name());
                    } else {
                        ft.replace(R.id.main_container, currentFragment, currentScreen.name());
                    }

                    try {
                        ft.commit();
                    } catch (IllegalStateException e) {
                        WpLogger.logInfo(CLASS_NAME, e.toString());
                    }
                }
                // Also set when shouldReplaceFragment brought the screen back by popping, in which
                // case no transaction is committed.
                displayedScreen = currentScreen;
            }
        } catch (InstantiationException e) {
            // newInstance fails this way when the class can't be instantiated; the move is undone
            // and displayedScreen keeps its old value.
            WpLogger.logDebug(CLASS_NAME, "updateView() - InstantiationException occured");
            currentScreen = previousScreen;
        } catch (IllegalAccessException e) {
            WpLogger.logDebug(CLASS_NAME, "updateView() - IllegalAccessException occured");
            currentScreen = previousScreen;
        } catch (Exception e) {
            // Any other failure, such as a fragment of another class cast to CardListFragment,
            // also restores the previous screen.
            currentScreen = previousScreen;
            WpLogger.logDebug(CLASS_NAME, "updateView() - general exception occured - mCurrentFrag: " + currentScreen);
        }
    }


    /**
     * Entries are named after the screen being left, which is the name shouldReplaceFragment pops
     * to later. No entry is added for a back move or when moving onto List or Detail; since only
     * goNextView sets lastAction, a showScreen that follows a back move adds none either.
     */
    public void addBackStack(FragmentTransaction ft) {
        if (lastAction == 5) {// onBackPressed case

        } else if (currentScreen == Screen.List || currentScreen == Screen.Detail) {

        } else {
            ft.addToBackStack(previousScreen.name());
            WpLogger.logInfo(CLASS_NAME, "addBackStack1 : " + previousScreen.name());
        }
    }

    /**
     * Masks the art of each card not yet masked, writes the result over the art file, and marks
     * the card with masking state 1 so later calls skip it. Cards without an art URI are only
     * logged and stay unmasked, so the next call tries them again.
     */
    public void checkCardMasking() {
        WpLogger.logAsVerbose(CLASS_NAME, "checkCardMasking");
        StringBuilder builder = new StringBuilder();

        int i = 0;

        // Iterates over a copy of cardList, so the loop's length is fixed when it starts.
        ArrayList<CardInfoVO> list = new ArrayList<CardInfoVO>(cardList);

        for (; i < list.size(); i++) {

            CardArtManager cardArtManager = CardArtManagerFactory.getCardArtManager(list.get(i));

            if (list.get(i).maskingState == 1) {
                continue;
            }

            if (cardArtManager.getCardArtUri() == null) {
                builder.append("cardList.get(" + i + ").mCardArtUri is null");
                builder.append(" / ");
            } else {
                builder.append("cardList.get(" + i + ").mCardArtUri = " + cardArtManager.getCardArtUri());
                builder.append(" / ");

                Bitmap bitmap = SpayImageUtils.imageMasking(activity, R.drawable.pay_compapp_card_mask, 0, 0, cardArtManager.getCardArtUri());
                SpayImageUtils.saveBitmapFile(bitmap, cardArtManager.getCardArtUri());

                SpayCardManager.getInstance().updateMaskingState(list.get(i).enrollmentId, 1);
            }
        }
        // All findings go out as one verbose log line, joined with " / ".
        WpLogger.logAsVerbose(CLASS_NAME, builder.toString());
    }


    /**
     * Returns false only when a back stack entry for the current screen was popped and a fragment
     * with that screen's tag is then present, meaning the earlier screen came back from the stack.
     */
    public boolean shouldReplaceFragment() {
        boolean bShouldReplaceFragment = true;

        // An IllegalStateException from the pop, as after the activity has saved its state, leaves
        // the answer true.
        try {
            // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE: it pops down to and including
            // the latest entry with this name, which was added when this screen was last left.
            boolean isPop = fragmentManager.popBackStackImmediate(currentScreen.name(), 1);

            if (isPop) { // popped back to this screen; replace only if its fragment is missing

                if (isPop) {
                    if (getFragment(currentScreen.name()) != null) {
                        bShouldReplaceFragment = false;
                    } else {
                        bShouldReplaceFragment = true;
                    }
                }
            }
        } catch (IllegalStateException e) {
        }
        return bShouldReplaceFragment;
    }


    public int getCardCount() {
        if (cardList != null) {
            return cardList.size();
        } else {
            return 0;
        }
    }

    /**
     * Clamps against the card manager's list and writes the result back; an empty list gives 0, so
     * callers must check for an empty list before indexing, as saveCurrentEnrollId does.
     */
    public int getCurrentIndex() {
        int count = SpayCardManager.getInstance().getCardList().size();
        if (currentCardIndex > count - 1) {
            currentCardIndex = count - 1;
        }
        if (currentCardIndex < 0) {
            currentCardIndex = 0;
        }
        return currentCardIndex;
    }

    public String getPendingCardId() {
        return cardId;
    }

    /**
     * Enrollment id stored by setPendingCardId; reading it does not clear it.
     */
    public String cardId;

    /**
     * State (CardInfoVO.cardState) of the card the detail last loaded; the detail compares it with
     * its last drawn state.
     */
    public int cardStatus;

    public void setPendingCardId(String cardId) {
        this.cardId = cardId;
    }


    /**
     * Same scan as setCurrentCardId, using the id kept in preferences; with no prefs, no stored id
     * or no match, the first card becomes current.
     */
    public void restoreCurrentEnrollId() {
        String cardId = null;

        if (prefs != null) {
            cardId = prefs.getCurrentEnrollId();
        }

        int currentCardId = 0;

        if (cardId != null) {
            for (int i = 0; i < cardList.size(); i++) {
                if (StringUtils2.equalString(cardList.get(i).enrollmentId, cardId)) {
                    currentCardId = i;
                }
            }
        }

        currentCardIndex = currentCardId;
        WpLogger.logInfo(CLASS_NAME, "current id " + currentCardId + " get from Pref");
    }

    /**
     * List and Detail share one fragment class; null is returned only when currentScreen is null,
     * since every current Screen value has a case.
     */
    public Class<?> getScreenClass() {
        if (currentScreen == null)
            return null;

        switch (currentScreen) {
            case List:
            case Detail:
                return CardListFragment.class;
            case Home:
                return HomeTileFragmentLegacy.class;
            case ProvDone:
                return ProvDoneFragment.class;
            case ProvSdkDone:
                return ProvSdkDoneFragment.class;
            case AddCardCN:
                return GlobalAddCardFragmentCN.class;
        }

        return null;
    }


    public void setPendingArgs(Bundle args) {
        pendingArgs = args;
    }

    /**
     * Returns the bundle once; later calls get null until it is set again.
     */
    public Bundle takePendingArgs() {
        Bundle toReturn = pendingArgs;
        pendingArgs = null;
        return toReturn;
    }

    public void setPendingExtras(Bundle extras) {
        pendingExtras = extras;
    }

    public Bundle takePendingExtras() {
        Bundle toReturn = pendingExtras;
        pendingExtras = null;
        return toReturn;
    }

    /**
     * Looks up the next screen in the current screen's row by action. Screens with index -1, which
     * are Home and AddCardCN after initTransitions, never move this way.
     */
    public void goNextView(int action) {

        if (action >= 7 || currentScreen.getIndex() < 0) {
            return;
        }

        // Recorded before the lookup, so addBackStack still sees it during later showScreen calls.
        lastAction = action;

        // Example: on Detail (row 3), action 5 gives List; on List (row 0), action 2 gives
        // ProvDone.
        nextScreen = transitions[currentScreen.getIndex()][action];

        if (nextScreen == null) {
            return;
        }


            // Check if we have to modify nextFrag
        Bundle args = takePendingArgs();
        // Pending args are consumed by every move that finds a target, whether or not that target
        // is ProvDone.
        if (args != null) {
            if (args.getBoolean("activate_sp_from_sdk") && nextScreen == Screen.ProvDone) {
                nextScreen = Screen.ProvSdkDone;
            }
        }

        WpLogger.logVerbose(CLASS_NAME, "goNextView action : " + action + " / mCurrentFrag : " + currentScreen.name() + " / nextFrag : " + nextScreen.name());

        // isReadyToMove may leave new pending args for the next screen; it returns true in every
        // case.
        if (isReadyToMove(action) == false) {
            WpLogger.logInfo(CLASS_NAME, "isReadytoMove false");
            return;
        }
        WpLogger.logInfo(CLASS_NAME, "action: " + action + " Prev: " + previousScreen + " current: " + currentScreen + " next: " + nextScreen +
                " cur index:" + currentScreen.getIndex() + " top: " + displayedScreen);

        // The state changes before any view work; updateView2 restores previousScreen if the
        // fragment can't be made.
        previousScreen = currentScreen;
        currentScreen = nextScreen;
        // Detail and List share one fragment, so going from Detail to List only changes
        // displayedScreen and runs no transaction.
        if (previousScreen == Screen.Detail && nextScreen == Screen.List) {
            displayedScreen = nextScreen;

            return;
        }
        if (displayedScreen == nextScreen) {
            return;
        }
        // Posted to the UI thread, where updateView2(false) runs the fragment transaction.
        activity.runOnUiThread(updateViewTask);
    }

	

	/**
	 * Runs updateView2 without force, so a same-screen move whose screen is already shown is
	 * skipped.
	 */
	public Runnable updateViewTask = new Runnable() {
        @Override
        public void run() {
            updateView2(false);
        }
    };




    public ArrayList<CardInfoVO> getCardList() {
        return cardList;
    }

    public Screen getCurrentScreen() {
        return currentScreen;
    }


    /**
     * Hides the progress view, then shows the error from state for every type; eResult and type
     * are only logged.
     */
    public void handlePOError2(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus lastStatus, int type, RequestState state) {
        WpLogger.logAsVerbose(CLASS_NAME, "handlePOError(): status = " + eResult + " type " + type);

        if (loadingView != null) {
            loadingView.showProgress(false, 0);
        }

        switch (type) {
            default:
                showErrorMessage2(lastStatus, state);
        }
        if (state != null) {
            WpLogger.logAsVerbose(CLASS_NAME, "handlePOError(): getResultCode= " + state.getCode());
        }
    }

    /**
     * Must run before goNextView or handleBackPressed, which index the table by Screen.index; row
     * 0 has 6 entries and the other rows have 7.
     */
    public void initTransitions() {
        currentScreen = Screen.List; // initial screen

        transitions = new Screen[][]{
                // each row starts with its own screen; entry [action] is the next screen, action 5 being back
                {Screen.List, Screen.Detail, Screen.ProvDone, null, null, null},
                {Screen.ProvDone, null, null, null, null, Screen.List, Screen.List},
                {Screen.ProvSdkDone, null, null, null, null, Screen.ProvDone, Screen.ProvDone},
                {Screen.Detail, null, null, null, null, Screen.List, Screen.List}
        };

        // index is stored on the enum constants, so every manager shares it; resetting it to -1
        // first lets Home and AddCardCN, which have no row, keep -1, so goNextView ignores them.
        for (Screen s : Screen.values()) {
            s.setIndex(-1);
        }

        // Each row's first entry names its own screen, giving List 0, ProvDone 1, ProvSdkDone 2
        // and Detail 3.
        for (int i = 0; i < transitions.length; i++) {
            transitions[i][0].setIndex(i);
        }
    }

    public enum Screen {
        Home,
        List,
        Detail,
        ProvDone,
        ProvSdkDone,
        AddCardCN;

        /**
         * Row of this screen in the transition table, or -1 when it has none; initTransitions and
         * resetTransitionState set it.
         */
        public int index = -1;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * Stable number of the screen for saved state: its position in this enum, Home being 0.
         */
        public int getValue() {
            return ordinal();
        }
    }

    /**
     * Recomputes the enum indexes from this manager's table, as initTransitions does, without
     * changing currentScreen.
     */
    public void resetTransitionState() {
        for (Screen s : Screen.values()) {
            s.setIndex(-1);
        }

        for (int i = 0; i < transitions.length; i++) {
            transitions[i][0].setIndex(i);
        }
    }


    /**
     * Leaving Detail by back stores pending args with AllowAnimationOnce set to false, for
     * whichever screen takes them next; every action is allowed.
     */
    public boolean isReadyToMove(int action) {
        switch (currentScreen) {
            case Detail:
                if (action == 5) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("AllowAnimationOnce", false);
                    setPendingArgs(bundle);
                }
                return true;
        }
        return true;
    }

    /**
     * Only screens whose row has a back entry (ProvDone, ProvSdkDone, Detail) handle the key here;
     * List, Home and AddCardCN return false to the caller. The shown fragment, which must be a
     * ThemedFragment, gets the key first, and a true result from it stops the move.
     */
    public boolean handleBackPressed() {
        WpLogger.logInfo(CLASS_NAME, "onBackPressed(), mCurrentFrag.getValue() =" + currentScreen.getIndex());
        if (currentScreen.getIndex() >= 0 && transitions[currentScreen.getIndex()][5] != null) {
            WpLogger.logInfo(CLASS_NAME, "onBackPressed mCurrentFrag : " + currentScreen);

            if (currentFragment != null) {
                if (((ThemedFragment) currentFragment).onBackPressed()) {
                    return true;
                }
            }
            goNextView(5);
            return true;
        }
        return false;
    }

    /**
     * Call it once, after the last use of the manager: every method that reaches activity or
     * fragmentManager depends on them being set.
     */
    public void release() {
        activity = null;
        fragmentManager = null;
        loadingView.release();
        loadingView = null;
    }

    public void showDetail() {
        // Action 3 is looked up in the current screen's row, and the move happens only where that
        // entry is set.
        goNextView(3);
    }

    public void showCardList() {
        // Goes through setCurrentScreen(2), which redraws only when the list fragment is missing
        // or hidden.
        setCurrentScreen(2);
    }

    /**
     * True right after a back move from ProvDone to List, which makes updateView2 clear the back
     * stack; ProvSdkDone goes back to ProvDone instead, so it doesn't match.
     */
    public boolean isReturningFromProvisioning() {
        return currentScreen == Screen.List && previousScreen == Screen.ProvDone;
    }

    public Fragment getFragment(String name) {
        return findFragmentByTag(name);
    }

    public Fragment findFragmentByTag(String name) {
        return fragmentManager.findFragmentByTag(name);
    }


    public ArrayList<CardInfoVO> getCards() {
        return getCardList();
    }

    public int getCurrentPosition() {
        return getCurrentIndex();
    }

    public void setCurrentCardIndex(int index) {
        setCurrentIndex(index);
    }

    /**
     * Extras for the next screen: the transition reads them as pending args (for example
     * "activate_sp_from_sdk" before ProvDone), the card detail as pending extras.
     */
    public void setExtras(Bundle extras) {
        // The same bundle object fills both slots, so the move and the detail each read it once.
        setPendingArgs(extras);
        setPendingExtras(extras);
    }

    /**
     * The first screen for a request: 2 the card list, 3 a card's detail, anything else the
     * default start screen.
     */
    public void startScreen(int reqActivity) {
        WpLogger.logInfo(CLASS_NAME, "startScreen : " + reqActivity);
        // Any other value goes through showCardList, which is setCurrentScreen(2), so only 3 opens
        // the detail.
        if (reqActivity == 2 || reqActivity == 3) {
            setCurrentScreen(reqActivity);
        } else {
            showCardList();
        }
    }

    /**
     * Back to the start screen with the card list taken again from the card manager.
     */
    public void resetScreen() {
        WpLogger.logInfo(CLASS_NAME, "resetScreen from " + currentScreen);
        // The list is reloaded first, so the shown screen uses the new cards and a clamped index.
        refresh();
        showCardList();
    }

    public void showProvDone() {
        showScreen(Screen.ProvDone);
    }

    public void showAddCardCN() {
        showScreen(Screen.AddCardCN);
    }

    /**
     * Shows a screen that is not reached through the transition table. ProvDone becomes
     * ProvSdkDone when the pending args say provisioning was started from the SDK.
     */
    public final void showScreen(Screen target) {
        Bundle args = takePendingArgs();
        // Args are taken even when the target isn't ProvDone, so they never reach a later move.
        if (target == Screen.ProvDone && args != null && args.getBoolean("activate_sp_from_sdk")) {
            target = Screen.ProvSdkDone;
        }
        WpLogger.logInfo(CLASS_NAME, "showScreen : " + currentScreen + " -> " + target);
        previousScreen = currentScreen;
        currentScreen = target;
        // Forced, so the transaction runs even when the target is already the current screen.
        updateView2(true);
    }

    /**
     * Takes the card list again from the card manager, keeping the current index in range.
     */
    public void refresh() {
        // New cards are masked before use, and the index is clamped to the new size: with 2 cards
        // left, index 4 becomes 1.
        cardList = cardManager.getCardList();
        checkCardMasking();
        setCurrentIndex(currentCardIndex);
    }

    /**
     * Brings the shown screen in line with the card list: the list or detail with no card left
     * goes back to the start screen, any other pending screen change is shown.
     */
    public void updateView() {
        // Other cases use updateView2(false), which skips a move within the same screen, or from
        // Detail to List, once something is shown.
        if (getCardCount() == 0 && (currentScreen == Screen.List || currentScreen == Screen.Detail)) {
            showCardList();
            return;
        }
        updateView2(false);
    }

    /**
     * Shows the card at the current index in the card list and its detail, and keeps it as the
     * current card.
     */
    public void refreshCurrentCard() {
        // The preference is written before the view is touched, so the id is kept even when the
        // list fragment isn't shown.
        saveCurrentEnrollId();
        Fragment fragment = getFragment(Screen.List.name());
        // The list is updated only while its fragment is attached and has a view.
        if (fragment instanceof CardListFragment && fragment.isAdded() && fragment.getView() != null) {
            CardListFragment listFragment = (CardListFragment) fragment;
            // Receives the clamped index, not an enrollment id.
            listFragment.currentCardId = getCurrentIndex();
            listFragment.updateCardList();
        }
    }

    /**
     * Makes the card with this enrollment id the current card.
     */
    public void selectCard(String enrollmentId) {
        // An unknown id makes the first card current.
        setCurrentCardId(enrollmentId);
        refreshCurrentCard();
    }

    /**
     * Moves on from the current screen by the transition table, as goNextView: page 0 stays where
     * it is, page 1 goes from the home screen to the card list (as a tap on the home's card tile
     * does) and from the card list to the current card's detail, page 6 from the home screen to
     * adding a card.
     */
    public void moveToPage(final int page) {
        // The page is used unchanged as the action, so all of goNextView's checks and early
        // returns apply.
        goNextView(page);
    }

}
