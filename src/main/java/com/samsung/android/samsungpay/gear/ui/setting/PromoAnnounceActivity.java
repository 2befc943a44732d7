/*
 * Shows a paged list of either promotion events or notices, chosen once in onCreate by the
 * launching intent's action, and opens a web view for a tapped entry. onCreate sends one title
 * request whose reply arrives on mHandler. The handler stores the full list, copies the first page
 * into mCurrentTitleList through calculateListCount, builds the adapter over that same list object
 * and marks every title read. Scrolling to the bottom appends the next page of 15 to that shared
 * list through the adapter. Read flags come from NoticeManager, and SharedPrefsManager holds a
 * stored count of titles for each mode.
 */
package com.samsung.android.samsungpay.gear.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvEventTitleInfo;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvNoticeTitleInfo;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvNoticeTitleInfoCN;
import com.samsung.android.samsungpay.gear.common.util.CouponBoxUtil;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.ActionBarHelper;
import unnamed.ActivityRegistry;
import unnamed.FeatureFlags;
import unnamed.ImageLoaderProvider;
import unnamed.ProgressDialog2;
import unnamed.ProvisioningRequests;
import unnamed.ServiceTypeHelper;
import unnamed.SharedPrefsManager;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;
import unnamed.NoticeManager;

public class PromoAnnounceActivity extends SpayBaseActivity {

    private static final String TAG = "PromoAnnounceActivity";

    /**
     * Page size for the first fill in calculateListCount and for each later page appended by the
     * scroll listeners.
     */
    private static final int MAX_ITEMS_PER_PAGE = 15;
    /**
     * Request token passed with both title requests; the handler treats any other msg.what as a
     * failure reply.
     */
    private static final int TOKEN_GET_LIST = 0;

    private ListView mBoardList;

    private View mBoardEmptyLayout;
    private TextView mBoardEmptyText;

    /**
     * Created only once the title reply has been parsed, so it stays null until then and after a
     * failed reply; callers check it for null before use.
     */
    private PromoAnnounceListAdapter mEventAdapter;

    private ProgressDialog2 mProgressDialog;
    private ActivityRegistry mActmgr;
    private Handler mHandler;

    /**
     * Titles currently shown. The adapter is given this exact list, so items the adapter appends
     * are also visible here when a tapped row is looked up.
     */
    private List<Parcelable> mCurrentTitleList;
    /**
     * Full promotion list from the server; only filled in promotion mode, and null until a reply
     * arrives.
     */
    private List<ProvEventTitleInfo.EventTitle> mTotalPromoTitleList;
    /**
     * Full notice list from the server; only filled in notice mode, and null until a reply
     * arrives.
     */
    private List<ProvNoticeTitleInfo.NoticeTitle> mTotalAnnounceTitleList;
    /**
     * Index of the next page to append. Page 0 (items 0 to 14) is already filled by
     * calculateListCount, so loading starts at 1.
     */
    private int mCurrentPage = 1;

    /**
     * Fixed in onCreate from the intent action and read by every method and listener to choose
     * between promotion and notice handling.
     */
    public boolean isPromotion = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActmgr = ActivityRegistry.getInstance();
        String intentAction = getIntent().getAction();
        // Any other action, including a null one, selects notice mode.
        isPromotion = TextUtils.equals("com.samsung.android.samsungpay.gear.ui.setting.PromoAnnounceActivity.action.PROMOTION", intentAction);
        mProgressDialog = new ProgressDialog2(this, R.style.Common_ProgressDialog);

