/*
 * Top-level helpers for card screens. They size a ListView to its full content, send and receive
 * local broadcasts about card and setting changes, load card images through Glide, log analytics
 * when the chosen card changes, and show simple dialogs. Each dialog button dismisses the dialog
 * before running the caller's callback.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder
import com.samsung.android.samsungpay.gear.vas.openloop.ui.common.registerReceiver
import java.io.File

/**
 * Measures each row with UNSPECIFIED specs (measure(0, 0)), sums the heights and adds one divider
 * between each pair of rows: three 50px rows with 2px dividers give 150 + 2 * 2 = 154. A null
 * adapter leaves the view untouched and returns null.
 */
fun ListView.adjustViewHeight(adapter: BaseAdapter?) = adapter?.let { listAdapter ->
    val result = (0 until listAdapter.count).sumBy { position ->
        listAdapter.getView(position, null, this).run {
            measure(0, 0)
            measuredHeight
        }
    }
    layoutParams = layoutParams.apply { height = result + dividerHeight * (listAdapter.count - 1) }
    requestLayout()
}

/**
 * The callback runs only when the card-change broadcast carries a data bundle whose actionID is
 * 822; any other ID or a missing bundle is ignored.
 */
fun registerLocalBroadCastReceiverForCardStateChange(context: Context, receiver: () -> Unit) = LocalBroadcastHelper.getInstance(context).registerReceiver(IntentFilter("com.samsung.android.samsungpay.gear.action.SpayCardManager.CHANGED")) {
    WpLogger.logVerbose("TransitUIUtils", "onReceive() action=" + it?.action)
    when (it?.action) {
        "com.samsung.android.samsungpay.gear.action.SpayCardManager.CHANGED" -> it?.getBundleExtra("data")?.apply {
            if (getInt("actionID") == 822)
                receiver()
        }
    }
}

//send LBR
fun sendLocalBRToNotifyTransitSettingChanged(context: Context) {
    // Logs only when the helper reports that the broadcast was sent.
    if (LocalBroadcastHelper.getInstance(context).sendBroadcast(Intent("com.samsung.android.samsungpay.gear.vas.openloop.action.CHANGED_OPEN_LOOP_SETTING")))
        WpLogger.logAsVerbose("TransitUIUtils", "send br includes ACTION_BROADCAST_CHANGED_OPEN_LOOP_SETTING")
}

fun setImageFileToImageView(imageView: ImageView, file: File) {
    val model = CardManager2.getInstance().getImageUrlFromFile(file)
    // Keying the cache signature on the file's modification time makes Glide reload the image
    // after the file changes instead of serving a cached copy.
    val ms = Glide.with(imageView.context).load(model).signature(ObjectKey(file.lastModified()))
    ms.into(imageView)
}

private fun doVasLogging(card: CardInfo?, isAdd: Boolean) {
    // A null card logs nothing.
    card?.run {
        TCardOpenLoopPayload(MediatorHolder.getApplicationContext()).apply {
            // this@run reads the card's fields, because inside apply the bare names would resolve
            // to the payload's own properties.
            enrollmentId = this@run.enrollmentId
            cardName = this@run.cardName
            cardType = this@run.cardType
            cardImage = this@run.cardImage
            action = "tap+go"
            operation = if (isAdd) "ADD" else "DEL"
            position = "TOP"
            addCurrencyFields()
        }.also {
            AnalyticsTracker.getInstance(MediatorHolder.getApplicationContext())?.track(it)
        }
    }
}

// VAS logging
fun vasLoggingChangeCard(oldEnrollmentId: String?, newEnrollmentId: String?) {
    // The old card is logged as DEL before the new one as ADD. A null or empty ID skips its event,
    // and an ID with no matching card logs nothing.
    if (oldEnrollmentId?.isNotEmpty() == true) {
        doVasLogging(CardManager2.getInstance().getCardInfoByEnrollmentId(oldEnrollmentId), false)
    }
    if (newEnrollmentId?.isNotEmpty() == true) {
        doVasLogging(CardManager2.getInstance().getCardInfoByEnrollmentId(newEnrollmentId), true)
    }
}

// show progress dialog
fun showProgressDialog(activity: FragmentActivity?, progressDialog: ProgressDialog2?, isShow: Boolean) {
    SpayCommonUtils.startActivityCheck(activity, progressDialog, isShow, R.string.progress)
}

fun showDialogForFailFeaturePolicies(context: Context, ok: () -> Unit) {
    DialogBuilder(context)
        .setMessage(R.string.fail_error_popup_msg)
        .setPositiveButton(R.string.ok_dialog_button) { dialog, _ ->
            dialog.dismiss().also { ok() }
        }
        .create()
        .show()
}

fun showDialogForDefaultPayment(context: Context, set: () -> Unit, cancel: () -> Unit) {
    // The message template is filled with the app name.
    DialogBuilder(context)
        .setMessage(String.format(context.getString(R.string.set_default_payment_app_popup_msg), context.getString(R.string.app_name)))
        .setPositiveButton(R.string.set_default_payment_app_positive_button) { dialog, _ ->
            dialog.dismiss().also { set() }
        }
        .setNegativeButton(R.string.set_default_payment_app_negative_button) { dialog, _ ->
            dialog.dismiss().also { cancel() }
        }
        .create()
        .show()
}

/**
 * Unlike the other dialogs, back or an outside tap also runs later, so declining and dismissing
 * lead to the same callback.
 */
fun showDialogForNFC(context: Context, turnOn: () -> Unit, later: () -> Unit) {
    DialogBuilder(context)
        .setMessage(R.string.turn_on_nfc_popup_msg)
        .setPositiveButton(R.string.turn_on_nfc_positive_button) { dialog, _ ->
            dialog.dismiss().also { turnOn() }
        }
        .setNegativeButton(R.string.turn_on_nfc_negative_button) { dialog, _ ->
            dialog.dismiss().also { later() }
        }
        .setOnCancelListener { later() }
        .create()
        .show()
}
