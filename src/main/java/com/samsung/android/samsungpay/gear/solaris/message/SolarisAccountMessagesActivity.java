/*
 * Lists account messages and opens the matching detail screen when one is tapped. onCreate binds
 * the layout and installs a MessageAdapter with a click listener. Each onResume loads messages
 * through the view model under the base class's loading display, and showMessages either shows the
 * empty view or puts the new list into the adapter and redraws it. Taps are throttled: seizure
 * messages open SolarisSeizureDetailActivity with their seizure data, and all others open
 * SolarisAccountMessageDetailActivity with the message id. For each row the adapter binds the
 * title, the date and an unread badge, and picks a background from the row's place in the list.
 */
package com.samsung.android.samsungpay.gear.solaris.message;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.solaris.common.ui.SolarisBaseActivity;
import com.samsung.android.samsungpay.gear.solaris.model.MessageForSeizure;
import com.samsung.android.samsungpay.gear.solaris.model.Messages;
import com.samsung.android.samsungpay.gear.solaris.seizure.SolarisSeizureDetailActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarHelper;
import androidx.databinding.DataBindingUtil;
import unnamed.DateUtil;
import unnamed.MessagesListBinding;
import unnamed.Observable2;
import unnamed.SolarisAccountViewModel;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public class SolarisAccountMessagesActivity extends SolarisBaseActivity {

    public static final String TAG = SolarisAccountMessagesActivity.class.getSimpleName();

    @Override
    public boolean isChecked() {
        return true;
    }

    public MessagesListBinding binding;
    public SolarisAccountViewModel viewModel;
    /**
     * Time of the last accepted tap, in elapsedRealtime milliseconds; the starting value of 0 lets
     * the first tap through.
     */
    public long lastClickTime = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.board);
        viewModel = ViewModelProviders.of(this).get(SolarisAccountViewModel.class);

        ActionBarHelper actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.solaris_account_messages_title);
        }

        setupList();
    }

    /**
     * Reads the system font scale through the application context and returns -1 when the context
     * or its configuration is missing.
     */
    public static float getFontScale() {
        Context context = MediatorHolder.getApplicationContext();
        if (context == null) {
            WpLogger.logDebug(TAG, "getFontScale. Invalid context.");
            return -1.0F;
        }

        Configuration configuration = context.getResources().getConfiguration();
        if (configuration == null) {
            WpLogger.logDebug(TAG, "getFontScale. Invalid configuration.");
            return -1.0F;
        }

        return configuration.fontScale;
    }

    public static int getListMaxLines() {
        // A scale of 1.5 or more allows two title lines and anything lower allows one: 1.3 gives
        // 1, 1.5 gives 2, and the -1 error value also gives 1.
        return getFontScale() >= 1.5F ? 2 : 1;
    }

    public final void setupList() {
        // The adapter inflates rows with the application context and starts with an empty list, so
        // no rows show until the first load finishes.
        MessageAdapter adapter = new MessageAdapter(this.getApplicationContext());
        binding.listView.setAdapter(adapter);
        binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Taps within 1000 ms of the last accepted tap are dropped: with lastClickTime at
                // 5000, a tap at 5600 is ignored and a tap at 6100 goes through.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) { // 1 second
                    return;
                }

                SpayCommonUtils.logBigData("DE026", "DE093",
                        -1L, null);

                // The timestamp changes only for accepted taps, so ignored taps do not extend the
                // wait.
                lastClickTime = SystemClock.elapsedRealtime();

                Messages.Message message = adapter.getItem(position);
                // Seizure messages open their own detail screen with the seizure data; any other
                // message opens the generic detail screen, which finds the message again by id.
                if (message instanceof MessageForSeizure) {
                    openSeizureDetail((MessageForSeizure) message);
                } else {
                    Intent intent = new Intent(SolarisAccountMessagesActivity.this, SolarisAccountMessageDetailActivity.class);
                    intent.putExtra("extra_message_id", message.id);
                    startActivity(intent);
                }
            }
        });
        binding.emptyTextView.setText(getString(R.string.solaris_account_messages_no_item));
    }

    public final void openSeizureDetail(MessageForSeizure item) {
        Intent intent = new Intent(SolarisAccountMessagesActivity.this, SolarisSeizureDetailActivity.class);
        intent.putExtra("seizure_data", item.mSeizureData);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so read state changed in a detail screen shows up on return.
        runWithLoading(getMessagesObservable());
    }

    public Observable2<?> getMessagesObservable() {
        return viewModel.getMessages()
                .map(messages -> showMessages(messages))
                .doOnError(error -> WpLogger.logDebug(TAG, "getObserableForAccountMessages failed : " + error.getMessage()));
    }

    @Override
    public void showLoading() {
        super.showLoading();
        binding.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        if (!isFinishing()) {
            binding.loadingView.setVisibility(View.GONE);
        }
    }

    private Boolean showMessages(Messages messages) {
        List<Messages.Message> allMessages = messages.messages;

        // Null and empty lists both show the empty view; the adapter then keeps its previous list,
        // but the list view is hidden.
        if (allMessages == null || allMessages.isEmpty()) {
            binding.emptyView.setVisibility(View.VISIBLE);
            binding.listView.setVisibility(View.GONE);
        } else {
            binding.emptyView.setVisibility(View.GONE);
            binding.listView.setVisibility(View.VISIBLE);
            // The adapter set up in setupList is reused; only its data is replaced before
            // notifyDataSetChanged.
            MessageAdapter adapter = (MessageAdapter) binding.listView.getAdapter();
            if (adapter != null) {
                adapter.updateMessages(messages);
                adapter.refresh();
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            SpayCommonUtils.logBigData("DE026", "DE092",
                    -1L, null);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * getCount and getItem read the held list directly, and item ids are simply positions;
     * setMessages stores the given list itself rather than a copy, and showMessages calls it only
     * with a non-empty list.
     */
    public static class MessageAdapter extends BaseAdapter {

        public Context context;
        public List<Messages.Message> messages;

        public MessageAdapter(Context context) {
            super();
            this.context = context;
            this.messages = new ArrayList<>();
        }

        public void updateMessages(Messages messages) {
            setMessages(messages);
        }

        public void setMessages(Messages messages) {
            this.messages = messages.messages;
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Messages.Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A row is inflated only when there is no view to reuse or the reused one has no
            // holder tag; its three TextViews are looked up once and cached on the tag.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.board_item, parent, false);

                holder.newBadge = (TextView) convertView.findViewById(R.id.board_new);
                holder.titleView = (TextView) convertView.findViewById(R.id.board_title);
                holder.dateView = (TextView) convertView.findViewById(R.id.board_date);

                convertView.setTag(holder);
            }

            holder = (ViewHolder) convertView.getTag();

            TextView newBadge = holder.newBadge;
            TextView titleView = holder.titleView;
            TextView dateView = holder.dateView;

            Messages.Message message = getItem(position);
            // Seizure messages get the seizure title prefix and a space in front of their title.
            if (message instanceof MessageForSeizure) {
                titleView.setText(context.getString(R.string.seizure_title_prefix) + " " + message.title);
            } else {
                titleView.setText(message.title);
            }
            dateView.setText(DateUtil.timeStampChangeToDate(message.createdAt));

            // The new badge shows while readAt is empty, so it disappears once the message is
            // marked read and the list reloads.
            if (!TextUtils.isEmpty(message.readAt)) {
                newBadge.setVisibility(View.GONE);
            } else {
                newBadge.setVisibility(View.VISIBLE);
            }

            // The line limit is read again on every bind, so recycled rows also pick up the
            // current font scale.
            titleView.setMaxLines(getListMaxLines());

            // A lone row gets the single style; otherwise row 0 gets the top style, the last row
            // the bottom style and the rest the middle style. With three rows: 0 top, 1 middle, 2
            // bottom.
            if (messages.size() == 1) {
                convertView.setBackgroundResource(R.drawable.winset_list_background_single);
            } else if (position == 0) {
                convertView.setBackgroundResource(R.drawable.winset_list_background_top);
            } else if (position == messages.size() - 1) {
                convertView.setBackgroundResource(R.drawable.winset_list_background_bottom);
            } else {
                convertView.setBackgroundResource(R.drawable.winset_list_background);
            }
            return convertView;
        }

        /**
         * Caches a row's three TextViews so getView skips findViewById on reused rows.
         */
        public static class ViewHolder {

            public TextView newBadge;
            public TextView titleView;
            public TextView dateView;
        }
    }
}
