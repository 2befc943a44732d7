/*
 * Extension functions that fill in card list rows and transit history rows. One turns a card's
 * CardState into its label text. One builds a history description from the transaction id and
 * station. Two others show or hide the default-transit image and text from the card state and the
 * row's selected and enabled flags.
 */
@file:JvmName("CardViewExtensionsKt")

package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.vas.openloop.database.model.TransitHistoryInfo
import java.io.File

/**
 * A null uri does nothing; otherwise the string is used as a file path, wrapped in a File and
 * passed to setImageFileToImageView.
 */
fun ImageView.setImageUrl(uri: String?) {
    uri?.let { path -> setImageFileToImageView(this, File(path)) }
}

fun TextView.setListItemDefaultText(cardInfo: CardInfo) {

    // The when is an expression, so the listed states plus null must cover every CardState value;
    // a null state shares the not-verified label with unverified and unknown.
    text = when (cardInfo.stateName) {

        CardState.CARD_STATE_UNVERIFIED,
        CardState.CARD_STATE_UNKNOWN,
        null,
        -> context.getString(R.string.cardlistview_cardstate_notverified)

        CardState.CARD_STATE_ACTIVE,
        -> context.getString(R.string.transit_openloop_default_transit_card)

        CardState.CARD_STATE_SUSPENDED,
        -> context.getString(R.string.cardlistview_cardstate_suspended)

        CardState.CARD_STATE_ACTIVATION_PENDING,
        -> context.getString(R.string.cardlistview_cardstate_pending)

        CardState.CARD_STATE_DELETED,
        -> context.getString(R.string.card_detail_delete)
    }
}

fun TextView.setTransitHistoryItemDescription(info: TransitHistoryInfo) {

    // A non-empty station gives "<transactionId> <station>", so "T1" and "Central" give "T1
    // Central"; a null or empty station uses the default station name string instead.
    text = info.station
        ?.takeIf { it.isNotEmpty() }
        ?.let { station -> "${info.transactionId} $station" }
        ?: "${info.transactionId} ${context.getString(R.string.default_station_name_global)}"
}

fun ImageView.setDefaultTransitImageVisibility(cardState: CardState, isSelected: Boolean, isEnabled: Boolean) {
    setVisibility(
        if (when (cardState) {
                CardState.CARD_STATE_SUSPENDED, CardState.CARD_STATE_ACTIVE -> isEnabled && isSelected
                else -> false
            }
        ) View.VISIBLE
        else View.GONE
    )
}

fun TextView.setDefaultTransitTextVisibility(cardState: CardState, isSelected: Boolean, isEnabled: Boolean) {
    setVisibility(
        if (when (cardState) {
                // This rule is the reverse of the image rule for active cards: the text is hidden
                // only when an active card is enabled and selected, and is visible in every other
                // state.
                CardState.CARD_STATE_ACTIVE -> isEnabled && isSelected
                else -> true
            }
        ) View.VISIBLE
        else View.GONE
    )
}
