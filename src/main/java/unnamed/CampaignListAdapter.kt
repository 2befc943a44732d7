/*
 * Keeps a list of campaigns for a RecyclerView and binds each one to a row view holder. The holder
 * hides a row's divider when the row sits in the last grid row. The span count used for that check
 * is read from resources each time a holder is created. A click on a row passes its campaign to an
 * optional callback. Two nested enums map string codes to constants and fall back to a default for
 * unmatched codes.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.samsungpay.gear.R

internal class CampaignListAdapter :
    RecyclerView.Adapter<CampaignListAdapter.CampaignViewHolder>() {

    /**
     * Owned by the adapter and filled only through setCampaignList.
     */
    private val campaigns = mutableListOf<com.samsung.android.samsungpay.gear.rewards.global.model.ListingCampaignsResponse.Campaign>()
    var itemClickListener: ((com.samsung.android.samsungpay.gear.rewards.global.model.ListingCampaignsResponse.Campaign) -> Boolean)? = null

    var spanCount = 1

    /**
     * Replaces the whole contents in place with the elements of the given list.
     */
    fun setCampaignList(list: List<com.samsung.android.samsungpay.gear.rewards.global.model.ListingCampaignsResponse.Campaign>) {
        campaigns.clear()
        campaigns.addAll(list)
    }

    override fun onBindViewHolder(holder: CampaignViewHolder, position: Int) {
        holder.bind(campaigns[position], isLastItem(position))
        holder.itemView.setOnClickListener {
            // The Boolean returned by the callback is not used here.
            itemClickListener?.invoke(campaigns[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CampaignViewHolder {
        // Each new holder overwrites spanCount, so isLastItem uses the value read by the most
        // recent holder creation.
        spanCount = parent.context.resources.getInteger(R.integer.rewards_redeem_items_span_count)
        return CampaignViewHolder.from(parent)
    }

    /**
     * True for every position in the final row; with 10 items and a span count of 2, positions 8
     * and 9 qualify because 10 - 2 = 8.
     */
    private fun isLastItem(position: Int) = position >= itemCount - spanCount

    override fun getItemCount() = campaigns.size

    class CampaignViewHolder private constructor(
        private val binding: RedeemListItemBindingBase
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            item: com.samsung.android.samsungpay.gear.rewards.global.model.ListingCampaignsResponse.Campaign,
            isLastItem: Boolean
        ) {
            binding.item = item
            // GONE removes the divider from layout rather than only hiding it.
            binding.divider.visibility = if (isLastItem) View.GONE else View.VISIBLE
        }

        companion object {
            fun from(parent: ViewGroup) = CampaignViewHolder(
                RedeemListItemBindingBase.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )
        }
    }

    fun isEmpty() = campaigns.isEmpty()

    enum class CampaignCode(val code: String) {
        EVENT("01"), UNKNOWN("99");

        companion object {
            fun getValue(code: String): CampaignCode {
                // Any code other than "01" or "99", including an empty string, gives UNKNOWN.
                return values().firstOrNull { it.code == code } ?: UNKNOWN
            }
        }
    }

    @Suppress("MagicNumber")
    enum class RedeemType(
        val typeTag: String,
        @StringRes val resId: Int,
        val loggingEventDetail: String
    ) {
        JACKPOT("01", R.string.global_rewards_redeem_type_tag_jackpot, "1"),
        EVENT("02", R.string.global_rewards_redeem_type_tag_event, "2"),
        PREPAID_CARD("03", R.string.rewards_redeem_type_tag_prepaid_card, "3"),
        COUPON("04", R.string.global_rewards_redeem_type_tag_coupon, "4"),
        ETC("", R.string.global_rewards_redeem_type_tag_other, "5");

        companion object {
            /**
             * A null or unmatched tag gives ETC, and an empty tag also matches ETC through its own
             * typeTag.
             */
            fun getValue(typeTag: String?) =
                values().firstOrNull { it.typeTag == typeTag } ?: ETC
        }
    }
}
