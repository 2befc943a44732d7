/*
 * Shows the transaction history of one card in a list. onCreateView refreshes the shared card
 * list, picks the card at cardIndex, builds the header text and creates the adapter. Under the
 * FEATURE_ENABLE_SOLARIS_CARD flag it also makes part of the header a link, and wires item clicks
 * that open a receipt screen. With that flag it fetches a toggle from ToggleViewModel;
 * onLoadingChanged then either shows the list and registers changeReceiver, or shows the empty
 * view. refreshTransactionList reloads receipts from transactionRepository, filters them by mode
 * and binds them to the adapter. changeReceiver calls it again on database action 802.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;
import com.samsung.android.samsungpay.gear.ui.cardmgr.receipt.SpayPayCardReceiptActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CardTransactionsFragment extends BaseFragment2 {


    /**
     * The list bound to the adapter, indexed by list position in openReceipt and getTransactionId.
     * Without the flag refreshTransactionList replaces it; with the flag it is cleared and
     * refilled in place.
     */
    public ArrayList<ReceiptInfoVO> receipts;


    /**
     * Set from the activity's intent extra only under the flag. It picks the adapter type, the
     * filtering in refreshTransactionList and the analytics codes, and it is passed on to the
     * receipt screen.
     */
    public boolean onlyAccountTransactions = false;
    public ToggleViewModel viewModel;

    /**
     * Only action 802 triggers a refresh; other positive ids are just logged. A missing bundle is
     * ignored, and a missing actionID reads as 0 and is ignored too.
     */
    public BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getBundleExtra("data");
            if (data != null) {
                int actionId = data.getInt("actionID");
                if (actionId > 0) {
                    WpLogger.logInfo("SpayCardTransactionsFragment", "broadcast from DB. action : " + actionId);
                    if (actionId == 802) {
                        CardTransactionsFragment.this.refreshTransactionList();
                    }
                }
            }
        }
    };


    /**
     * Runs on the main thread with the fetched toggle. True shows the list, reloads it and starts
     * listening for SpayCardManager.CHANGED; false shows the empty view and registers nothing.
     */
    private void onLoadingChanged(Boolean enable) {
        setLoading(false);

        if(enable) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            refreshTransactionList();

            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.samsung.android.samsungpay.gear.action.SpayCardManager.CHANGED");
            LocalBroadcastManager.getInstance(activity).registerReceiver(changeReceiver, intentFilter);
        }
        else {

            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
    /**
     * Only clears the loading state; the views keep whatever visibility refreshTransactionList
     * left.
     */
    private void onError(Throwable t) {
        setLoading(false);
    }

    /**
     * Repeated clicks are dropped, and so are clicks while the activity is gone or finishing. The
     * analytics pair depends on the mode, and the list position goes straight to openReceipt.
     */
    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        if (ClickGuard.isRepeatedClick(view, false)) {
            return;
        }

        WpLogger.logVerbose("SpayCardTransactionsFragment", "setOnItemClickListener() : position : " + position);

        final Activity activity = this.activity;
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        if(onlyAccountTransactions) {
            SpayCommonUtils.logBigData("DE028", "DE104", -1L, null);
        }
        else {
            SpayCommonUtils.logBigData("DE022", "DE081", -1L, null);
        }

        openReceipt(position, null);
    }


    /**
     * The transaction id sent to the receipt screen comes from receipts at position via
     * getTransactionId. The method returns early when the list is empty or position is greater
     * than its size.
     */
    public void openReceipt(int position, String transactionId) {
        int size = 0;
        if (receipts != null) {
            size = receipts.size();
        }
        if(size == 0 || size < position) {
            return;
        }

        Bundle extras = new Bundle();
        extras.putString(ReceiptConstants.cardIdKey, getCardEnrollmentId());
        extras.putString(ReceiptConstants.transactionIdKey, getTransactionId(position));
        // The same enrollment id is sent under two keys, ReceiptConstants.cardIdKey and
        // "ReqEnrollmentId".
        extras.putString("ReqEnrollmentId", getCardEnrollmentId());
        extras.putBoolean("transactionshistoryonlyaccounttransaction", this.onlyAccountTransactions);

        Intent intent = new Intent();
        intent.putExtras(extras);
        intent.setClass(activity, SpayPayCardReceiptActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // CLEAR_TOP closes any activities that sit above an existing receipt activity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Returns null when card was never set, for example when onCreateView returned early on an
     * empty card list.
     */
    public String getCardEnrollmentId() {
        String enrollmentID = null;
        if (card != null) {
            enrollmentID = card.enrollmentId;
        }

        WpLogger.logAsVerbose("SpayCardTransactionsFragment", "getCardEnrollmentID() : enrollmentID = " + enrollmentID);

        return enrollmentID;
    }

    /**
     * Returns null only when receipts is null. Otherwise position must be between 0 and size-1, or
     * ArrayList.get throws.
     */
    public String getTransactionId(int position) {
        String transactionId = null;
        if (receipts != null) {
            transactionId = receipts.get(position).transactionId;
            WpLogger.logAsVerbose("SpayCardTransactionsFragment", "transactionId : " + transactionId);
        }
        return transactionId;
    }

    public void refreshTransactionList() {
        // The adapter is created in onCreateView, so a broadcast or toggle result that arrives
        // before that does nothing here.
        if (adapter == null) {
            return;
        }

        WpLogger.logAsVerbose("SpayCardTransactionsFragment", "invalidateDetailListView()");

        listView.setSelector(R.color.card_detail_list_selector);

        if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
            if (receipts == null) {
                receipts = new ArrayList<>();
            }
            receipts.clear();
            MainScenarioManager activityModel = (MainScenarioManager) ScenarioManagerProvider.getInstance().get((FragmentActivity)
                    activity);
            // Reads the card from the shared activityModel.cardList, which onCreateView loaded, at
            // the same cardIndex.
            ArrayList<ReceiptInfoVO> transactions = transactionRepository.getReceiptInfoList(activityModel.cardList.get(cardIndex), Locale.US, 90, -1);
            // Example: Purchase A (approvalNum X, Refunded), Purchase B (X, Completed), Settled C
            // (Y). The first loop collects {X}; the second keeps A because it is itself Refunded,
            // drops B, and keeps C. Types other than Purchase or Settled are dropped in this mode.
            if(!onlyAccountTransactions) {
                // purchases whose reference has a refunded entry are hidden, the refunded entries stay
                Set<String> refundedTransactions = new HashSet<>();
                for(ReceiptInfoVO transaction: transactions) {
                    if(("Purchase".equalsIgnoreCase(transaction.transactionType) || "Settled".equalsIgnoreCase(transaction.transactionType))
                            && "Refunded".equalsIgnoreCase(transaction.transactionStatus)) {
                        refundedTransactions.add(transaction.approvalNum);
                    }
                }

                for(ReceiptInfoVO transaction: transactions) {
                    if(("Purchase".equalsIgnoreCase(transaction.transactionType) || "Settled".equalsIgnoreCase(transaction.transactionType))
                            && (!refundedTransactions.contains(transaction.approvalNum) || "Refunded".equalsIgnoreCase(transaction.transactionStatus))) {
                        receipts.add(transaction);
                    }
                }
            }
            else {
                // In account mode every fetched entry is kept, unfiltered.
                receipts.addAll(transactions);
            }
        }
        else {
            MainScenarioManager activityModel = (MainScenarioManager) ScenarioManagerProvider.getInstance().get((FragmentActivity)
                    activity);
            receipts = transactionRepository.getReceiptInfoList(activityModel.cardList.get(cardIndex), Locale.US, ReceiptConstants.maxSize, ReceiptConstants.minSize);
        }

        WpLogger.logInfo("SpayCardTransactionsFragment", "spay_detail - add the data to list.");


        // When the list is empty the adapter is not updated, so it still holds the earlier data,
        // now hidden.
        if (receipts.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            adapter.setReceipts(receipts);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Assumes the host activity is a SpayBaseActivity; does nothing if activity or its helper is
     * null.
     */
    public void setActionBarTitle(int titleRes) {
        if (activity != null) {
            final ActionBarHelper actionBarHelper = ((SpayBaseActivity) activity).getActionBarHelper();
            if (actionBarHelper != null) {
                actionBarHelper.setActionBarTitle(titleRes);
            }
        }
    }

    public CardInfoVO card;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onOptionsItemSelected is called for the home item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = super.onCreateView(layoutInflater, parent, savedInstanceState);
        this.rootView = rootView;
        if (rootView == null) {
            return null;
        }

        TextView tvDescription = (TextView) rootView.findViewById(R.id.transaction_history_description_text);

        final MainScenarioManager activityModel = (MainScenarioManager) ScenarioManagerProvider.getInstance().get((FragmentActivity)
                activity);
        // Reloads the shared list on every view creation. If it is empty, the method returns null
        // before any adapter or listener exists.
        activityModel.cardList = SpayCardManager.getInstance().getCardList();
        if (activityModel.cardList.isEmpty()) {
            WpLogger.logDebug("SpayCardTransactionsFragment", "mScenMgr.mCardList.size() == 0: it may tested by sideloaded apk. this menu only can see after getIdentificationCompleted() means checkExistedCard() is success");
            return null;
        }
        this.card = activityModel.cardList.get(cardIndex);

        // Falls back to an empty string when there is no card or card name; only the non-flag
        // description uses it.
        String headerText = this.card != null && !TextUtils.isEmpty(this.card.cardName) ? this.card.cardName : "";
        if(FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
            this.onlyAccountTransactions = activity.getIntent().getExtras().getBoolean("transactionshistoryonlyaccounttransaction", false);

            String textIdentifer = activity.getString(R.string.solaris_statement_account_statements);
            String headerString = "";
            if(onlyAccountTransactions) {
                setActionBarTitle(R.string.solaris_detail_account_transactions);
                // 90 both picks the plural form and is the first format argument; textIdentifer is
                // the second.
                headerString = activity.getResources().getQuantityString(R.plurals.solaris_card_detail_solaris_transaction_history_desc, 90, 90, textIdentifer);
            }
            else {
                setActionBarTitle( R.string.solaris_card_detail_transaction_title_new);
                headerString = String.format(activity.getResources().
                        getString(R.string.solaris_card_detail_transaction_history_desc_new), textIdentifer);
            }

            // The link covers the first place textIdentifer appears in the header.
            int start = headerString.indexOf(textIdentifer);
            SpannableStringBuilder description = new SpannableStringBuilder(headerString);
            description.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (ClickGuard.isDoubleClick(view)) {
                        return;
                    }
                    if(onlyAccountTransactions) {
                        SpayCommonUtils.logBigData("DE028", "DE105", -1L, null);
                    }
                    else {
                        SpayCommonUtils.logBigData("DE022", "DE081", -1L, null);
                    }
                    Intent intent = new Intent(activity, ActivityRouter.getSolarisStatementOfAccountActivityClass());
                    activity.startActivity(intent);
                }
            }, start, start + textIdentifer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            description.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.text_link_color_orange)), start, start + textIdentifer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
            tvDescription.setText(description, TextView.BufferType.SPANNABLE);

            // ViewModelProviders.of(this) scopes the model to this fragment.
            ToggleViewModel model = ViewModelProviders.of(this).get(ToggleViewModel.class);
            viewModel = model;

            setLoading(true);
            // Fetches on the io scheduler and delivers on the main thread, because
            // onLoadingChanged changes views.
            model.fetch(true).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(enable -> {
                                onLoadingChanged(enable);
                            },
                            e -> onError(e));

            // Item clicks are wired only under the flag.
            listView.setOnItemClickListener((listParent, view, position, id) -> onItemClicked(listParent, view, position, id));
        }
        else {
            tvDescription.setText(String.format(activity.getResources().
                    getString(R.string.card_detail_transaction_history_desc_AMEX), headerText));
        }

        // This runs after onlyAccountTransactions has been read, so the adapter matches the mode.
        if (!this.onlyAccountTransactions) {
            adapter = new ReceiptListAdapter();
        }
        else {
            adapter = new ReceiptListAdapter(ReceiptListAdapter.TransactionType.ACCOUNT_TRANSACTION);
        }

        // Under the flag this first load runs before the toggle result; onLoadingChanged later
        // sets visibility and reloads again.
        this.refreshTransactionList();

        rootView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.spay_16dp), 0, 0);
        return rootView;
    }


    /**
     * The home item logs an analytics pair that depends on the mode; every item is then handed to
     * super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home: {
                if(onlyAccountTransactions) {
                    SpayCommonUtils.logBigData("DE028", "DE103", -1L, null);
                }
                else {
                    SpayCommonUtils.logBigData("DE022", "DE080", -1L, null);
                }
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        WpLogger.logInfo("SpayCardTransactionsFragment", "onResume");
    }

    @Override
    public void onDestroyView() {
        // Registered by onLoadingChanged for this view; a recreated view registers it again.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(changeReceiver);
        super.onDestroyView();
    }
}
