/*
 * Shows the user's payment cards in a swipeable pager on the watch. From it the user can pick the
 * default card, write a blank card, view card details, or ask the connected phone to add a card.
 * CardFinder pushes card lists to onDataAvailable, which keeps only CREATED and WRITTEN cards and
 * posts them to dataHandler on the main looper. That handler refreshes the adapter, reacts to a
 * newly added card and scrolls to the remembered or default card. Local broadcasts received by
 * uiReceiver trigger list reloads, default-card results and the auto-select progress and
 * transaction dialogs, which DialogHandler shows and hides through messages 1, 2 and 3. The prompt
 * helpers share the activeDialog slot, and onDestroy releases dialogs, listeners, receivers and
 * the image cache.
 */
package com.samsung.android.samsungpay.gear.china.app;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;
import androidx.wear.widget.CircularProgressLayout;
import androidx.wear.widget.SwipeDismissFrameLayout;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.app.common.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.china.app.fw.receiver.AutoSelect;
import com.samsung.rtsm.transcard.TransCardDetailInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ActivityLauncher;
import unnamed.AppContextHolder;
import unnamed.AppLog;
import unnamed.ApduParser;
import unnamed.CardController;
import unnamed.CardDataListener;
import unnamed.CardFinder;
import unnamed.CardImageLoader;
import unnamed.CardInfo2;
import unnamed.CardPagerAdapter;
import unnamed.CardPagerListener;
import unnamed.CardSettings;
import unnamed.CardState;
import unnamed.CardUsageTracker;
import unnamed.DeviceUtils;
import unnamed.ImageCacheConfig;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.MessageHandler;
import unnamed.MessageSender;
import unnamed.NodeClientManager;
import unnamed.NodeTask;
import com.google.android.gms.tasks.OnSuccessListener;
import unnamed.PaymentCallbacks;
import unnamed.PaymentManager;
import unnamed.ResultNotifier;
import unnamed.SpayDialog;
import unnamed.TransactionDialog;
import unnamed.WatchLauncher;

/**
 * Implements CardDataListener so CardFinder can push card lists; onCreate registers the listener
 * and onDestroy removes it.
 */
public class CardActivity extends SpayBaseActivity implements CardDataListener {
    /**
     * Set only after the NFC settings screen has been started from the NFC dialog, and cleared in
     * onResume and onDestroy. It reads true only between leaving for settings and the next resume.
     */
    public static boolean resumedFromNfcSettings;
    public ViewPager2 cardListPager;
    public CardPagerAdapter cardAdapter;
    public RelativeLayout circularLayoutContainer;
    public CircularProgressLayout progressLayout;
    /**
     * Main-looper handler for the progress and transaction dialogs. It is created in onCreate, so
     * the request methods that post to it assume onCreate has already run.
     */
    public DialogHandler dialogHandler;
    /**
     * Auto-select progress dialog. It is non-null only between creation in DialogHandler and
     * dismissProgressDialog, and the dismiss requests check it before posting.
     */
    public AlertDialog progressDialog;
    public TransactionDialog transactionDialog;
    /**
     * Slot shared by the prompt helpers. Each helper closes and clears the previous dialog before
     * filling the slot, so only one of these prompts stays open at a time.
     */
    public SpayDialog activeDialog;
    public WatchLauncher watchLauncher;
    public CardController cardController;

    public CardImageLoader cardImageLoader;
    /**
     * Applies card lists posted by onDataAvailable on the main looper; while it is still null,
     * onDataAvailable drops the list.
     */
    public Handler dataHandler;
    /**
     * Kept apart from activeDialog so the NFC prompt is not closed when another prompt opens.
     */
    public SpayDialog nfcDialog;

    public SwipeDismissFrameLayout swipeDismissLayout;

    /**
     * Holds the START_FROM extra. The value "AutoSelect" wakes the screen, shows the activity over
     * the lock screen, finishes it on stop and makes it scroll to the default card.
     */
    public String startFrom;
    /**
     * AID from the last UI update broadcast. When a later list holds that card in CREATED state,
     * the handler prompts or shows a toast and then empties this field so the message appears
     * once.
     */
    public String currentCardAid;

    /**
     * Blank card whose write panel is open. showCardPanel sets it, any page change clears it, and
     * the panel button marks it WRITTEN.
     */
    public CardInfo2 pendingCard;

    /**
     * Static and volatile, so it is shared by all instances; it keeps a second auto-select default
     * change from starting while one is running.
     */
    public static volatile boolean isSwitchingCard;

    /**
     * Finishes the activity when the user swipes it away; initViews registers it, and back-button
     * dismissal is turned off there.
     */
    public SwipeDismissFrameLayout.Callback dismissCallback = new SwipeDismissFrameLayout.Callback() {
        @Override
        public void onDismissed(SwipeDismissFrameLayout layout) {
            AppLog.debug("CardActivity", "onDismissed");
            super.onDismissed(layout);
            finish();
        }
    };

