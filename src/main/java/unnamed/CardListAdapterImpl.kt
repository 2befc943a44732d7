/*
 * Adapts the transit card adapter base to show cards in a data-bound row, marking one card as
 * default and enabling only active cards. setEnrollmentID falls back to the first list entry's
 * enrollment ID when the base leaves it empty. bind then compares each card against that ID to
 * decide the default mark.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup

class CardListAdapterImpl : TransitCardAdapter() {
    override fun setEnrollmentID() {
        super.setEnrollmentID()
        // Runs after the base call, so it only fills the ID when the base left it empty; this
        // needs a non-empty transitCardList.
        if (enrollmentId.isEmpty()) {
            enrollmentId = (transitCardList[0] as CardInfo).enrollmentId
        }
    }

    override fun createViewHolder(parent: ViewGroup): CardViewHolder {
        return CardViewHolder.from(parent)
    }

    /**
     * transitEnable is ignored here: only an active card state enables the row.
     */
    override fun isItemViewEnabled(transitEnable: Boolean, cardState: CardState): Boolean {
        return cardState == CardState.CARD_STATE_ACTIVE
    }

    class CardViewHolder private constructor(val binding: CardItemBinding2) :
        ViewHolder(binding.root) {

        override fun bind(
            cardInfo: CardInfo,
            enrollmentId: String,
            enabled: Boolean
        ) {
            // Case-insensitive, so an ID of "ab12" marks a card whose enrollmentId is "AB12" as
            // default.
            val isDefault = cardInfo.enrollmentId.equals(
                other = enrollmentId,
                ignoreCase = true
            )
            binding.setCardInfo(cardInfo)
            binding.setIsDefault(isDefault)
            binding.setIsEnabled(enabled)
            itemView.isClickable = cardInfo.cardState == CardState.CARD_STATE_ACTIVE
        }

        companion object Factory {
            fun from(parent: ViewGroup): CardViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = CardItemBinding2.inflate(layoutInflater,parent,false)
                return CardViewHolder(binding)
            }
        }
    }
}
