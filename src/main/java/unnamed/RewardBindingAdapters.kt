/*
 * Data-binding adapters for reward items. They set side margins from dimension resources, hide
 * empty descriptions, load images, format point ranges, map redeem type tags to strings and dim
 * images by sale status.
 */
@file:JvmName("RewardsBindingAdapters")

package unnamed

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.android.volley.toolbox.NetworkImageView
import com.samsung.android.samsungpay.gear.R

@BindingAdapter("customSideMargin")
fun View.setCustomMargin(margin : Float) {
    WpLogger.d("GlobalRewardsBindingAdapter", "custom margin - $margin, ${R.dimen.reward_default_side_margin}")
    // The view must have LinearLayout params, or this cast throws.
    val layoutParams = this.layoutParams as LinearLayout.LayoutParams
    // The left margin is the sum of three dimensions: the default side margin, the logo width and
    // the divider's additional margin.
    layoutParams.leftMargin = this.context.resources.getDimensionPixelSize(R.dimen.reward_default_side_margin) + this.context.resources.getDimensionPixelSize(R.dimen.rewards_redeem_list_logo_width) + this.context.resources.getDimensionPixelSize(
        R.dimen.rewards_redeem_list_divider_additional_margin)
    layoutParams.rightMargin = this.context.resources.getDimensionPixelSize(R.dimen.reward_default_divider_side_margin)
    this.layoutParams = layoutParams
}

@BindingAdapter("setDescription")
fun TextView.setDescription(description: String?) {
    if (description == null || description.isEmpty()) {
        this.visibility = View.GONE
    } else {
        this.text = description
        this.visibility = View.VISIBLE
    }
}

@BindingAdapter("setImageUrl")
fun NetworkImageView.setImageUrl(url : String) {
    this.setImageUrl(url, ImageLoaderProvider.getImageLoader())
}

@BindingAdapter("setPoint")
fun TextView.setPoint(point: String?) {
    val temp = if( point == null || point.isEmpty() ){
        ""
    } else {
        // A value with a pipe is shown as its formatted first part plus a tilde, so "100|500"
        // shows the formatted "100" followed by "~".
        val arr = point.split("|")
        if( arr.size > 1 ) {
            GlobalRewardsUtil.formatNumberString(arr[0]) + "~"
        } else {
            GlobalRewardsUtil.formatNumberString(arr[0])
        }
    }
    this.text = temp
}
@BindingAdapter("redeemTypeTag")
fun TextView.setRedeemTypeTag(typeTag : String?) {
    val resId = CampaignListAdapter.RedeemType.getValue(typeTag).resId
    this.text = this.context.resources.getString(resId)
}

@BindingAdapter("setImageAlpha")
fun NetworkImageView.setImageAlpha(saleStatus: String?) {
    // Sale status "02" lowers opacity to 0.1, and any other value, including null, keeps the image
    // fully opaque.
    val alpha =  if ("02" == saleStatus) {
        0.1f
    } else {
        1.0f
    }
    this.alpha = alpha
}
