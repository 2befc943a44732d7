/*
 * Extends the shared promotion pager adapter for the home tile. Image URLs come straight from each
 * promotion, and under the CN service type an empty promotion list gets one bundled banner.
 * Bundled banners carry a drawable id instead of an image URL, and showDefaultImage displays that
 * drawable in place of the network image.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.promotion.HomePromotion;
import com.samsung.android.samsungpay.gear.ui.promotion.PromotionViewPagerAdapter;

import unnamed.CardHolderNameConfig;
import unnamed.DeepLinkConstants;
import unnamed.PromotionContent;
import unnamed.ServiceTypeHelper;
import unnamed.WpLogger;

public class HomeTilePromotionViewPagerAdapter extends PromotionViewPagerAdapter {
    public HomeTilePromotionViewPagerAdapter(LayoutInflater inflater, HomePromotion.PromotionSelectListener promotionSelectListener) {
        super(inflater, promotionSelectListener);
    }

    @Override
    public String getImageUrl(PromotionContent promotionContent) {
        return promotionContent.imageUrl;
    }

    @Override
    public void resetData() {
        super.resetData();
        // Runs after the base reset, so the bundled banner is added only when the reset left no
        // promotions. E.g. zero promotions under SERVICE_TYPE_CN gives a list of one dark banner
        // linking to the how-to-use deep link.
        if (getPromotionCount() <= 0 && "SERVICE_TYPE_CN".equals(ServiceTypeHelper.getServiceType())) {
            addBanner(R.drawable.cn_home_banner, DeepLinkConstants.howToUseLink, true);
        }
    }

    /**
     * Appends a local promotion that has a drawable, a link and a dark flag; no image URL is set.
     */
    public void addBanner(int drawableId, String url, boolean isDark) {
        PromotionContent promotionContent = new PromotionContent();
        promotionContent.drawableId = drawableId;
        promotionContent.linkUrl = url;
        promotionContent.isImageDark = isDark;
        this.promotionList.add(promotionContent);
    }

    @Override
    public void showDefaultImage(View itemView, ViewGroup container, PromotionContent promotion) {
        WpLogger.logVerbose("HomeTilePromotionViewPagerAdapter", "instantiateItem. default image");
        itemView.findViewById(R.id.viewpager_network_imageview).setVisibility(View.GONE);
        RelativeLayout imgLayer = (RelativeLayout) itemView.findViewById(R.id.viewpager_imageview_layout);
        ImageView imgView = (ImageView) itemView.findViewById(R.id.viewpager_imageview);
        imgLayer.setVisibility(View.VISIBLE);
        imgView.setVisibility(View.VISIBLE);
        Drawable defaultDrawable = CardHolderNameConfig.getInstance().getDrawable(promotion.drawableId);
        imgView.setImageDrawable(defaultDrawable);
        loadBannerImage(itemView, null, defaultDrawable);
        container.addView(itemView);
    }
}