    /**
     * Registered through LocalBroadcastManager, which delivers on the main thread, so it updates
     * views and the adapter directly.
     */
    public BroadcastReceiver uiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.info("CardActivity", "onReceive, action = " + intent.getAction());
            String action = intent.getAction();
            switch (action) {
                case "com.samsung.android.samsungpay.gear.china.app.ui.Card.action.BROADCAST_ACTION_UI_UPDATE":
                    // An empty or missing AID leaves the saved current card alone, but the list is
                    // still reloaded and the result arrives through onDataAvailable.
                    currentCardAid = intent.getStringExtra("CURRENT_CARD_AID");
                    if (!TextUtils.isEmpty(currentCardAid)) {
                        CardSettings.getInstance().setCurrentCardAid(currentCardAid);
                    }
                    CardFinder.getInstance().requestCardList(0);
                    break;
                case "com.samsung.android.samsungpay.gear.action.BROADCAST_ACTION_DEFAULT_CARD_UPDATE":
                    boolean result = intent.getBooleanExtra("extra_success", false);
                    PaymentManager.PaymentType paymentType = (PaymentManager.PaymentType) intent.getSerializableExtra("trigger_from");
                    // Only results from triggers other than USER_CLICK, such as AUTO_SELECT, are
                    // handled here, because setDefaultCardAndSendNoti reports USER_CLICK results
                    // through its own callback.
                    if (!paymentType.equals(PaymentManager.PaymentType.USER_CLICK))
                        if (result) { // operate success
                            cardAdapter.notifyDataSetChanged();
                            scrollToAutoSelectCard();
                        } else { // operate failed
                            AppLog.error("CardActivity", "operate default card failed");
                            showSetDefaultFailed();
                        }
                    break;
                // The four progress actions map onto DialogHandler message 2 and message 1. Show
                // posts 1, dismiss posts 2 at once, the delay variant posts 2 after 2500 ms, and
                // remove cancels a pending 2.
                case "ACTION_AUTO_SELECT_PROGRESS_SHOW":
                    requestShowProgress();
                    break;
                case "ACTION_AUTO_SELECT_PROGRESS_DISMISS":
                    requestDismissProgress();
                    break;
                case "ACTION_AUTO_SELECT_PROGRESS_DISMISS_DELAY":
                    requestDismissProgressDelayed();
                    break;
                case "ACTION_AUTO_SELECT_PROGRESS_REMOVE_DELAY":
                    removeDelayedDismiss();
                    break;
                case "action_show_transation_info":
                    // A missing amount or balance extra arrives as 0.
                    int amount = intent.getIntExtra("extra_amount", 0);
                    int balance = intent.getIntExtra("extra_balance", 0);
                    sendTransactionInfoMessage(amount, balance);
                    break;
            }
        }
    };

    /**
     * Asks the user to make an unwritten blank card the default before writing it. Confirming goes
     * through checkDefaultCardBeforeSet, which may ask again if the card's type differs from the
     * current default.
     */
    public final void showSetDefaultBeforeWriteDialog(final CardInfo2 card) {
        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }

        activeDialog = new SpayDialog(this, 1);
        activeDialog.setMessage(getString(R.string.set_default_card_before_write_blank_card));
        activeDialog.setPositiveButtonText(getString(R.string.card_activate));
        activeDialog.setCancelable(true);
        activeDialog.setListener(new SpayDialog.DialogListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onPositiveClick() {
                checkDefaultCardBeforeSet(card);
            }
        });
        activeDialog.show();
    }

    public final void showNfcSettingsDialog() {
        if (nfcDialog != null) {
            nfcDialog.dismiss();
            nfcDialog = null;
        }

        nfcDialog = new SpayDialog(this, 1);
        nfcDialog.setMessage(getString(R.string.using_watch_to_swipe_card_requires_you_to_turn_on_nfc));
        nfcDialog.setPositiveButtonText(getString(R.string.settings));
        nfcDialog.setListener(new SpayDialog.DialogListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onPositiveClick() {
                AppLog.info("CardActivity", "goto NFC Settings");
                // NEW_TASK is added before starting the system settings screen. The flag is set
                // only after startActivity returns, so when no settings activity exists it stays
                // false and the exception is only logged.
                Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                try {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    resumedFromNfcSettings = true;
                } catch (ActivityNotFoundException exception) {
                    AppLog.logException("CardActivity", exception);
                }
            }
        });
        nfcDialog.show();
    }

    /**
     * Plain notice with an OK button and no listener, shown when PaymentCallbacks reports that it
     * is busy.
     */
    public final void showWatchBusyDialog() {
        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }
        activeDialog = new SpayDialog(this, 1);
        activeDialog.setMessage(getString(R.string.watch_is_busy_try_again_in_a_moment));
        activeDialog.setPositiveButtonText(getString(R.string.ok));
        activeDialog.show();
    }

    /**
     * Shown when a request to the phone times out while a node is still connected; app_name is
     * inserted into the open_your_phone format string.
     */
    public final void showOpenPhoneDialog() {
        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }
        activeDialog = new SpayDialog(this, 1);
        activeDialog.setMessage(String.format(getString(R.string.open_your_phone), getString(R.string.app_name)));
        activeDialog.setPositiveButtonText(getString(R.string.ok));
        activeDialog.setListener(new SpayDialog.DialogListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onPositiveClick() {
                Intent intent = ResultNotifier.getLaunchIntent();

                // The ResultReceiver's no-argument Handler binds to the calling thread's looper,
                // here the UI thread, and the launch result is handed back to ResultNotifier with
                // this activity.
                ActivityLauncher.launch(getApplicationContext(), intent, new ResultReceiver(new Handler()) {
                    @Override
                    public void onReceiveResult(int resultCode, Bundle resultData) {
                        AppLog.info("CardActivity", "resultCode = " + resultCode);
                        ResultNotifier.onLaunchResult(CardActivity.this);
                    }
                });
            }
        });
        activeDialog.show();
    }

    /**
     * Paired with dismissCardPresenter; both do nothing until initViews has created
     * cardController.
     */
    public final void startRequestProgress() {
        if (cardController != null) {
            cardController.showProgress();
        }
    }

    /**
     * Two-button confirmation with a message from the caller; confirming sets the card as default,
     * and cancelling only closes the dialog.
     */
    public final void showReplaceDefaultCardDialog(final CardInfo2 card, String message) {
        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }
        activeDialog = new SpayDialog(this, 2);
        activeDialog.setMessage(message);
        activeDialog.setListener(new SpayDialog.DialogListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onNegativeClick() {
                activeDialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                setDefaultCardAndSendNoti(card);
            }
        });
        activeDialog.show();
    }

    @Override
    public boolean shouldFinishOnStop() {
        return TextUtils.equals(startFrom, "AutoSelect");
    }

    /**
     * Reports a failed default change, whether it came from the user's own request or from a
     * broadcast about another trigger.
     */
    public final void showSetDefaultFailed() {
        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }
        activeDialog = new SpayDialog(this, 1);
        activeDialog.setMessage(getString(R.string.set_default_card_failed));
        activeDialog.setPositiveButtonText(getString(R.string.ok));
        activeDialog.setListener(new SpayDialog.DialogListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
            }
        });
        activeDialog.show();
    }

    /**
     * Fills the card_state_created format string with the card's name.
     */
    public final void showCardCreatedToast(CardInfo2 card) {
        Toast.makeText(this, getString(R.string.card_state_created, card.getName()), Toast.LENGTH_SHORT).show();
    }

    /**
     * Offered after a non-blank card is added while no default exists. Either answer ends with the
     * created toast, but only confirming changes the default.
     */
    public final void showUseAsDefaultDialog(final CardInfo2 card) {
        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }
        activeDialog = new SpayDialog(this, 2);
        activeDialog.setMessage(getString(R.string.use_this_as_your_default_card));
        activeDialog.setListener(new SpayDialog.DialogListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onNegativeClick() {
                activeDialog.dismiss();
                showCardCreatedToast(card);
            }

            @Override
            public void onPositiveClick() {
                setDefaultCardAndSendNoti(card);
                showCardCreatedToast(card);
            }
        });
        activeDialog.show();
    }

    /**
     * Opens the write panel for a blank card and keeps the screen on. The 30-second ring restarts
     * itself when it finishes, so the panel stays up until its button is pressed. pendingCard is
     * recorded even if the panel layout is missing.
     */
    public final void showCardPanel(CardInfo2 card) {
        pendingCard = card;
        if (circularLayoutContainer != null) {
            circularLayoutContainer.setVisibility(View.VISIBLE);
            progressLayout.startTimer();
            cardListPager.clearFocus();
            setScreenOn(true);
        }
    }

    @Override
    public void onDataAvailable(List<CardInfo2> cardInfo2List) {
        // A null input yields an empty list, which the handler still applies, emptying the pager.
        List<CardInfo2> validCardList = new ArrayList<>();
        if (cardInfo2List != null) {
            for (CardInfo2 card : cardInfo2List) {
                if (card.getState() == CardState.CREATED.getValue() || card.getState() == CardState.WRITTEN.getValue()) {
                    validCardList.add(card);
                }
            }
        }
        AppLog.info("CardActivity", "onDataAvailable, data size = " + validCardList.size());
        // Posting to dataHandler moves the adapter update onto the main looper, whatever thread
        // CardFinder calls from.
        if (dataHandler != null) {
            Message msg = new Message();
            msg.obj = validCardList;
            dataHandler.sendMessage(msg);
        }
    }

    @Override
    public void finish() {
        AppLog.info("CardActivity", "finish");
        super.finish();
    }

    public static boolean isResumedFromNfcSettings() {
        return resumedFromNfcSettings;
    }

    /**
     * Acts only when started from AutoSelect, jumping without animation to the default card. Cards
     * fill the last pages of the adapter: with 5 items and 3 cards, the card at index 1 is page 5
     * - 3 + 1 = 3.
     */
    public final void scrollToAutoSelectCard() {
        ArrayList<CardInfo2> cardList = cardAdapter.getCardList();
        for (int i = 0; i < cardList.size(); i++) {
            CardInfo2 card = cardList.get(i);
            if (TextUtils.equals(startFrom, "AutoSelect") && cardAdapter.isDefaultCard(card.getAid())) {
                cardListPager.setCurrentItem(cardAdapter.getItemCount() - cardList.size() + i, false);
                break;
            }
        }
    }

    /**
     * Shows the progress view and asks PaymentCallbacks for the card's details. On success it
     * stores them in the adapter's detail map under the card's AID and redraws on the UI thread.
     * The progress view is hidden on either outcome.
     */
    public final void loadCardDetail(final CardInfo2 card) {
        startRequestProgress();
        PaymentCallbacks.getInstance().getCardDetailInfo(card.getAid(), 38, 1, new PaymentCallbacks.PaymentResultCallback() {
            @Override
            public void onFail(int resultCode, String resultMessage) {
                AppLog.debug("CardActivity", "getCardDetailInfo resultCode: " + resultCode + " resultMessage:" + resultMessage);
                dismissCardPresenter();
            }

            @Override
            public void onSuccess(Object result) {
                TransCardDetailInfo cardDetailInfo = (TransCardDetailInfo) result;

                runOnUiThread(() -> {
                    cardAdapter.getCardDetailMap().put(card.getAid(), cardDetailInfo);
                    cardAdapter.notifyDataSetChanged();
                    dismissCardPresenter();
                });
            }
        });
    }

    /**
     * Called from onStop. When auto-select is supported and enabled, it makes AutoSelect's AID the
     * payment default, unless that AID is already the default (compared ignoring case) or a switch
     * is running. Both callbacks clear AutoSelect's switching state and isSwitchingCard, so a
     * failed switch does not block later ones.
     */
    public final void autoSelectSetDefault() {
        if (!CardSettings.getInstance().isAutoSelectSupported() || !CardSettings.getInstance().isAutoSelectEnabled()) { // auto select off
            AppLog.info("CardActivity", "auto select is off");
            return;
        }

        // auto select on
        if (CardSettings.getInstance().getDefaultCardAid() != null &&
                CardSettings.getInstance().getDefaultCardAid().equalsIgnoreCase(AutoSelect.getDefaultAid())) {
            AppLog.info("CardActivity", "transit card is already default card");
            return;
        }

        if (isSwitchingCard) {
            AppLog.info("CardActivity", "card switching...");
            return;
        }
        isSwitchingCard = true;
        AutoSelect.updateAutoSwitching(true);
        PaymentManager.setDefaultCard(AutoSelect.getDefaultAid(), true, PaymentManager.PaymentType.AUTO_SELECT, new PaymentCallbacks.PaymentResultCallback() {
            @Override
            public void onFail(int resultCode, String resultMessage) {
                AppLog.info("CardActivity", "setDefaultCard onFail!");
                AutoSelect.updateAutoSwitching(false);
                isSwitchingCard = false;
            }

            @Override
            public void onSuccess(Object result) {
                AppLog.info("CardActivity", "setDefaultCard onSuccess!");
                AutoSelect.updateAutoSwitching(false);
                isSwitchingCard = false;
            }
        });
    }

    public final void dismissCardPresenter() {
        if (cardController != null) {
            cardController.dismissProgress();
        }
    }

    /**
     * Must run after setContentView because it looks up the pager, swipe layout and write panel
     * views. It also wires card clicks, page tracking, the panel button and the NFC check.
     */
    public final void initViews() {
        cardListPager = findViewById(R.id.cardlist_viewPager);
        cardController = new CardController(this);
        swipeDismissLayout = findViewById(R.id.cardlist_swipe_dismiss);

        cardAdapter = new CardPagerAdapter(this);
        cardAdapter.setListener(new CardPagerListener() {
            @Override
            public void onAddCardClick(final int cardType) {
                // Checks for connected nodes first. With at least one, the phone is asked to start
                // the add flow; with none, or if the query fails, showDefaultDialog is used.
                NodeTask nodeTask = NodeClientManager.getNodeClient(AppContextHolder.getContext()).getConnectedNodes();
                nodeTask.addOnSuccessListener((OnSuccessListener<List>) nodes -> {
                    AppLog.info("CardActivity", "nodes " + nodes);
                    if (nodes != null && nodes.size() > 0) {
                        sendLaunchAppNoti(cardType);
                    } else {
                        showDefaultDialog();
                    }
                });
                nodeTask.addOnFailureListener(e -> {
                    AppLog.info("CardActivity", "onFailure " + e.getMessage());
                    showDefaultDialog();

                });
            }

            @Override
            public void onCardDetailClick(CardInfo2 card) {
                // While a payment operation is running, a busy notice is shown instead of a second
                // request.
                if (PaymentCallbacks.getInstance().isBusy()) { /* watch is busy */
                    showWatchBusyDialog();
                } else {
                    loadCardDetail(card);
                }
            }

            @Override
            public void onCardClick(CardInfo2 card) {
                if (PaymentCallbacks.getInstance().isBusy()) { // card presenter is busy
                    showWatchBusyDialog();
                } else {
                    // A blank card not yet written must be the default before it is written. If it
                    // already is, the panel opens directly; otherwise the user is asked first.
                    // Every other card goes through the type check in checkDefaultCardBeforeSet.
                    if (card.isBlankCard() && card.getState() != CardState.WRITTEN.getValue()) {
                        if (!cardAdapter.isDefaultCard(card.getAid()))
                            showSetDefaultBeforeWriteDialog(card);
                        else
                            showCardPanel(card);
                    } else {
                        checkDefaultCardBeforeSet(card);
                    }
                }
            }
        });
        cardListPager.setAdapter(cardAdapter);
        cardListPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Any page change drops the pending blank card. Pages before the cards give a
                // negative index and are skipped: with 5 items and 3 cards, position 2 maps to
                // index 0 and position 1 to index -1.
                pendingCard = null;
                int cardListSize = cardAdapter.getCardList().size();
                int index = position - (cardAdapter.getItemCount() - cardListSize);
                if (index >= 0) {
                    String aid = cardAdapter.getCardList().get(index).getAid();
                    CardSettings.getInstance().setCurrentCardAid(aid);
                    AppLog.info("CardActivity", "onPageSelected position: " + position
                            + " currentAid:" + aid);
                }
            }
        });
        // Forces left-to-right paging so the swipe direction stays the same in right-to-left
        // locales.
        cardListPager.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        cardListPager.onRtlPropertiesChanged(View.LAYOUT_DIRECTION_LTR);

        circularLayoutContainer = findViewById(R.id.circular_layout_container);
        progressLayout = findViewById(R.id.circular_layout);
        // The ring restarts on finish, so the 30-second timer loops until the panel button stops
        // it.
        progressLayout.setOnTimerFinishedListener(CircularProgressLayout::startTimer);
        progressLayout.setTotalTime(TimeUnit.SECONDS.toMillis(30));

        circularLayoutContainer.setVisibility(View.GONE);

        final Button leftButton = findViewById(R.id.circular_layout_button);
        // Hides the panel, stops the timer, releases the screen and returns focus to the pager. A
        // pending blank card is then marked WRITTEN, pushed to CardFinder, recorded as used and
        // saved as the written card.
        leftButton.setOnClickListener(v -> {
            circularLayoutContainer.setVisibility(View.GONE);
            progressLayout.stopTimer();
            setScreenOn(false);
            cardListPager.requestFocus();
            if (pendingCard != null) {
                pendingCard.setState(CardState.WRITTEN.getValue());
                CardFinder.getInstance().updateCard(pendingCard);
                CardUsageTracker.recordWrittenCard(pendingCard.getAid());
                CardSettings.getInstance().setCardWritten(true);
                CardSettings.getInstance().setWrittenCardAid(pendingCard.getAid());
            }
        });
        // Indicator shown while the phone is asked to add a card. A new card list or the timeout
        // path closes it, and its callback does nothing.
        if (watchLauncher == null) {
            watchLauncher = new WatchLauncher(this);
            watchLauncher.setCallback(() -> {
            });
        }
        swipeDismissLayout.setSwipeable(true);
        // The back button does not dismiss the screen; only a swipe reaches dismissCallback.
        swipeDismissLayout.setBackButtonDismissible(false);
        swipeDismissLayout.addCallback(dismissCallback);
        // Prompts at once when NFC is off. Because this runs on every creation, the prompt returns
        // whenever the activity is recreated with NFC still off.
        if (!ResultNotifier.isNfcEnabled()) {
            showNfcSettingsDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.info("CardActivity", "onCreate");
        setContentView(R.layout.activity_card_cn);
        initViews();
        startFrom = getIntent().getStringExtra("START_FROM");
        // An activity started by auto-select may wake the display and appear over the lock screen.
        if (TextUtils.equals(startFrom, "AutoSelect")) {
            setTurnScreenOn(true);
            setShowWhenLocked(true);
        }

        CardFinder.getInstance().addListener(this);
        // Applies each filtered list to the adapter, then reacts to the newly added card and picks
        // the page to show. It returns false in every path.
        dataHandler = new Handler(Looper.getMainLooper(), msg -> {
            if (cardAdapter == null) {
                return false;
            }
            ArrayList<CardInfo2> cardList = (ArrayList<CardInfo2>) msg.obj;
            if (cardList == null) {
                return false;
            }
            cardAdapter.setCardList(cardList);
            cardAdapter.notifyDataSetChanged();

            for (int i = 0; i < cardList.size(); i++) {
                CardInfo2 card = cardList.get(i);
                // If the card named by the last UI update is still CREATED, the default prompt
                // appears when no default exists and the card is not blank; otherwise a toast
                // appears. Clearing currentCardAid stops a repeat, while a card in another state
                // leaves it set.
                if (TextUtils.equals(currentCardAid, card.getAid())) {
                    if (card.getState() == CardState.CREATED.getValue()) { // just add one card
                        if (TextUtils.isEmpty(CardSettings.getInstance().getDefaultCardAid()) && !card.isBlankCard()) {
                            showUseAsDefaultDialog(card);
                        } else {
                            showCardCreatedToast(card);
                        }
                        currentCardAid = "";
                    }
                    break;
                }
            }
            // The target is the current card, or the default card in auto-select mode. With no AID
            // it is the first card page, itemCount minus list size; an AID absent from the list
            // leaves the pager where it is.
            String currentDefaultAid = CardSettings.getInstance().getCurrentCardAid();
            if (TextUtils.equals(startFrom, "AutoSelect")) {
                currentDefaultAid = CardSettings.getInstance().getDefaultCardAid();
            }
            if (!TextUtils.isEmpty(currentDefaultAid)) {
                for (int i = 0; i < cardList.size(); i++) {
                    if (TextUtils.equals(currentDefaultAid, cardList.get(i).getAid())) {
                        cardListPager.setCurrentItem(cardAdapter.getItemCount() - cardList.size() + i, false);
                        break;
                    }
                }
            } else if (cardList.size() > 0) {
                cardListPager.setCurrentItem(cardAdapter.getItemCount() - cardList.size(), false);
            }
            // A fresh list closes the launcher indicator opened by sendLaunchAppNoti.
            if (watchLauncher != null && watchLauncher.isShowing()) {
                watchLauncher.dismiss();
            }

            return false;
        });

        AppLog.info("CardActivity", "mStartFrom = " + startFrom);
        dialogHandler = new DialogHandler(Looper.getMainLooper());

        // When auto-select is on, the progress dialog covers the switch; when it is off, the
        // adapter shows its auto-select hint instead.
        if (TextUtils.equals(startFrom, "AutoSelect")) {
            if (CardSettings.getInstance().isAutoSelectSupported() && CardSettings.getInstance().isAutoSelectEnabled()) { // auto select on
                dialogHandler.showProgressDialog();
            } else {
                cardAdapter.setAutoSelectHint(true);
            }
        }
        // The memory-cache share is set to 0.25 through the builder, and the loader is sized to
        // the normal card width and height.
        ImageCacheConfig.Builder cacheBuilder = new ImageCacheConfig.Builder(this, "image_cache");
        cacheBuilder.setMemCacheSizePercent(0.25f);

        cardImageLoader = new CardImageLoader(this,
                getResources().getDimensionPixelSize(R.dimen.card_width_normal),
                getResources().getDimensionPixelSize(R.dimen.card_height_normal));
        cardImageLoader.addImageCache(cacheBuilder);
        cardAdapter.setImageLoader(cardImageLoader);
        registerReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.info("CardActivity", "onDestroy");

        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }

        if (watchLauncher != null) {
            watchLauncher.dismiss();
            watchLauncher = null;
        }
        if (nfcDialog != null) {
            nfcDialog.dismiss();
            nfcDialog = null;
        }
        if (transactionDialog != null) {
            transactionDialog.dismiss();
            transactionDialog = null;
        }
        if (progressLayout != null) {
            progressLayout.stopTimer();
        }

        if (dialogHandler != null) {
            dialogHandler.dismissProgressDialog();
            // Passing null removes every queued message, including a delayed dismiss posted 2500
            // ms earlier, so none runs after destruction.
            dialogHandler.removeCallbacksAndMessages(null);
        }
        dismissCardPresenter();

        CardFinder.getInstance().removeListener(this);
        unregisterReceivers();

        cardImageLoader.closeCache();
        resumedFromNfcSettings = false;
        AutoSelect.setDialogShowing(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.info("CardActivity", "onPause");

        cardImageLoader.setPauseWork(false);
        cardImageLoader.setExitTasksEarly(true);
        cardImageLoader.flushCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.info("CardActivity", "onResume");
        resumedFromNfcSettings = false;
        cardImageLoader.setExitTasksEarly(false);
        cardAdapter.notifyDataSetChanged();

        ArrayList<CardInfo2> list = cardAdapter.getCardList();
        if (list != null && list.isEmpty()) {
            CardFinder.getInstance().requestCardList(0);
        }
        if (TextUtils.equals(startFrom, "AutoSelect")) {
            // In auto-select mode the keep-screen-on state is released once the activity is in
            // front.
            setScreenOn(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.info("CardActivity", "onStop");
        autoSelectSetDefault();
    }

    /**
     * Cancels a pending delayed dismiss, message 2, so the progress dialog stays open.
     */
    public void removeDelayedDismiss() {
        if (dialogHandler.hasMessages(2)) {
            dialogHandler.removeMessages(2);
        }
    }

    /**
     * Compares the current default's type, door key 101 or transit 102, with the chosen card's
     * type. With no default, or the same type, the card is set at once. For example, if the
     * default is a door key and the user picks a transit card, 101 differs from 102, so the
     * door-key replacement message is shown first.
     */
    public final void checkDefaultCardBeforeSet(CardInfo2 card) {
        String currentDefaultCard = CardSettings.getInstance().getDefaultCardAid();
        AppLog.debug("CardActivity", "currentDefaultCard = " + currentDefaultCard);
        if (!TextUtils.isEmpty(currentDefaultCard)) {
            // 101: door key, 102: transit card
            int type = ApduParser.isDoorKeyAid(currentDefaultCard)
                    ? 101 : 102;
            if (type != card.getCardType()) {
                String replacedText = getString(R.string.replace_door_default_card);
                if (type == 102) {
                    replacedText = getString(R.string.replace_transit_default_card);
                }
                showReplaceDefaultCardDialog(card, replacedText);
                return;
            }
        }

        setDefaultCardAndSendNoti(card);
    }

    /**
     * Only posts when a progress dialog exists; DialogHandler handles message 2 by dismissing it.
     */
    public void requestDismissProgress() {
        if (progressDialog != null) {
            dialogHandler.sendMessage(Message.obtain(dialogHandler, 2));
        }
    }

    /**
     * Same as requestDismissProgress after 2500 ms; removeDelayedDismiss can still cancel it
     * before it runs.
     */
    public void requestDismissProgressDelayed() {
        if (progressDialog != null) {
            dialogHandler.sendMessageDelayed(Message.obtain(dialogHandler, 2), 2500L);
        }
    }

    /**
     * Card type 102 sends the transit add request and 101 sends the door-key request. Any other
     * type sends nothing and shows no launcher indicator.
     */
    public final void sendLaunchAppNoti(int cardType) {
        String type = "";
        if (cardType == 102) {
            type = "cn_add_transit_card";
        } else if (cardType == 101) {
            type = "cn_add_door_key";
        }
        if (!TextUtils.isEmpty(type)) {
            MessageSender messageSender = MessageSender.getInstance();
            messageSender.sendMessage(type, 5000, new MessageHandler.MessageListener("CardActivity") {
                @Override
                public void onError(String errorCode, Object o) {
                    AppLog.info("CardActivity", "sendLaunchAppNoti onError: " + errorCode);
                    // Only a connection timeout is handled. The node check then chooses between
                    // asking the user to open the phone and showDefaultDialog, and closes the
                    // launcher indicator.
                    if ("ERROR_GEAR_CONNECTION_TIME_OUT".equals(errorCode)) {
                        // Skipped once the activity has gone, since the dialogs need a live
                        // window.
                        if (DeviceUtils.isActivityAlive(CardActivity.this)) {
                            NodeTask nodeTask = NodeClientManager.getNodeClient(AppContextHolder.getContext()).getConnectedNodes();
                            nodeTask.addOnSuccessListener((OnSuccessListener<List>) nodes -> {
                                AppLog.info("CardActivity", "nodes " + nodes);
                                if (nodes != null && nodes.size() > 0) {
                                    showOpenPhoneDialog();
                                } else {
                                    showDefaultDialog();
                                }
                                if (watchLauncher != null && watchLauncher.isShowing()) {
                                    watchLauncher.dismiss();
                                }
                            });
                            nodeTask.addOnFailureListener(e -> {
                                AppLog.info("CardActivity", "onFailure " + e.getMessage());
                                showDefaultDialog();
                            });
                        }
                    }
                }

                @Override
                public void onSuccess(Object o) {
                }
            });
            // The indicator is shown right after the request is sent.
            if (watchLauncher != null) {
                watchLauncher.show();
            }
        }
    }

    /**
     * Posts a show request unless a dialog is already showing; showProgressDialog checks again
     * because several requests may be queued.
     */
    public void requestShowProgress() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            dialogHandler.sendMessage(Message.obtain(dialogHandler, 1));
        }
    }

    public final void sendTransactionInfoMessage(int amount, int balance) {
        // Amount and balance travel in the message bundle, so the transaction dialog is built on
        // the handler's looper.
        Message msg = Message.obtain(dialogHandler, 3);
        Bundle bundle = new Bundle();
        bundle.putInt("extra_amount", amount);
        bundle.putInt("extra_balance", balance);
        msg.setData(bundle);
        dialogHandler.sendMessage(msg);
    }

    /**
     * Shows progress, then sets the card as default with USER_CLICK and handles the outcome on the
     * UI thread. Failure shows the failed dialog; success clears the auto-select hint, redraws,
     * opens the panel for an unwritten blank card and notifies AutoSelect. Progress is hidden in
     * both cases.
     */
    public final void setDefaultCardAndSendNoti(final CardInfo2 card) {
        final String aid = card.getAid();
        startRequestProgress();
        PaymentManager.setDefaultCard(aid, true, PaymentManager.PaymentType.USER_CLICK, new PaymentCallbacks.PaymentResultCallback() {
            @Override
            public void onFail(int resultCode, String resultMessage) {
                AppLog.debug("CardActivity", "setDefaultCardAndSendNoti onFail: " + resultCode);
                runOnUiThread(() -> {
                    showSetDefaultFailed();
                    dismissCardPresenter();
                });
            }

            @Override
            public void onSuccess(Object result) {
                runOnUiThread(() -> {
                    cardAdapter.setAutoSelectHint(false);
                    cardAdapter.notifyDataSetChanged();
                    dismissCardPresenter();
                    if (card.isBlankCard() && card.getState() != CardState.WRITTEN.getValue()) {
                        showCardPanel(card);
                    }
                    AutoSelect.onDefaultCardSet();
                    AppLog.debug("CardActivity", "setDefaultCardAndSendNoti onSuccess");
                });
            }
        });
    }

    /**
     * Runs on the main looper. Message 1 shows the auto-select progress dialog, 2 dismisses it and
     * 3 shows a transaction dialog; 1 and 3 are skipped once the activity is no longer alive.
     */
    public class DialogHandler extends Handler {

        public DialogHandler(Looper looper) {
            super(looper);
        }

        public final void dismissProgressDialog() {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        /**
         * Builds the dialog only when auto-select is on and none is showing. Dismissing it
         * restores AutoSelect's hint on the adapter, redraws, scrolls to the default card and
         * clears the showing flag, which is set right after show().
         */
        public final void showProgressDialog() {
            String log = "Auto select is off";
            if (CardSettings.getInstance().isAutoSelectSupported() && CardSettings.getInstance().isAutoSelectEnabled()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(CardActivity.this);
                builder.setView(R.layout.cn_auto_select_progress);
                builder.setCancelable(true);
                progressDialog = builder.create();
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.black);
                progressDialog.setOnDismissListener(dialog -> {
                    cardAdapter.setAutoSelectHint(AutoSelect.autoSelectHint);
                    cardAdapter.notifyDataSetChanged();
                    scrollToAutoSelectCard();
                    AutoSelect.setDialogShowing(false);
                });
                progressDialog.show();
                AutoSelect.setDialogShowing(true);
                log = "showDialog = true";
            }
            AppLog.info("CardActivity", log);
        }

        public final void showTransactionDialog(int amount, int balance) {
            // A newer transaction closes any open transaction dialog before showing its own.
            if (transactionDialog != null && transactionDialog.isShowing()) {
                transactionDialog.dismiss();
            }
            transactionDialog = new TransactionDialog(CardActivity.this, amount, balance);
            transactionDialog.show();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    AppLog.info("CardActivity", "show progress");
                    if (DeviceUtils.isActivityAlive(CardActivity.this)) {
                        showProgressDialog();
                    } else {
                        AppLog.warn("CardActivity", "activity is not alive");
                        return;
                    }
                    break;
                case 2:
                    AppLog.info("CardActivity", "dismiss progress");
                    dismissProgressDialog();
                    break;
                case 3:
                    AppLog.info("CardActivity", "show transaction info");
                    Bundle bundle = msg.getData();
                    if (DeviceUtils.isActivityAlive(CardActivity.this)) {
                        showTransactionDialog(bundle.getInt("extra_amount"), bundle.getInt("extra_balance"));
                    } else {
                        AppLog.warn("CardActivity", "activity is not alive");
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void registerReceivers() {
        // Registers uiReceiver for the seven local actions on the app context; an exception is
        // only printed, leaving the activity without these updates.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.samsung.android.samsungpay.gear.china.app.ui.Card.action.BROADCAST_ACTION_UI_UPDATE");
            intentFilter.addAction("com.samsung.android.samsungpay.gear.action.BROADCAST_ACTION_DEFAULT_CARD_UPDATE");
            intentFilter.addAction("ACTION_AUTO_SELECT_PROGRESS_SHOW");
            intentFilter.addAction("ACTION_AUTO_SELECT_PROGRESS_DISMISS");
            intentFilter.addAction("ACTION_AUTO_SELECT_PROGRESS_DISMISS_DELAY");
            intentFilter.addAction("ACTION_AUTO_SELECT_PROGRESS_REMOVE_DELAY");
            intentFilter.addAction("action_show_transation_info");
            LocalBroadcastManager.getInstance(AppContextHolder.getContext())
                    .registerReceiver(uiReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterReceivers() {
        // Called from onDestroy as the counterpart of registerReceivers; errors are printed and
        // otherwise ignored.
        try {
            LocalBroadcastManager.getInstance(AppContextHolder.getContext())
                    .unregisterReceiver(uiReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
