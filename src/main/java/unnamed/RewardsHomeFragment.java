/*
 * Builds the rewards home screen. It inflates the layout, creates the point, grade and history
 * card views and hands them to a RewardsCardsLayout. It also wires scrolling so the history card
 * refreshes at the bottom and a go-to-top button shows while the user scrolls down. onResume
 * registers a local broadcast receiver and the presenter's connection listener, and onPause
 * removes both, so refresh broadcasts only land while the screen is resumed. onCreateView sets the
 * presenter and fills every view field, so the other callbacks rely on it having run first.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.provider.ConnectionManager;
import com.samsung.android.samsungpay.gear.ui.rewards.global.rewardshome.cardview.AbstractGlobalRewardsCardView;

import java.lang.ref.WeakReference;

/**
 * Global rewards home screen showing the point, grade and history cards.
 */
public class RewardsHomeFragment extends MvpFragment<RewardsHomeView, RewardsPresenter> implements RewardsHomeView {
    public static final String TAG = RewardsHomeFragment.class.getSimpleName();

    /**
     * The inflated root; findMainView and every view lookup in onCreateView search inside it.
     */
    public View rootView;

    public RewardsCardsLayout cardAdapter;

    public RelativeLayout bluetoothLayout;

    public NestedScrollView scrollView;
    public ImageView goToTopButton;
    /**
     * Written by the scroll listener and read by the touch listener to decide whether to show or
     * hide the go-to-top button.
     */
    public boolean scrolled = false;
    public HideButtonHandler hideButtonHandler;

    public InternalBroadcastReceiver receiver;

