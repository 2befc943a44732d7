package com.samsung.android.samsungpay.gear.ui.promotion;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import unnamed.WpLogger;

/**
 * The promotion banner strip of the home screen: a pager over the promotions the adapter holds,
 * turning to the next page every few seconds while the screen shows it. Without promotions the
 * strip is hidden and its height is 0.
 */
public class HomePromotion extends FrameLayout implements ViewPager.OnPageChangeListener {
    private static final String TAG = "HomePromotion";
    /** Time each promotion stays before the pager turns to the next one. */
    private static final long PAGE_INTERVAL_MS = 5000L;
    /** Banners are twice as wide as high. */
    private static final float BANNER_HEIGHT_RATIO = 0.5f;

    /** Height of the strip as the last load found it; 0 without promotions. */
    private static int homePromotionHeight = 0;

    /** Told when the promotions have been loaded. */
    public interface PromotionLoadListener {
        void onLoaded();
    }

    /** Told whether the adapter has promotions to show. */
    public interface PromotionListener {
        void onPromotionAvailable();

        void onNoPromotion();
    }

    /** The listener the strip gives its adapter. */
    public interface PromotionSelectListener extends PromotionListener {
    }

    public LayoutInflater layoutInflater;
    public PromotionViewPagerAdapter promotionViewPagerAdapter;
    public ViewPager viewPager;
    public Activity activity;
    public PromotionLoadListener loadListener;
    public boolean running = false;
    /** Page the pager is on (or scrolling from). */
    public int currentPosition = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (viewPager != null && promotionViewPagerAdapter != null
                    && promotionViewPagerAdapter.getPromotionCount() > 1) {
                viewPager.setCurrentItem(currentPosition + 1, true);
            }
            scheduleNextPage();
        }
    };

    private final PromotionSelectListener selectListener = new PromotionSelectListener() {
        @Override
        public void onPromotionAvailable() {
            setVisibility(View.VISIBLE);
        }

        @Override
        public void onNoPromotion() {
            setVisibility(View.GONE);
        }
    };

    public HomePromotion(Context context) {
        super(context);
        addPromotionView();
    }

    public HomePromotion(Context context, AttributeSet attrs) {
        super(context, attrs);
        addPromotionView();
    }

    public HomePromotion(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addPromotionView();
    }

    public static int getHomePromotionHeight() {
        return homePromotionHeight;
    }

    /** Adds the strip's own views; subclasses add their layout. */
    public void addPromotionView() {
        this.layoutInflater = LayoutInflater.from(getContext());
    }

    public void createAdapter(LayoutInflater inflater, PromotionSelectListener listener) {
        this.promotionViewPagerAdapter = new PromotionViewPagerAdapter(inflater, listener);
    }

    /** Sets up the pager; loadPromotion fills it. */
    public void initPromotion(Activity activity, PromotionLoadListener listener) {
        this.activity = activity;
        this.loadListener = listener;
        if (this.layoutInflater == null) {
            this.layoutInflater = LayoutInflater.from(getContext());
        }
        if (this.viewPager == null) {
            this.viewPager = new ViewPager(getContext());
            this.viewPager.setId(View.generateViewId());
            addView(this.viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.viewPager.addOnPageChangeListener(this);
        }
    }

    /** Puts the adapter's promotions into the pager and tells the load listener. */
    public void loadPromotion() {
        createAdapter(this.layoutInflater, selectListener);
        this.viewPager.setAdapter(this.promotionViewPagerAdapter);
        this.currentPosition = this.promotionViewPagerAdapter.mStartPosition;
        this.viewPager.setCurrentItem(this.currentPosition, false);
        int count = this.promotionViewPagerAdapter.getPromotionCount();
        homePromotionHeight = count > 0
                ? (int) (getResources().getDisplayMetrics().widthPixels * BANNER_HEIGHT_RATIO) : 0;
        WpLogger.logVerbose(TAG, "loadPromotion : " + count + " promotions, height " + homePromotionHeight);
        if (this.loadListener != null) {
            this.loadListener.onLoaded();
        }
    }

    public void resumePromotion() {
        setPromotionRunningState(true);
    }

    public void pausePromotion() {
        setPromotionRunningState(false);
    }

    public void stopPromotion() {
        pausePromotion();
    }

    /** Stops the pager and lets go of the screen. */
    public void destroyPromotion() {
        setPromotionRunningState(false);
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.loadListener = null;
        this.activity = null;
    }

    /** Turns the automatic paging on or off. */
    public void setPromotionRunningState(boolean running) {
        this.running = running;
        handler.removeCallbacks(nextPage);
        scheduleNextPage();
    }

    private void scheduleNextPage() {
        handler.removeCallbacks(nextPage);
        if (running) {
            handler.postDelayed(nextPage, PAGE_INTERVAL_MS);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        scheduleNextPage();
    }

    /** A finger on the pager holds the automatic paging until it is let go. */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            handler.removeCallbacks(nextPage);
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            scheduleNextPage();
        }
    }
}
