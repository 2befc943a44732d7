/*
 * Shows banner text on two stacked layers, plus a page counter. updateBanner is called as pages
 * scroll. layerSwapped records which layer holds aText. The two layers are clipped to
 * complementary horizontal slices that move with the scroll. The start margin of the layer holding
 * aText shrinks by the offset, and both texts are then bound. tileIndex and lastTileIndex carry
 * state between calls, so each result depends on the sequence of earlier calls.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.NightModeUtil;

import unnamed.TileTextItem;
import unnamed.WpLogger;

public class TileTextArea extends LinearLayout {

    private static final String TAG = "TileTextArea";

    /**
     * Pixel width left to the hidden layer when the banner is settled.
     */
    private static final int PAYLOGO_LAYER_SWAP_MID = 1;

    public RelativeLayout firstLayer, secondLayer;

    public TextView firstTitle, secondTitle;

    /**
     * True when the second layer shows aText; the first updateBanner call resets it to false, and
     * settled page changes toggle it.
     */
    public boolean layerSwapped = true;

    /**
     * -1 means updateBanner has not run yet; afterwards this holds the id for which the layers
     * were last toggled.
     */
    public int tileIndex = -1;
    /**
     * Id from the first call and from each later mid-scroll call. A settled call whose id matches
     * tileIndex but not this value toggles the layers.
     */
    public int lastTileIndex;

    public TileTextArea(Context context) {
        this(context, null);
    }

    public TileTextArea(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TileTextArea(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Always makes the view visible. Night mode picks spay_home_area_text_color and day mode picks
     * the _dark variant. Empty or null text clears the view and keeps its previous color.
     */
    public void bindText(TextView view, TileTextItem content) {

        view.setVisibility(View.VISIBLE);
        Context context = view.getContext();
        int textColor = context.getColor(NightModeUtil.isNightMode() ? R.color.spay_home_area_text_color
                : R.color.spay_home_area_text_color_dark);

        if (!TextUtils.isEmpty(content.text)) {
            view.setText(content.text);
            view.setTextColor(textColor);
        } else {
            view.setText("");
        }
    }

    public final void initViews() {
        addView(((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.home_tile_text_area, this, false));
        firstLayer = (RelativeLayout) findViewById(R.id.a_layer);
        firstTitle = (TextView) findViewById(R.id.a_title);
        secondLayer = (RelativeLayout) findViewById(R.id.b_layer);
        secondTitle = (TextView) findViewById(R.id.b_title);
    }

    /**
     * Scales the start margin by one minus offset, truncating the part subtracted: margin 24 with
     * offset 0.25 gives 24 - 6 = 18, offset 0 keeps 24, and offset 1 gives 0.
     */
    public final void setLayerMargin(RelativeLayout layout, int margin, float offset) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        lp.setMarginStart(margin - (int) (margin * offset));
        layout.setLayoutParams(lp);
    }

    /**
     * With one page or fewer the counter is INVISIBLE, so it keeps its space; otherwise it reads
     * like 2/5.
     */
    public void updatePageNumber(int currentPageNumber, int totalPageNumber) {
        if (totalPageNumber > 1) {
            String pageNo = currentPageNumber + "/" + totalPageNumber;
            ((TextView) findViewById(R.id.pg_number)).setText(pageNo);
            ((TextView) findViewById(R.id.pg_number)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) findViewById(R.id.pg_number)).setVisibility(View.INVISIBLE);
        }
    }

    /*
     * Splits the banner width between the two text layers and swaps them when the page changes.
     */
    public void updateBanner(int id, TileTextItem aText, TileTextItem bText, float offset, int positionOffsetPixels) {

        // With no first text the whole banner is hidden, and the swap state and indexes are left
        // unchanged.
        if (aText == null) {
            findViewById(R.id.banner_layer).setVisibility(View.INVISIBLE);
            return;
        }

        // A missing second text reuses the first, so both layers show the same string.
        if (bText == null) {
            bText = aText;
        }
        findViewById(R.id.banner_layer).setVisibility(View.VISIBLE);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);

        Rect aBounds = new Rect();
        Rect bBounds = new Rect();

        int screenWidth = point.x;
        int screenHeight = getResources().getDimensionPixelSize(R.dimen.spay_home_banner_text_height);

        // First call: this id becomes both tileIndex and lastTileIndex, with the layers unswapped.
        if (tileIndex == -1) {
            tileIndex = id;
            layerSwapped = false;
            lastTileIndex = id;
        }

        // Settled: a new id toggles the layers and becomes tileIndex. If the id matches tileIndex
        // but lastTileIndex differs, the layers toggle and neither index is updated.
        if (offset == 0 || positionOffsetPixels == 0) {
            if (tileIndex != id) {
                WpLogger.logVerbose(TAG, "updateTileTextArea : swap! " + id + " / " + tileIndex);
                layerSwapped = !layerSwapped;
                tileIndex = id;
            } else if (lastTileIndex != id) {
                WpLogger.logVerbose(TAG, "updateTileTextArea : swap needed");
                layerSwapped = !layerSwapped;
            }

            // The layer showing aText always gets the left slice, here all but the last pixel.
            if (layerSwapped) {
                bBounds.set(0, 0, screenWidth - PAYLOGO_LAYER_SWAP_MID, screenHeight);
                aBounds.set(screenWidth - PAYLOGO_LAYER_SWAP_MID, 0, screenWidth, screenHeight);
            } else {
                aBounds.set(0, 0, screenWidth - PAYLOGO_LAYER_SWAP_MID, screenHeight);
                bBounds.set(screenWidth - PAYLOGO_LAYER_SWAP_MID, 0, screenWidth, screenHeight);
            }
        } else {
            // Mid-scroll, the left slice ends positionOffsetPixels before the right edge: 1080 and
            // 300 give 0-780 and 780-1080.
            lastTileIndex = id;
            if (layerSwapped) {
                bBounds.set(0, 0, screenWidth - positionOffsetPixels, screenHeight);
                aBounds.set(screenWidth - positionOffsetPixels, 0, screenWidth, screenHeight);
            } else {
                aBounds.set(0, 0, screenWidth - positionOffsetPixels, screenHeight);
                bBounds.set(screenWidth - positionOffsetPixels, 0, screenWidth, screenHeight);
            }
        }

        // The layer holding aText gets the offset-scaled margin and the other keeps the full
        // margin. firstLayer always clips to aBounds and secondLayer to bBounds, so aText lands in
        // the left slice in both branches.
        if (layerSwapped) {
            setLayerMargin(secondLayer, getResources().getDimensionPixelSize(R.dimen.spay_home_banner_text_margin_start),
                    offset);
            setLayerMargin(firstLayer, getResources().getDimensionPixelSize(R.dimen.spay_home_banner_text_margin_start),
                    0);
            bindText(secondTitle, aText);
            bindText(firstTitle, bText);
        } else {
            setLayerMargin(firstLayer, getResources().getDimensionPixelSize(R.dimen.spay_home_banner_text_margin_start),
                    offset);
            setLayerMargin(secondLayer, getResources().getDimensionPixelSize(R.dimen.spay_home_banner_text_margin_start),
                    0);
            bindText(firstTitle, aText);
            bindText(secondTitle, bText);
        }
        // Both layers are invalidated after clipping so they redraw with their new slices.
        firstLayer.setClipBounds(aBounds);
        secondLayer.setClipBounds(bBounds);

        firstLayer.invalidate();
        secondLayer.invalidate();
    }

}
