/*
 * Abstract list adapter over CardInfo items whose subclasses supply the view holders. Binding
 * loads the enrollment id from preferences, records the row holding that id as selected, and
 * enables a row only for an active card while transit is on. A click shifts the selection and
 * reports the position and id to infoClickListener; updateItem then redraws the old and new rows.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class TransitCardAdapter : RecyclerView.Adapter<TransitCardAdapter.ViewHolder>() {
    abstract fun createViewHolder(parent: ViewGroup): ViewHolder
    var infoClickListener: ((Int, String) -> Unit)? = null
    var transitCardList: List<CardInfo> = emptyList()
        set(transitCardList) {
            field = transitCardList
            notifyDataSetChanged()
        }
    var enrollmentId = ""
    private var position = RecyclerView.NO_POSITION
    private var previousPosition = RecyclerView.NO_POSITION
    open fun setEnrollmentID() {
        // Loads once: after a non-empty id is set, later preference changes are not picked up,
        // while a null result is retried on each bind.
        if (enrollmentId.length == 0) {
            val enrollmentID: String? = OpenloopPreferences.getInstance().getCheckTransitCard()
            if (enrollmentID != null) {
                enrollmentId = enrollmentID
            }
        }
    }

    fun updateItem() {
        WpLogger.logAsVerbose(
            TAG,
            "old position : " + previousPosition + ", " + "new position : " + position
        )
        // Example: previous 0 and position 2 rebind rows 2 and 0; equal positions redraw nothing.
        if (position != previousPosition) {
            notifyItemChanged(position)
            notifyItemChanged(previousPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return createViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
        // The click listener below captures this bind-time position.
        val adapterPosition: Int = holder.getAdapterPosition()
        setEnrollmentID()
        if (enrollmentId.length > 0 && enrollmentId == transitCardList[adapterPosition].enrollmentId) {
            position = adapterPosition
        }
        val transitEnable: Boolean =
            (OpenloopPreferences.getInstance().getCheckTransitEnabled() == 1)
        holder.bind(
            transitCardList[adapterPosition],
            enrollmentId,
            transitEnable
        )
        if (isItemViewEnabled(transitEnable, transitCardList[adapterPosition].cardState)) {
            WpLogger.logAsVerbose(TAG, "set on click listener.")
            holder.itemView.setOnClickListener {
                // Only records the positions; redrawing is left to updateItem.
                previousPosition = position
                position = adapterPosition
                infoClickListener?.invoke(
                    adapterPosition,
                    transitCardList[adapterPosition].enrollmentId
                )
            }
            holder.itemView.setEnabled(true)
        } else {
            // Clearing the listener keeps a recycled holder from firing an earlier row's click.
            holder.itemView.setClickable(false)
            holder.itemView.setOnClickListener(null)
            holder.itemView.setEnabled(false)
        }
    }

    open fun isItemViewEnabled(
        transitEnable: Boolean,
        cardState: CardState
    ): Boolean {
        return transitEnable && cardState == CardState.CARD_STATE_ACTIVE
    }

    override fun getItemCount(): Int {
        return transitCardList.size
    }

    abstract class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        abstract fun bind(cardInfo: CardInfo, enrollmentId: String, enabled: Boolean)
    }

    companion object {
        private val TAG: String = TransitCardAdapter::class.java.getSimpleName()
    }
}