        // The Handler is built on the thread running onCreate, so its messages cannot be handled
        // until onCreate returns. That is why assigning mCurrentTitleList after the requests are
        // sent still leaves it set before the reply is parsed.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle replyBundle = msg.getData();
                // A non-zero arg1 ends handling with only the dialog dismissed and a log line: no
                // toast and no empty view.
                if (msg.arg1 != 0) {
                    showProgressDialog(false);
                    WpLogger.logDebug(TAG, "Wrong response");
                    return;
                }
                if (msg.what != TOKEN_GET_LIST) {
                    showProgressDialog(false);
                    // The "CMN2N3004" result code leads to an empty list rather than an error: the
                    // stored count for the current mode is reset to 0 and the empty view is shown.
                    // Any other failure code shows the connection error instead.
                    if (TextUtils.equals("CMN2N3004", replyBundle.getString("extra_result_code_str"))) {
                        if (isPromotion){
                            SharedPrefsManager.getInstance().setEventCount(0);
                        } else {
                            SharedPrefsManager.getInstance().setAnnounceCount(0);
                        }
                        showEmptyView();
                    } else {
                        showErrorToast();
                    }
                    return;
                }
                showProgressDialog(false);
                if (isPromotion) {
                    ProvEventTitleInfo eventData = replyBundle.getParcelable("extra_result");
                    if(eventData.getContents() == null) {
                        showErrorToast();
                        return;
                    }
                    mTotalPromoTitleList = eventData.getContents();
                } else {
                    // Notice replies come in two parcel types depending on service type. Only the
                    // CN form reads getResultData and records the first notice's id as the most
                    // recent announce id.
                    if ("SERVICE_TYPE_CN".equals(ServiceTypeHelper.getServiceType())) {
                        ProvNoticeTitleInfoCN announceData = replyBundle.getParcelable("extra_result");
                        if (announceData.getResultData() == null) {
                            showErrorToast();
                            return;
                        }
                        mTotalAnnounceTitleList = announceData.getResultData();
                        if ((mTotalAnnounceTitleList != null) && mTotalAnnounceTitleList.size() > 0) {
                            String id = mTotalAnnounceTitleList.get(0).id;
                            SharedPrefsManager.getInstance().setRecentAnnounceId(id);
                        }
                    } else {
                        ProvNoticeTitleInfo announceData = replyBundle.getParcelable("extra_result");
                        if (announceData.getContents() == null) {
                            showErrorToast();
                            return;
                        }
                        mTotalAnnounceTitleList = announceData.getContents();
                    }
                }
                // Order matters here: calculateListCount reads each visible item's read state
                // before markAllRead marks everything, so titles unseen before this visit still
                // show the new badge now.
                calculateListCount(0);
                mEventAdapter = new PromoAnnounceListAdapter(getApplicationContext(), mCurrentTitleList, isPromotion);
                mBoardList.setAdapter(mEventAdapter);
                markAllRead();
            }
        };
        if (isPromotion) {
            // The image layout has no separate empty-view container, so mBoardEmptyLayout stays
            // null on this path and showEmptyView checks it before use.
            if (FeatureFlags.isEnabled("EVENT_LIST_IMAGE_SHOW")) {
                setContentView(R.layout.promotions_list_layout);
                mBoardList = (ListView) findViewById(R.id.promotion_listview);
                mBoardEmptyText = (TextView) findViewById(R.id.promotion_empty_view);
            } else {
                setContentView(R.layout.board);
                mBoardList = (ListView) findViewById(R.id.board_listview);
                mBoardEmptyLayout = findViewById(R.id.boardlist_empty_view);
                mBoardEmptyText = (TextView) findViewById(R.id.boardlist_empty_view_text);
            }
            mBoardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // With a header view added, ListView reports id -1 for the header and footer
                    // rows. For real rows the id is the adapter's getItemId, that is the row index
                    // without the header, which is why id rather than position indexes
                    // mCurrentTitleList. Tapping the first real row gives position 1 and id 0.
                    if (id < 0) {
                        return;
                    }
                    if (!SpayCommonUtils.isAvailableWithin(1000)) {
                        return;
                    }

                    ProvEventTitleInfo.EventTitle title = (ProvEventTitleInfo.EventTitle) mCurrentTitleList.get((int)id);
                    goToContentsPage(title);
                }
            });
            // Appends the next page taken from the full promotion list. With 40 titles, page 1
            // adds items 15 to 29, page 2 adds 30 to 39, and any later call adds nothing but still
            // advances mCurrentPage.
            mBoardList.setOnScrollListener(new PromoScrollListener() {
                public void loadMoreData() {
                    int itemsLastIndex = mTotalPromoTitleList.size();
                    for (int i = mCurrentPage * MAX_ITEMS_PER_PAGE;
                         i < (mCurrentPage + 1) * MAX_ITEMS_PER_PAGE && i < itemsLastIndex; i++) {
                        ProvEventTitleInfo.EventTitle item = mTotalPromoTitleList.get(i);
                        // Items appended by paging are flagged read directly, without asking
                        // NoticeManager.
                        item.isRead = true;
                        mEventAdapter.addItem(item);
                    }
                    mCurrentPage++;
                    // Clears the flag set by isScrollCompleted so the next scroll to the bottom
                    // can load again.
                    this.isLoading = false;
                }
            });

            // An empty view added as both header and footer, giving blank space above and below
            // the rows; it also shifts row positions by one, which the click listener handles
            // through the id.
            View headerSpaceView = new View(MediatorHolder.getAppContext());
            mBoardList.addHeaderView(headerSpaceView);
            mBoardList.addFooterView(headerSpaceView);

            showProgressDialog(true);
            String cardId = SpayCardManager.getInstance().getCurrentCardId();
            // The reply is delivered to mHandler through the Messenger, and the progress dialog
            // stays up until the handler dismisses it.
            ProvisioningRequests.sendEventTitles(TOKEN_GET_LIST, new Messenger(mHandler), null, cardId);
        } else {
            setContentView(R.layout.board);
            mBoardList = (ListView) findViewById(R.id.board_listview);
            mBoardEmptyLayout = findViewById(R.id.boardlist_empty_view);
            mBoardEmptyText = (TextView) findViewById(R.id.boardlist_empty_view_text);
            // Fully transparent drawable, so overscrolling past the last notice shows no footer
            // colour.
            mBoardList.setOverscrollFooter(new ColorDrawable(0x00000000));
            mBoardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (!SpayCommonUtils.isAvailableWithin(1000)) {
                        return;
                    }
                    // This list has no header views, so position maps straight to
                    // mCurrentTitleList.
                    ProvNoticeTitleInfo.NoticeTitle item = (ProvNoticeTitleInfo.NoticeTitle)mCurrentTitleList.get(position);
                    goToContentsPage(item);
                }
            });
            mBoardList.setOnScrollListener(new PromoScrollListener() {
                public void loadMoreData() {
                    // With no header or footer on this list, getAdapter returns the
                    // PromoAnnounceListAdapter itself rather than a wrapper, so the cast holds.
                    PromoAnnounceListAdapter adapter = (PromoAnnounceListAdapter) mBoardList.getAdapter();
                    int itemsLastIndex = mTotalAnnounceTitleList.size();
                    for (int i = mCurrentPage * MAX_ITEMS_PER_PAGE;
                         i < (mCurrentPage + 1) * MAX_ITEMS_PER_PAGE && i < itemsLastIndex; i++) {
                        ProvNoticeTitleInfo.NoticeTitle item = mTotalAnnounceTitleList.get(i);
                        item.isRead = true;
                        adapter.addItem(item);
                    }
                    mCurrentPage++;
                    this.isLoading = false;
                }
            });

            // Get and Show Announces
            showProgressDialog(true);
            ProvisioningRequests.sendNoticeTitles(TOKEN_GET_LIST, new Messenger(mHandler), null);
        }
        mCurrentTitleList = new ArrayList<Parcelable>();
        SpayCommonUtils.resetState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!isPromotion) {
            return super.onCreateOptionsMenu(menu);
        } else {
            if (FeatureFlags.isEnabled("EVENT_COUPON_BOX_ENABLE")){
                getMenuInflater().inflate(R.menu.event_menu, menu);
                ActionBarHelper actionBarHelper = getActionBarHelper();
                if (actionBarHelper != null) {
                    actionBarHelper.setOptionsMenu(menu, this, 8);
                    actionBarHelper.setActionButtonVisible(true);
                }
            }
            // Returning false keeps the framework from displaying the menu itself; the inflated
            // items are handed to the action bar helper instead, with 8 as the type value that
            // also goes to the coupon-box web view.
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the coupon box in the web view activity. The item is still passed on to super
        // afterwards, whatever it is.
        if (item.getItemId() == R.id.menu_event_coupon_box) {
            Intent intent = new Intent(this, mActmgr.webViewActivityClass);
            intent.putExtra("extra_webviews_fragment_type", 8);
            intent.putExtra("extra_webviews_load_url", CouponBoxUtil.getCouponBoxURL());
            intent.putExtra("extra_from_coupon_box", true);
            // When this flag is set, no title extra is sent, so the web view gets no title from
            // here.
            if (!FeatureFlags.isEnabled("COUPON_BOX_DEFAULT_TITLE_IS_NULL")) {
                intent.putExtra("extra_webviews_title", getString(R.string.coupon_box));
            }
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WpLogger.logInfo(TAG, "onActivityResult is called, request code = " + requestCode + ", result code = " + resultCode);

        switch (requestCode) {
            // 1234 is the request code used by goToContentsPage for both modes. When a content
            // page closes, read flags are reloaded from NoticeManager and the rows redrawn so
            // their badges match the stored read state.
            case 1234:
                refreshIsRead();
                if (mEventAdapter != null) {
                    mEventAdapter.notifyDataSetChanged();
                }
                return;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
    }

    /**
     * Marks every title in the full list read, not only those on screen. It returns without action
     * while the list for the current mode is null, which is the case on any failure reply because
     * showEmptyView also calls this.
     */
    private void markAllRead() {
        if (isPromotion && null == mTotalPromoTitleList) {
            return;
        }
        if (!isPromotion && null == mTotalAnnounceTitleList) {
            return;
        }

        if (isPromotion) {
            for (Parcelable item : mTotalPromoTitleList) {
                ProvEventTitleInfo.EventTitle title = (ProvEventTitleInfo.EventTitle) item;
                if (!NoticeManager.getInstance().isRead(title.id)) {
                    NoticeManager.getInstance().markAsRead(title.id);
                }
            }
        } else {

            for (Parcelable item : mTotalAnnounceTitleList) {
                ProvNoticeTitleInfo.NoticeTitle title = (ProvNoticeTitleInfo.NoticeTitle) item;
                if (!NoticeManager.getInstance().isRead(title.id)) {
                    NoticeManager.getInstance().markAsRead(title.id);
                }
            }
        }
    }

    /**
     * Fills mCurrentTitleList with the first page and stores a count for the mode, starting from
     * the passed value (0 from the handler). For promotions the count covers only titles on that
     * first page whose endStatus is not "END": 20 titles with 3 ended among the first 15 store 12.
     * For notices the count is replaced by the number of titles shown, at most 15.
     */
    private void calculateListCount(int count) {
        List<? extends Parcelable> currentList = isPromotion ? mTotalPromoTitleList : mTotalAnnounceTitleList;
        //  Only shows 0 ~ MAX_ITEMS_PER_PAGE items
        if (currentList.size() > MAX_ITEMS_PER_PAGE) {
            // More than one page: copy only items 0 to 14, taking each read flag from
            // NoticeManager.
            for (int i = 0; i < MAX_ITEMS_PER_PAGE; i++) {

                if (isPromotion) {
                    ProvEventTitleInfo.EventTitle item = (ProvEventTitleInfo.EventTitle)currentList.get(i);
                    item.isRead = NoticeManager.getInstance().isRead(item.id);
                    mCurrentTitleList.add(item);
                    // An empty or missing endStatus counts as not ended, just like any value other
                    // than "END".
                    if (TextUtils.isEmpty(item.endStatus) || !TextUtils.equals("END", item.endStatus)) {
                        count++;
                    }
                } else {

                    ProvNoticeTitleInfo.NoticeTitle item = (ProvNoticeTitleInfo.NoticeTitle)currentList.get(i);
                    item.isRead = NoticeManager.getInstance().isRead(item.id);
                    mCurrentTitleList.add(item);
                }
            }
        } else {

            // At most one page: copy all titles. The empty if-branch below means an ended
            // promotion is simply not counted; the test matches the one in the loop above.
            for (Parcelable temptitle : currentList) {
                if (isPromotion) {
                    ProvEventTitleInfo.EventTitle title = (ProvEventTitleInfo.EventTitle)temptitle;
                    title.isRead = NoticeManager.getInstance().isRead(title.id);
                    mCurrentTitleList.add(title);
                    if (!TextUtils.isEmpty(title.endStatus) && TextUtils.equals("END", title.endStatus)) {

                    } else {
                        count++;
                    }
                } else {

                    ProvNoticeTitleInfo.NoticeTitle title = (ProvNoticeTitleInfo.NoticeTitle)temptitle;
                    title.isRead = NoticeManager.getInstance().isRead(title.id);
                    mCurrentTitleList.add(temptitle);
                }
            }
        }
        if (isPromotion) {
            // Written only when it differs from the stored value.
            if (count != SharedPrefsManager.getInstance().getEventCount()) {
                SharedPrefsManager.getInstance().setEventCount(count);
            }
        } else {
            count = mCurrentTitleList.size();
            if (count != SharedPrefsManager.getInstance().getAnnounceCount()) {
                SharedPrefsManager.getInstance().setAnnounceCount(count);
            }
        }
    }

    /**
     * Reloads read flags for every displayed title, including those appended by paging, so their
     * paging-time "read" value is replaced by what NoticeManager holds.
     */
    private void refreshIsRead() {
        for (Parcelable item : mCurrentTitleList) {
            if (isPromotion) {
                ProvEventTitleInfo.EventTitle title = (ProvEventTitleInfo.EventTitle)item;
                title.isRead = NoticeManager.getInstance().isRead(title.id);
            } else {

                ProvNoticeTitleInfo.NoticeTitle title = (ProvNoticeTitleInfo.NoticeTitle)item;
                title.isRead = NoticeManager.getInstance().isRead(title.id);
            }
        }
    }

    @Override
    public void onResume() {
        // The logged event code differs by mode: "350" for promotions, "351" for notices.
        SpayCommonUtils.logBigDataEvent(isPromotion ? "350" : "351");
        super.onResume();
        setActionBarTitle();
        // Redraws rows on every resume so badge state matches the current read flags.
        if (mEventAdapter != null) {
            mEventAdapter.notifyDataSetChanged();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    private void showErrorToast() {
        // Nothing is shown when checkWithDialog returns false, not even the empty view.
        if (!SpayCommonUtils.checkWithDialog(this)) {
            return;
        }

        SpayCommonUtils.handleActivityResult(this, R.string.CONNECTION_ERROR_TITLE, R.string.CONNECTION_ERROR_MSG);
        // The empty view appears only if no rows were ever loaded; rows already on screen are
        // kept.
        if (mEventAdapter == null || mEventAdapter.getCount() <= 0) {
            showEmptyView();
        }
    }

    public void showProgressDialog(boolean show) {
        if (mProgressDialog == null) {
            return;
        }
        // Once the activity is finishing or destroyed, the dialog is dismissed even when show is
        // true, so it is never shown over a closing screen.
        if (isDestroyed() || isFinishing()) {
            WpLogger.logVerbose(TAG, "progress dialog dismiss, activity is finished or destroyed");
            mProgressDialog.dismiss();
            return;
        }
        if (show) {
            mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            // The custom content layout is set after show(), and dimming is cleared after that, so
            // the spinner shows over an undimmed list; the dialog stays cancellable by the user.
            mProgressDialog.show();
            mProgressDialog.setContentView(R.layout.progress_dialog);
            mProgressDialog.setCancelable(true);
            mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            return;
        }
        WpLogger.logVerbose(TAG, "progress dialog dismiss");
        mProgressDialog.dismiss();
    }

    /**
     * Both modes open the same web view activity with request code 1234, which onActivityResult
     * uses to refresh read flags. Promotions use fragment type 14 and notices type 13.
     */
    private void goToContentsPage(Parcelable item) {
        WpLogger.logInfo(TAG, "goToContentsPage");
        if (!SpayCommonUtils.checkWithDialog(this)) {
            return;
        }
        Intent intent;
        if (isPromotion) {
            ProvEventTitleInfo.EventTitle title = (ProvEventTitleInfo.EventTitle)item;
            String extLink = title.link;
            WpLogger.logInfo(TAG, "Link : " + extLink);
            intent = new Intent(this, mActmgr.webViewActivityClass);

            intent.putExtra("extra_webviews_fragment_type", 14);
            intent.putExtra("extra_webviews_title", title.title);

            // A promotion with a link passes a URL; one without passes its id as a code, the same
            // extra that notices use.
            if (!TextUtils.isEmpty(extLink)) {
                WpLogger.logInfo(TAG, "goToContentPage : Dynamic link");
                // The case-insensitive pattern removes every occurrence of the internal-web
                // deeplink prefix, leaving the embedded target; a link without it passes through
                // unchanged.
                String strDeeplink = extLink.replaceAll("(?i)samsungpay:\\/\\/internalweb\\?url=", "");
                WpLogger.logAsVerbose(TAG, "goToContentsPage : Dynamic link (" + strDeeplink + ") original deeplink=(" + title.link + ")");
                intent.putExtra("extra_webviews_announce_event_url", strDeeplink);
            } else {
                WpLogger.logInfo(TAG, "goToContentsPage : Static Content");
                WpLogger.logAsVerbose(TAG, "goToContentsPage : Static Content (" + title.id + ")");
                intent.putExtra("extra_webviews_announce_event_code", title.id);
            }

            startActivityForResult(intent, 1234);
        } else {
            ProvNoticeTitleInfo.NoticeTitle title = (ProvNoticeTitleInfo.NoticeTitle)item;
            intent = new Intent(this, mActmgr.webViewActivityClass);
            intent.putExtra("extra_webviews_fragment_type", 13);
            intent.putExtra("extra_webviews_announce_event_code", title.id);
            intent.putExtra("extra_webviews_title", title.title);
            startActivityForResult(intent, 1234);
        }
    }

    private void setActionBarTitle() {
        ActionBarHelper actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.showActionBar();
            // Runs from onResume, so the title and background are set each time the screen comes
            // back.
            actionBarHelper.setActionBarTitle(isPromotion? R.string.header_promotions : R.string.notices_title);
            actionBarHelper.setBackgroundRes(R.color.winset_theme_background_color);
        }
    }

    /**
     * Calls loadMoreData once the list is idle with its last row visible. isLoading keeps a second
     * call from starting until the subclass clears it at the end of loadMoreData.
     */
    public abstract static class PromoScrollListener implements AbsListView.OnScrollListener {

        private int currentScrollState;
        private int currentLastVisibleItem;
        private int totalItemCount;
        public boolean isLoading;

        public abstract void loadMoreData();

        private void isScrollCompleted() {
            // currentLastVisibleItem is first visible index plus visible count, so it reaches
            // totalItemCount only when the last row, footer included, is on screen. With first 10,
            // 7 visible and 17 in total, 17 >= 17 triggers a load. The check runs only on scroll
            // state changes, not on every onScroll.
            if (currentLastVisibleItem > 0 && currentScrollState == SCROLL_STATE_IDLE && currentLastVisibleItem >= totalItemCount && !isLoading) {
                isLoading = true;
                loadMoreData();
            }
        }

        /**
         * Private, yet the anonymous subclasses in the enclosing activity can still call it
         * because they are in the same top-level class.
         */
        private PromoScrollListener() {
            this.isLoading = false;
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            this.currentLastVisibleItem = firstVisibleItem + visibleItemCount;
            this.totalItemCount = totalItemCount;
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            this.currentScrollState = scrollState;
            isScrollCompleted();
        }
    }

    /**
     * Binds either promotion or notice titles, depending on the mode it is built with, over a list
     * it shares with the activity.
     */
    public class PromoAnnounceListAdapter extends BaseAdapter {

        public class PromoViewHolder {
            public TextView dateView;
            public TextView tileView;
            /**
             * Badge view: "new" or "end" in the image layout, "new" only in the plain board
             * layout.
             */
            public TextView BadgeView;
            public NetworkImageView eventImageView;

            private PromoViewHolder() {
            }
        }

        public class AnnounceViewHolder {
            public TextView dateView;
            public TextView tileView;
            public TextView newBadgeView;

            private AnnounceViewHolder() {
            }
        }

        public Context mContext;
        public List<Parcelable> mTitleList;
        public boolean isPromotion;
        /**
         * Set only in promotion mode, and only promotion rows format dates with it.
         */
        private DateFormat mDateFormatter = null;

        @Override
        public Object getItem(int position) {
            return mTitleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row index doubles as the id; the promotion click listener relies on this to
            // index mCurrentTitleList.
            return position;
        }

        /**
         * Null titles are ignored. Each accepted add redraws the list, and because mTitleList is
         * the activity's mCurrentTitleList, the title becomes tappable as well.
         */
        public void addItem(Parcelable title) {
            if (title != null) {
                mTitleList.add(title);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mTitleList.size();
        }

        public PromoAnnounceListAdapter(Context context, List<Parcelable> titleList, boolean isPromotion) {
            mContext = context;
            mTitleList = titleList;
            this.isPromotion = isPromotion;
            if (this.isPromotion) {
                // With the flag on, dates use the device locale's medium style; otherwise a fixed
                // year.month.day pattern.
                if (FeatureFlags.isEnabled("FEATURE_USE_DEFAULT_LOCALE")){
                    mDateFormatter = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM);
                } else {
                    final String register_date_format = "yyyy.MM.dd";
                    mDateFormatter = new SimpleDateFormat(register_date_format, Locale.getDefault());
                }
            }
        }

        /**
         * Reads the string as epoch milliseconds. A missing, empty or non-digit value returns an
         * empty string, so a period with one bad end still prints, for example as " ~ " plus the
         * other date.
         */
        private String changeToDate(String dateString) {
            String strResultDate = "";
            if (!TextUtils.isEmpty(dateString) && TextUtils.isDigitsOnly(dateString)) {
                Date resultDate = new Date(Long.valueOf(dateString));
                strResultDate = mDateFormatter.format(resultDate);
            }
            return strResultDate;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AnnounceViewHolder announceHolder = null;
            PromoViewHolder promoHolder = null;

            if (isPromotion) {
                View item = convertView;
                if (FeatureFlags.isEnabled("EVENT_LIST_IMAGE_SHOW")) {
                    // A recycled row without a tag gets a new layout and holder; a tagged one
                    // reuses its holder and is rebound below.
                    if (item == null || item.getTag() == null) {
                        promoHolder = new PromoViewHolder();
                        item = LayoutInflater.from(mContext).inflate(
                                R.layout.event_list_item_layout, parent, false);
                        promoHolder.BadgeView = (TextView) item.findViewById(R.id.event_badge);
                        promoHolder.tileView = (TextView) item.findViewById(R.id.event_title);
                        promoHolder.dateView = (TextView) item.findViewById(R.id.event_period);
                        promoHolder.eventImageView =  (NetworkImageView)item.findViewById(R.id.event_image);
                        item.setTag(promoHolder);
                    }
                    promoHolder = (PromoViewHolder) item.getTag();
                    TextView badgeView = promoHolder.BadgeView;
                    TextView titleView = promoHolder.tileView;
                    TextView dateView = promoHolder.dateView;
                    NetworkImageView eventImageView = promoHolder.eventImageView;
                    badgeView.setContentDescription(mContext.getResources().getString(R.string.new_promotion));
                    ProvEventTitleInfo.EventTitle title = (ProvEventTitleInfo.EventTitle)
                            getItem(position);
                    titleView.setText(title.title);
                    String startDate = title.startDate;
                    String endDate = title.endDate;
                    String updateDate = title.updateDate;
                    // When both period ends are missing, the raw updateDate string is shown
                    // instead of a formatted range.
                    if (TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
                        dateView.setText(updateDate);
                    } else {
                        dateView.setText(changeToDate(startDate) + " ~ " + changeToDate(endDate));
                    }
                    String url = title.imgUrl;
                    if (!TextUtils.isEmpty(url)) {
                        eventImageView.setImageUrl(url, ImageLoaderProvider.getImageLoader());
                    } else {
                        // An empty URL is still passed so a recycled row drops the image of the
                        // title it showed before.
                        eventImageView.setImageUrl("", ImageLoaderProvider.getImageLoader());
                    }
                    // Ended promotions always show the end badge with a faded image, read or not;
                    // other titles show the new badge only while unread.
                    if (!TextUtils.isEmpty(title.endStatus)
                            && TextUtils.equals("END", title.endStatus)) {
                        badgeView.setText(R.string.end_badge);
                        badgeView.setBackground(getDrawable(R.drawable.board_finish_badge));
                        badgeView.setVisibility(View.VISIBLE);
                        eventImageView.setAlpha(0.3f);
                    } else {
                        eventImageView.setAlpha(1.0f);
                        if (title.isRead) {
                            badgeView.setVisibility(View.GONE);
                        } else {
                            badgeView.setText(R.string.new_badge);
                            badgeView.setBackground(getDrawable(R.drawable.board_new_badge));
                            badgeView.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    if (item == null || item.getTag() == null) {
                        promoHolder = new PromoViewHolder();
                        item = LayoutInflater.from(mContext).inflate(
                                R.layout.board_item, parent, false);
                        promoHolder.BadgeView = (TextView) item.findViewById(R.id.board_new);
                        promoHolder.tileView = (TextView) item.findViewById(R.id.board_title);
                        promoHolder.dateView = (TextView) item.findViewById(R.id.board_date);
                        item.setTag(promoHolder);
                    }

                    promoHolder = (PromoViewHolder) item.getTag();
                    TextView newBadgeView = promoHolder.BadgeView;
                    TextView titleView = promoHolder.tileView;
                    TextView dateView = promoHolder.dateView;

                    // The plain board layout shows only title, raw update date and the new badge,
                    // with no image and no end badge.
                    ProvEventTitleInfo.EventTitle title = (ProvEventTitleInfo.EventTitle) getItem(position);
                    titleView.setText(title.title);
                    dateView.setText(title.updateDate);
                    if (title.isRead) {
                        newBadgeView.setVisibility(View.GONE);
                    } else {
                        newBadgeView.setVisibility(View.VISIBLE);
                    }
                }
                return item;
            } else {
                View item = convertView;
                if (item == null || item.getTag() == null) {
                    announceHolder = new AnnounceViewHolder();
                    item = LayoutInflater.from(mContext).inflate(
                            R.layout.board_item, parent, false);
                    announceHolder.newBadgeView = (TextView) item.findViewById(R.id.board_new);
                    announceHolder.tileView = (TextView) item.findViewById(R.id.board_title);
                    announceHolder.dateView = (TextView) item.findViewById(R.id.board_date);
                    item.setTag(announceHolder);
                }

                announceHolder = (AnnounceViewHolder) item.getTag();
                TextView newBadgeView = announceHolder.newBadgeView;
                TextView titleView = announceHolder.tileView;
                TextView dateView = announceHolder.dateView;

                newBadgeView.setContentDescription(mContext.getResources().getString(R.string.new_notice));

                ProvNoticeTitleInfo.NoticeTitle title = (ProvNoticeTitleInfo.NoticeTitle) getItem(position);
                titleView.setText(title.title);
                dateView.setText(title.updateDate);

                if (title.isRead) {
                    newBadgeView.setVisibility(View.GONE);
                } else {
                    newBadgeView.setVisibility(View.VISIBLE);
                }

                // Rounded backgrounds depend on where the row sits among the loaded titles. With 3
                // rows: 0 is top, 1 middle, 2 bottom; a lone row gets the single background.
                if (mTitleList.size() == 1) {
                    item.setBackgroundResource(R.drawable.winset_list_background_single);
                } else if (position == 0) {
                    item.setBackgroundResource(R.drawable.winset_list_background_top);
                } else if (position == mTitleList.size() - 1) {
                    item.setBackgroundResource(R.drawable.winset_list_background_bottom);
                } else {
                    item.setBackgroundResource(R.drawable.winset_list_background);
                }
                return item;
            }
        }
    }

    /**
     * Reached on an empty-list reply or after a connection error with no rows. markAllRead does
     * nothing here unless a full title list was stored earlier.
     */
    private void showEmptyView() {
        WpLogger.logInfo(TAG, "showEmptyView");
        markAllRead();
        // Null in the image promotion layout, which has only an empty text view.
        if (mBoardEmptyLayout != null) {
            mBoardEmptyLayout.setVisibility(View.VISIBLE);
        }

        mBoardEmptyText.setText(isPromotion ? R.string.no_promotions : R.string.no_notices);
        mBoardEmptyText.setVisibility(View.VISIBLE);
    }
}
