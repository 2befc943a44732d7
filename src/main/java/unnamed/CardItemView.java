/*
 * Keeps card indicators as pre-rendered square bitmaps, keyed by list position, and reuses the
 * holders through one static pool. obtainView returns the holder already active for a position.
 * Otherwise it takes one from recycleQueue or builds a new one, renders the adapter's view into
 * its bitmap through initView, and records it in activeViews. releaseView and invalidateAll move
 * holders back into the queue. draw then paints the cached bitmap centred on a point. Both
 * collections are static, so every instance shares one pool.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ListAdapter;

import com.samsung.android.samsungpay.gear.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class CardItemView {
    public View rawView;
    public Bitmap bitmap;
    public int position;
    /**
     * Holders free for reuse; obtainView polls from the head, so the oldest released holder is
     * reused first.
     */
    public static Queue<CardItemView> recycleQueue;
    /**
     * Holders currently bound to a list position; a hit here skips rendering entirely.
     */
    public static Map<Integer, CardItemView> activeViews;
    public Paint paint;
    public Canvas canvas;
    public int cardIndicatorSize;

    public CardItemView(Context context) {
        // Stays -1 until initView binds the holder to a position.
        this.position = -1;
        this.paint = new Paint();
        this.cardIndicatorSize = context.getResources().getDimensionPixelSize(R.dimen.spay_home_cardlistview_card_indicator_size);
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        this.paint.setDither(true);
    }

    static {
        recycleQueue = new LinkedList<>();
        activeViews = new HashMap<>();
    }

    /**
     * Passes the old rawView to the adapter for reuse and lays the view out as an exact
     * cardIndicatorSize square. The bitmap and canvas are
     * created once and then erased and redrawn.
     */
    public void initView(ListAdapter adapter, int position) {
        this.position = position;
        log("initView - mRawView: " + this.rawView);
        // The previous rawView is passed as the convert view, so a recycled holder lets the
        // adapter rebind its old view instead of supplying a new one.
        this.rawView = adapter.getView(this.position, this.rawView, null);
        int wSpec = View.MeasureSpec.makeMeasureSpec(this.cardIndicatorSize, View.MeasureSpec.EXACTLY);
        int hSpec = View.MeasureSpec.makeMeasureSpec(this.cardIndicatorSize, View.MeasureSpec.EXACTLY);
        this.rawView.measure(wSpec, hSpec);
        this.rawView.layout(0, 0, cardIndicatorSize, cardIndicatorSize);
        // The layout is always cardIndicatorSize square, so a bitmap created on first use keeps
        // the right size and only needs clearing to transparent before it is redrawn.
        if (this.bitmap != null) {
            this.bitmap.eraseColor(0);
        } else {
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            this.bitmap = Bitmap.createBitmap(rawView.getWidth(), rawView.getHeight(), config);
        }
        // The canvas wraps the bitmap; since the bitmap is never replaced, one canvas stays valid
        // for every later render.
        if (canvas == null) {
            this.canvas = new Canvas(bitmap);
        }
        this.rawView.draw(canvas);
    }

    public static CardItemView obtainView(Context context, ListAdapter adapter, int position) {
        // A hit returns the cached bitmap as is, so adapter changes at that position show only
        // after releaseView or invalidateAll.
        CardItemView view = activeViews.get(position);
        if (view == null) {
            log("obtainView - mRecycleList.Size: " + recycleQueue.size() + " - mActiveList.size: " + activeViews.size() + " position: " + position);
            if (!recycleQueue.isEmpty()) {
                log("obtainView - get last item of recent list");
                view = recycleQueue.poll();
            } else {
                log("obtainView - create new view");
                view = new CardItemView(context);
            }
            if (view != null) {
                view.initView(adapter, position);
            }
            activeViews.put(position, view);
        }
        return view;
    }

    public static void releaseView(int position) {
        CardItemView view = activeViews.get(position);
        if (view != null) {
            // The contains check keeps a holder from being queued twice when the same position is
            // released more than once.
            if (!recycleQueue.contains(view)) {
                recycleQueue.add(view);
            }
            activeViews.remove(position);
        }
    }

    /**
     * Unlike releaseView, this adds without a duplicate check and leaves activeViews untouched;
     * invalidateAll clears the map itself afterwards.
     */
    public static void recycle(Integer integer) {
        recycleQueue.add(activeViews.get(integer));
    }

    public static void invalidateAll() {
        log("invalidate is called");
        // Old queue entries are dropped first, then every active holder is queued, so each later
        // obtainView misses the map and re-renders through initView.
        recycleQueue.clear();
        activeViews.keySet().forEach(integer -> recycle(integer));
        activeViews.clear();
    }

    public void draw(Canvas canvas, int cx, int cy, boolean isStable) {
        canvas.save();
        // Unstable cards are drawn at 100 of 255 alpha (about 39% opacity); stable ones fully
        // opaque.
        final int alpha = !isStable ? 100 : 255;
        // Shifts the origin by half the view size so the bitmap is centred on (cx, cy); with a 40
        // px indicator and cx = 100, the left edge lands at 80.
        canvas.translate((float) cx - (float) ((double) rawView.getWidth() / 2.0d), (float) cy - (float) ((double) rawView.getHeight() / 2.0d));
        this.paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, this.paint);
        canvas.restore();
    }

    public static void log(String message) {
        WpLogger.logInfo("CardItemView", message);
    }
}
