/*
 * Feeds a ViewPager with promotion banners as a wrap-around carousel. For anything but a single
 * promotion, getCount reports Integer.MAX_VALUE, and instantiateItem folds each virtual position
 * back onto promotionList with a modulo, then mirrors it for right-to-left locales through
 * mapPosition. bindItem picks each page's image source: a URL through a Volley-backed
 * CropNetworkImageView, or otherwise a bundled resource via showDefaultImage. On large screens,
 * loadBannerImage adds a blurred Glide copy behind it. updateDataSet rebuilds the list, tells the
 * PromotionListener whether promotions exist, records mStartPosition and calls
 * notifyDataSetChanged.
 */
package com.samsung.android.samsungpay.gear.ui.promotion;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.imageview.ShapeableImageView;
import com.samsung.android.samsungpay.gear.R;

import java.util.ArrayList;
import java.util.Objects;

import unnamed.BlurTransformation;
import unnamed.CardHolderNameConfig;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import unnamed.ImageLoaderProvider;
import unnamed.ImageRequestOptions;
import unnamed.PromotionContent;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public class PromotionViewPagerAdapter extends PagerAdapter {
    public final String TAG = "PromotionViewPagerAdapter";
    public final LayoutInflater mInflater;
    /**
     * True when the device's smallestScreenWidthDp is at least 523, fixed in the constructor; only
     * then does loadBannerImage draw the blurred background.
     */
    public boolean mIsLargeScreen = false;
    public HomePromotion.PromotionListener mPromotionListener;
    /**
     * Virtual page the pager should open on, as computed by the latest updateDataSet call.
     */
    public int mStartPosition;
    public ArrayList<PromotionContent> promotionList;

    public PromotionViewPagerAdapter(LayoutInflater layoutInflater, HomePromotion.PromotionListener promotionListener) {
        this.mStartPosition = 0;
        this.mInflater = layoutInflater;
        this.mPromotionListener = promotionListener;
        this.mIsLargeScreen = layoutInflater.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 523;
        // Running updateDataSet here notifies the listener at once and leaves promotionList
        // non-null from construction on.
        updateDataSet(0);
    }

    /**
     * Fallback binding when the promotion has no image URL: it hides the network image, shows the
     * shaped image view with the resource drawable, and attaches the page to the pager container
     * itself.
     */
    public void showDefaultImage(View inflatedView, ViewGroup viewGroup, PromotionContent promotionContent) {
        WpLogger.logVerbose(TAG, "instantiateItem. default image");
        NetworkImageView image = (NetworkImageView) inflatedView.findViewById(R.id.viewpager_network_imageview);
        inflatedView.findViewById(R.id.viewpager_network_imageview).setVisibility(View.GONE);
        ShapeableImageView imageView = (ShapeableImageView) inflatedView.findViewById(R.id.viewpager_imageview);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(CardHolderNameConfig.getInstance().getDrawable(promotionContent.defaultImageResId));
        viewGroup.addView(inflatedView);
    }

    /**
     * i is the promotion index to open on; zero or a negative value leaves the start at the bare
     * multiple of the count. Because startPosition is count * 1000 + i, the modulo in
     * instantiateItem maps it back to i: with 3 promotions and i = 2, 3002 % 3 = 2.
     */
    public void updateDataSet(int i) {
        resetData();
        int promotionCount = getPromotionCount();
        // Start far into the virtual page range so the pager can scroll in both directions
        int startPosition = promotionCount * 1000;
        if (i > 0) {
            startPosition += i;
        }
        HomePromotion.PromotionListener listener = this.mPromotionListener;
        if (promotionCount > 0) {
            if (listener != null) {
                listener.onPromotionAvailable();
            }
        } else {
            if (listener != null) {
                listener.onNoPromotion();
            }
            WpLogger.logAsVerbose(TAG, "updateDataSet : no promotion");
        }
        this.mStartPosition = startPosition;
        WpLogger.logVerbose(TAG, "updateDataSet. startPromotionContentIndex: " + i + ", startPosition: " + startPosition);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object object) {
        // Pages are the inflated views themselves (see isViewFromObject), so the key object can be
        // removed from the container directly.
        viewGroup.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        WpLogger.logAsVerbose(TAG, "instantiateItem : " + position);
        // Inflated with attachToRoot false. bindItem or showDefaultImage adds it to the container
        // only when there is an image to show; otherwise the view is returned unattached.
        View itemView = this.mInflater.inflate(R.layout.promotion_viewpager_item, viewGroup, false);
        ArrayList<PromotionContent> arrayList = this.promotionList;
        if (arrayList == null || arrayList.isEmpty()) {
            WpLogger.logDebug(TAG, "instantiateItem. Invalid promotionContentList.");
            return itemView;
        }
        // The virtual position is wrapped into the list first and then mirrored for RTL: with 4
        // promotions, position 4001 gives 1, which an RTL locale turns into 2.
        PromotionContent promotionContent = this.promotionList.get(mapPosition(position % this.promotionList.size()));
        if (promotionContent == null) {
            WpLogger.logDebug(TAG, "instantiateItem. Invalid promotionContent.");
            return itemView;
        }
        bindItem(viewGroup, itemView, promotionContent);
        return itemView;
    }

    /**
     * Maps a list index to its display index. In left-to-right locales it returns the index
     * unchanged; in right-to-left ones it returns size - position - 1, so with 4 items index 0
     * shows the last promotion. Negative input is returned unchanged, and a null list yields 0.
     */
    public int mapPosition(int position) {
        // Reverse the order for right-to-left layouts
        if (position < 0 || !SpayCommonUtils.isRtlLocale()) {
            return position;
        }
        ArrayList<PromotionContent> arrayList = this.promotionList;
        if (arrayList == null) {
            return 0;
        }
        return (arrayList.size() - position) - 1;
    }

    /**
     * Bounds-checked lookup that logs and returns null for any index outside 0..size-1. It reads
     * promotionList without a null check, relying on updateDataSet having set it.
     */
    public PromotionContent getPromotion(int index) {
        if (index >= 0 && index < this.promotionList.size()) {
            return this.promotionList.get(index);
        }
        WpLogger.logDebug(TAG, "getData. Invalid promotionIndex.");
        return null;
    }

    /**
     * Reduces a virtual pager position to a list index with a plain modulo and no RTL mirroring.
     * It returns -1 when there are no promotions rather than dividing by zero.
     */
    public int getRealIndex(int position) {
        int promotionCount = getPromotionCount();
        if (promotionCount > 0) {
            return position % promotionCount;
        }
        return -1;
    }

    public void resetData() {
        this.promotionList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // A single promotion is shown as one fixed page that cannot be swiped; every other count,
        // zero included, uses the effectively endless range.
        if (getPromotionCount() == 1) {
            return 1;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public int getItemPosition(Object obj) {
        // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged the pager destroys and
        // re-instantiates every page instead of keeping any.
        return -2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return Objects.equals(view, object);
    }

    public int getPromotionCount() {
        ArrayList<PromotionContent> arrayList = this.promotionList;
        return arrayList == null ? 0 : arrayList.size();
    }

    public String getImageUrl(PromotionContent promotionContent) {
        return promotionContent.imageUrl;
    }

    /**
     * Acts only on large screens, and a URL wins over the drawable. The URL's bitmap arrives in a
     * SimpleTarget and is set on the background view by hand, while a drawable is loaded straight
     * into the view. When both are null, the background view is hidden.
     */
    public void loadBannerImage(View view, String imageUrl, Drawable drawable) {
        if (this.mIsLargeScreen) {
            final ImageView imageView = (ImageView) view.findViewById(R.id.pay_banner_item_view_bg);
            imageView.setVisibility(View.VISIBLE);
            if (imageUrl != null) {
                RequestBuilder<Bitmap> bitmapRequest = com.bumptech.glide.Glide.with(imageView.getContext()).asBitmap().load(imageUrl);
                ImageRequestOptions imageRequestOptions = new ImageRequestOptions();
                bitmapRequest.apply(ImageRequestOptions.withTransition(new BlurTransformation())).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> matcher2) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
                return;
            }
            if (drawable != null) {
                RequestBuilder<Drawable> drawableRequest = com.bumptech.glide.Glide.with(imageView.getContext()).asDrawable().load(drawable);
                ImageRequestOptions imageRequestOptions2 = new ImageRequestOptions();
                drawableRequest.apply(ImageRequestOptions.withTransition(new BlurTransformation())).into(imageView);
                return;
            }
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty URL takes priority: the network image loads through the shared ImageLoader, the
     * blurred background is requested with the same URL, and the resource image and its layout are
     * hidden. A defaultImageResId of 0 means no fallback, so the page stays empty and is never
     * added to the container.
     */
    public void bindItem(final ViewGroup viewGroup, final View view, PromotionContent promotionContent) {
        String imageUrl = getImageUrl(promotionContent);
        if (!TextUtils.isEmpty(imageUrl)) {
            ((CropNetworkImageView) view.findViewById(R.id.viewpager_network_imageview)).setImageUrl(imageUrl, ImageLoaderProvider.getImageLoader());
            loadBannerImage(view, imageUrl, null);
            viewGroup.addView(view);
            view.findViewById(R.id.viewpager_imageview).setVisibility(View.GONE);
            view.findViewById(R.id.viewpager_imageview_layout).setVisibility(View.GONE);
            return;
        }
        if (promotionContent.defaultImageResId != 0) {
            showDefaultImage(view, viewGroup, promotionContent);
        }
    }
}