    /**
     * No error dialog is created for errors raised by the low-level network layer.
     */
    @Override
    public SDialog createErrorDialog(Activity activity, ErrorCode code) {
        // The flag is true for the constants built with the one-argument constructor, the NETWORK
        // entries. For example, NETWORK_NO_NETWORK returns null here, while RWD_INVALID_USER,
        // built with false, goes to the superclass.
        if (code.isShowDialog()) {
            if (WpLogger.infoLogEnabled) {
                WpLogger.logInfo(TAG, "Don't show error dialog because error has occurred by low level network.");
            }
            return null;
        }

        return super.createErrorDialog(activity, code);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WpLogger.logInfo(TAG, "onCreateView");

        // The presenter is supplied here, because createPresenter returns null.
        setPresenter(new RewardsPresenter());

        rootView = inflater.inflate(R.layout.rewards_fragment_point_detail, container, false);

        bluetoothLayout = rootView.findViewById(R.id.rewards_bluetooth);
        // The banner is shown only while ConnectionManager reports no connection.
        // setBluetoothVisibility also overrides a view method, so it can change later.
        if (ConnectionManager.getInstance().isConnected()) {
            setBluetoothVisibility(View.GONE);
        } else {
            setBluetoothVisibility(View.VISIBLE);
        }

        View view = findMainView();
        // cardAdapter must exist before createCardViews runs, because that method calls
        // addCardOrder on it.
        cardAdapter = new RewardsCardsLayout((ViewGroup) view);
        // set SparseArray mapping cardType to CardView
        cardAdapter.setCardViews(createCardViews((ViewGroup) view));

        scrollView = rootView.findViewById(R.id.rewards_home_scroll_view);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener(){

            // The first non-zero offset seen. It is only assigned while still 0, so it keeps that
            // value and serves as the baseline for scrolling down.
            public int y = 0;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                View c = v.getChildAt(0);

                // At the bottom, scrollY equals child height minus viewport height; a 3000 px
                // child in a 1200 px viewport gives 1800.
                if(scrollY == c.getMeasuredHeight() - v.getMeasuredHeight()){
                    //bottom of scroll view
                    WpLogger.logInfo(TAG, "Bottom y : " + y);
                    cardAdapter.refreshHistoryCard();
                }
                boolean scrolledDown = false;
                // Trace: a first event at 40 sets y to 40 and scrolled stays false, and a later
                // 120 makes it true. Returning to 0 hides the button at once after clearing any
                // delayed hide.
                if(scrollY != 0 && y == 0) {
                    y = scrollY;
                } else if(scrollY == 0 && y != 0){
                    hideButtonHandler.removeMessages(0);
                    hideButtonHandler.sendEmptyMessage(0);
                }
                scrolledDown = (y != 0 && scrollY > y);
                scrolled = scrolledDown;
            }

        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only drag moves change the button. While scrolled down, the button is shown and
                // the pending hide is replaced by one 2000 ms away, so each move restarts the
                // delay; otherwise the button hides now.
                if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    if (scrolled) {
                        goToTopButton.setVisibility(View.VISIBLE);
                        hideButtonHandler.removeMessages(0);
                        hideButtonHandler.sendEmptyMessageDelayed(0, 2000);
                    } else {
                        hideButtonHandler.removeMessages(0);
                        hideButtonHandler.sendEmptyMessage(0);
                    }
                }
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls.
                return false;
            }
        });

        goToTopButton = rootView.findViewById(R.id.rewards_home_scroll_go_to_top);
        goToTopButton.setOnClickListener(this::onGoToTopClick);

        // Built after the listeners, which read this field only when events arrive. Handler's
        // no-argument constructor binds it to the looper of the thread running onCreateView.
        hideButtonHandler = new HideButtonHandler(goToTopButton);

        // Only created here; onResume registers it and onPause unregisters it.
        receiver = new InternalBroadcastReceiver();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with registerReceiver and registerConnectionListener in onResume, so broadcasts
        // and connection changes are handled only while the fragment is resumed.
        unregisterReceiver();
        getPresenter().unregisterConnectionListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        registerReceiver();
        getPresenter().registerConnectionListener();

        // Resumes the cards that onViewCreated paused.
        cardAdapter.resumeCards();

        getPresenter().closePaymentOperation();
        getPresenter().fetchMemberInfo();
        getPresenter().listPoliciesIfDue();
        // initialize runs only while the stored preferences say the user has not joined.
        if (!RewardsPrefs.getInstance(getActivity()).isJoined()) {
            getPresenter().initialize();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        WpLogger.logInfo(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        SpayCommonUtils.resetState();
        // Cards stay paused from view creation until onResume resumes them; the grade card is
        // refreshed meanwhile.
        cardAdapter.pauseCards();
        cardAdapter.refreshNGradeCard();
    }

    /**
     * Inflates the point, grade and history card views, keyed by card type,
     * and registers their order in the cards layout.
     */
    public final SparseArray<AbstractGlobalRewardsCardView> createCardViews(ViewGroup container) {
        SparseArray<AbstractGlobalRewardsCardView> map = new SparseArray<>();
        AbstractGlobalRewardsCardView pointView = (AbstractGlobalRewardsCardView) LayoutInflater.from(activity).inflate(R.layout.rewards_view_card_point, container,
                false);
        AbstractGlobalRewardsCardView gradeView = (AbstractGlobalRewardsCardView) LayoutInflater.from(activity).inflate(R.layout.rewards_view_card_ngrade, container,
                false);
        AbstractGlobalRewardsCardView historyView = (AbstractGlobalRewardsCardView) LayoutInflater.from(activity).inflate(R.layout.rewards_view_card_history, container,
                false);

        // Each type is both mapped to its view and appended to the layout's order, so the order is
        // point, grade, then history.
        map.put(RewardsCardsLayout.defaultCardType, pointView);
        cardAdapter.addCardOrder(RewardsCardsLayout.defaultCardType);
        map.put(RewardsCardsLayout.N_GRADE_CARD_TYPE, gradeView);
        cardAdapter.addCardOrder(RewardsCardsLayout.N_GRADE_CARD_TYPE);
        map.put(RewardsCardsLayout.HISTORY_CARD_TYPE, historyView);
        cardAdapter.addCardOrder(RewardsCardsLayout.HISTORY_CARD_TYPE);
        return map;
    }

    /**
     * Listens for the broadcasts that refresh the point/grade/history cards
     */
    public final void registerReceiver() {
        // Covers three actions, which InternalBroadcastReceiver handles in two different ways.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_rewards_points_updated");
        filter.addAction("com.samsung.android.samsungpay.gear.rewards.global.GRADE_CHANGED");
        filter.addAction("com.samsung.android.samsungpay.gear.rewards.global.REWARDS_UPDATE");
        LocalBroadcastHelper.getInstance(activity).registerReceiver(receiver, filter);
    }

    /**
     * Stops listening for the card refresh broadcasts
     */
    public final void unregisterReceiver() {
        LocalBroadcastHelper.getInstance(activity).unregisterReceiver(receiver);
    }

    public final View findMainView() {
        return rootView.findViewById(R.id.rewards_main_view);
    }

    @Override
    public void setBluetoothVisibility(int visibility) {
        // Posting to the UI thread lets callers on other threads change the banner's visibility.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bluetoothLayout.setVisibility(visibility);
            }
        });
    }

    @Override
    public void showEOSDialog() {
        WpLogger.logInfo(TAG, "showEOSDialog()");

        GlobalRewardsUtil.refreshEosState();
        GlobalRewardsUtil.showEosDialogIfNeeded(activity);
    }

    @Override
    public void showEnrollFailDialog() {
        WpLogger.logInfo(TAG, "showEnrollFailDialog()");

        // The second string is formatted into the first string's placeholder.
        String message = String.format(getResources().getString(R.string.rewards_enroll_fail_popup_msg), getResources().getString(R.string.rewards_enroll_fail_popup_msg2));

        GlobalRewardsUtil.showMessageDialog(activity, message);
    }

    @Override
    public RewardsPresenter createPresenter() {
        return null;
    }

    private void onGoToTopClick(View view) {
        scrollView.fullScroll(NestedScrollView.FOCUS_UP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For this request code, any result other than RESULT_OK finishes the host activity; other
        // codes only reach the superclass.
        if (requestCode == 5242881) {
            if (Activity.RESULT_OK != resultCode) {
                activity.finish();
            }
        }
    }

    /**
     * An inner class, so it can reach cardAdapter and activity from the enclosing fragment.
     */
    public class InternalBroadcastReceiver extends BroadcastReceiver {

        public InternalBroadcastReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (WpLogger.infoLogEnabled) {
                WpLogger.logInfo(TAG, "InternalBroadcastReceiver.onReceive(). Action: " + intent.getAction());
            }

            // REWARDS_UPDATE shows the end-service dialog and returns without refreshing; the two
            // other registered actions refresh all three cards.
            if (TextUtils.equals("com.samsung.android.samsungpay.gear.rewards.global.REWARDS_UPDATE", intent.getAction())) {
                WpLogger.logInfo(TAG, "onReceive RWD_UNSUPPORTED_VERSION");
                SDialog dialog = (new ErrorDialogFactory()).createEndServiceDialog(activity);
                if (dialog != null) {
                    dialog.show();
                }
                return;
            }

            cardAdapter.refreshCard(RewardsCardsLayout.defaultCardType);
            cardAdapter.refreshCard(RewardsCardsLayout.N_GRADE_CARD_TYPE);
            cardAdapter.refreshCard(RewardsCardsLayout.HISTORY_CARD_TYPE);
        }
    }

    /**
     * Static and holding only a WeakReference, so a queued message does not keep the button alive.
     * Any message hides the button, whatever its what value.
     */
    public static class HideButtonHandler extends Handler {
        public WeakReference<ImageView> button;

        public HideButtonHandler(ImageView button) {
            this.button = new WeakReference<>(button);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ImageView b = button.get();
            // The button may already have been collected, in which case the message does nothing.
            if (b != null) {
                b.setVisibility(View.GONE);
            }
        }
    }

}
