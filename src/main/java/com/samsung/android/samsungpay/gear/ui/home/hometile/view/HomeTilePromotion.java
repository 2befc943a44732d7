/*
 * Adapts the shared home promotion pager to the tile layout. It inflates the tile's own promotion
 * view, uses HomeTilePromotionViewPagerAdapter and loads promotions as soon as it is initialised.
 * While the pager scrolls, it passes the current and next promotion and the scroll offset to the
 * tile action bar and text area, unless an overlay is visible. A visible overlay also stops the
 * promotion from running, and resume and pause refresh the page number shown in the text area.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.NightModeUtil;
import com.samsung.android.samsungpay.gear.ui.promotion.HomePromotion;
import com.samsung.android.samsungpay.gear.ui.promotion.PromotionViewPagerAdapter;

import unnamed.PromotionContent;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public class HomeTilePromotion extends HomePromotion {
    public final String tag = "HomeTilePromotion";
    public TileActionBar tileActionBar;
    public TileTextArea tileTextArea;
    /**
     * Counts as a visible overlay only when set and VISIBLE; scroll updates and running are
     * suppressed while it is.
     */
    public RelativeLayout overlayLayout;

    public HomeTilePromotion(Context context) {
        super(context);
    }

    public HomeTilePromotion(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTilePromotion(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addPromotionView() {
        // Gets the inflater through the layout inflater system service and attaches the tile
        // promotion layout as a child of this view.
        this.layoutInflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
        addView(this.layoutInflater.inflate(R.layout.home_tile_promotion_view, this, false));
    }

    @Override
    public void createAdapter(LayoutInflater inflater, HomePromotion.PromotionSelectListener listener) {
        this.promotionViewPagerAdapter = new HomeTilePromotionViewPagerAdapter(inflater, listener);
    }

    @Override
    public void initPromotion(Activity activity, HomePromotion.PromotionLoadListener listener) {
        super.initPromotion(activity, listener);
        // Promotions load immediately after the base initialisation, not on a later call.
        loadPromotion();
    }

    @Override
    public void resumePromotion() {
        super.resumePromotion();
        // Resume and pause both refresh the page number after the base class changes its running
        // state.
        updatePageIndicator();
    }

    @Override
    public void pausePromotion() {
        super.pausePromotion();
        updatePageIndicator();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // Scroll-driven updates of the action bar and text area are skipped while the overlay is
        // shown.
        if (!isOverlayVisible()) {
            updateActionBarLayout(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Finds the promotion on screen and the one scrolling in next. It passes both, with the scroll
     * offset, to the text area, and passes the offset to the action bar. The pager position goes
     * through getRealIndex and then mapPosition to become a list index. A missing adapter, an
     * empty list or a negative index stops here with a debug log.
     */
    public final void updateActionBarLayout(int position, float offset, int offsetPixels) {
        if (this.promotionViewPagerAdapter == null) {
            WpLogger.logDebug("HomeTilePromotion", "updateActionBarLayout. Invalid mPromotionViewPagerAdapter.");
            return;
        }
        int promotionCount = this.promotionViewPagerAdapter.getPromotionCount();
        if (promotionCount == 0) {
            WpLogger.logDebug("HomeTilePromotion", "updateActionBarLayout. Invalid promotionCount.");
            return;
        }
        int promotionIndex = this.promotionViewPagerAdapter.mapPosition(this.promotionViewPagerAdapter.getRealIndex(position));
        if (promotionIndex < 0) {
            WpLogger.logDebug("HomeTilePromotion", "updateActionBarLayout. Invalid promotionIndex.");
            return;
        }
        // The neighbour is the following promotion in left-to-right locales and the preceding one
        // in right-to-left locales. Only running past the end wraps; e.g. with 3 promotions, index
        // 2 gives next index 0.
        int delta = 1;
        if (SpayCommonUtils.isRtlLocale()) {
            delta = -1;
        }
        int nextPromotionIndex = promotionIndex + delta;
        if (nextPromotionIndex >= promotionCount) {
            nextPromotionIndex = 0;
        }
        PromotionContent promotionContent = this.promotionViewPagerAdapter.getPromotion(promotionIndex);
        PromotionContent nextPromotionContent = this.promotionViewPagerAdapter.getPromotion(nextPromotionIndex);
        WpLogger.logInfo("HomeTilePromotion", "updateActionBarLayout. promotionIndex : " + promotionIndex + " nextPromotionIndex : " + nextPromotionIndex);
        String logTag = "HomeTilePromotion";
        // A null promotion is logged as dark.
        WpLogger.logInfo(logTag, "updateActionBarLayout. promotionContent.isImageDark : " + (promotionContent == null || promotionContent.isImageDark) + " nextPromotionContent.isImageDark : " + (nextPromotionContent == null || nextPromotionContent.isImageDark));
        TileActionBar actionBar = this.tileActionBar;
        if (actionBar != null) {
            // Both flags passed are the current night mode state.
            actionBar.updateClipBounds(NightModeUtil.isNightMode(), NightModeUtil.isNightMode(), offset, offsetPixels);
        }
        TileTextArea textArea = this.tileTextArea;
        if (textArea != null) {
            textArea.updateBanner(position, promotionContent, nextPromotionContent, offset, offsetPixels);
        }
    }

    public final boolean isOverlayVisible() {
        RelativeLayout relativeLayout = this.overlayLayout;
        return relativeLayout != null && relativeLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows a 1-based page number: the pager item is reduced modulo the promotion count, mapped to
     * a list index and incremented. E.g. item 7 with 3 promotions gives 7 % 3 = 1, shown as
     * mapPosition(1) + 1 of 3. The count must be nonzero for the modulo.
     */
    public final void updatePageIndicator() {
        if (this.tileTextArea != null) {
            int promotionCount = ((PromotionViewPagerAdapter) this.viewPager.getAdapter()).getPromotionCount();
            int promotionIndex = ((PromotionViewPagerAdapter) this.viewPager.getAdapter()).mapPosition(this.viewPager.getCurrentItem() % promotionCount);
            this.tileTextArea.updatePageNumber(promotionIndex + 1, promotionCount);
        }
    }

    @Override
    public void setPromotionRunningState(boolean running) {
        // The requested state takes effect only when no overlay is visible; with one visible, the
        // promotion is always told to stop running.
        if (!isOverlayVisible()) {
            super.setPromotionRunningState(running);
        } else {
            super.setPromotionRunningState(false);
        }
    }

    /**
     * Keeps the bar for scroll updates and applies its direction from the current night mode
     * state; the argument must not be null.
     */
    public void setTileActionBar(TileActionBar actionBar) {
        WpLogger.logAsVerbose("HomeTilePromotion", "setTileActionBar : ");
        this.tileActionBar = actionBar;
        this.tileActionBar.applyDirection(NightModeUtil.isNightMode());
    }

    /**
     * Hides the given text area with GONE, which also removes it from layout.
     */
    public void setTileTextArea(TileTextArea textArea) {
        WpLogger.logAsVerbose("HomeTilePromotion", "setTileTextArea : ");
        textArea.setVisibility(View.GONE);
    }
}
