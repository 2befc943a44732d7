package com.samsung.android.samsungpay.gear.ui.rewards.global.rewardshome.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.json.JSONArray;

import java.util.Calendar;
import java.util.Date;

import unnamed.PageInfo;
import unnamed.RewardsApi2;
import unnamed.WpLogger;

/**
 * The history card of the rewards home page: the user's latest rewards transactions, one line
 * each. It asks the rewards server for a page of the last year's history; each time the page is
 * scrolled to the bottom (refreshHistory), the next page is asked for, until the server returns
 * fewer entries than asked.
 */
public class GlobalRewardsHistoryCardView extends AbstractGlobalRewardsCardView {
    private static final String TAG = "GlobalRewardsHistoryCardView";
    private static final int PAGE_SIZE = 20;

    /** How many entries the next request asks for; grows by a page each time more is loaded. */
    private int limit = PAGE_SIZE;
    private boolean loading;
    private boolean allLoaded;
    private boolean resumed;

    public GlobalRewardsHistoryCardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public GlobalRewardsHistoryCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public GlobalRewardsHistoryCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    @Override
    public void onResume() {
        resumed = true;
    }

    @Override
    public void onPause() {
        resumed = false;
    }

    /**
     * Reloads the first page of the history.
     */
    @Override
    public void refresh() {
        limit = PAGE_SIZE;
        allLoaded = false;
        load();
    }

    /**
     * Loads one more page, unless a request is running or the whole history is shown.
     */
    public void refreshHistory() {
        if (loading || allLoaded) {
            return;
        }
        limit += PAGE_SIZE;
        load();
    }

    private void load() {
        if (loading) {
            return;
        }
        loading = true;
        Calendar from = Calendar.getInstance();
        from.add(Calendar.YEAR, -1);
        final int asked = limit;
        RewardsApi2.getInstance().retrievingTransactionHistory2(from.getTime(), new Date(), asked,
                new RewardsApi2.MainThreadListener() {
                    @Override
                    public void handleSuccess(RewardsApi2.Request requestType, PageInfo pageInfo) {
                        loading = false;
                        int count = showEntries(pageInfo.getPayload());
                        allLoaded = count < asked;
                    }

                    @Override
                    public void handleFailure(RewardsApi2.Request requestType, PageInfo pageInfo) {
                        loading = false;
                        WpLogger.logInfo(TAG, "history request failed: " + pageInfo.getTitle()
                                + ", resumed: " + resumed);
                    }
                });
    }

    /**
     * Replaces the shown lines with the entries of the answer; returns how many there were.
     */
    private int showEntries(Object payload) {
        removeAllViews();
        if (payload == null) {
            return 0;
        }
        if (payload instanceof JSONArray) {
            JSONArray entries = (JSONArray) payload;
            for (int i = 0; i < entries.length(); i++) {
                addLine(String.valueOf(entries.opt(i)));
            }
            return entries.length();
        }
        if (payload instanceof Iterable) {
            int count = 0;
            for (Object entry : (Iterable<?>) payload) {
                addLine(String.valueOf(entry));
                count++;
            }
            return count;
        }
        addLine(payload.toString());
        return 1;
    }

    private void addLine(String text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        addView(line);
    }
}
