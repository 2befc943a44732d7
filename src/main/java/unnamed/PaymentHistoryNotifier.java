package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

/**
 * Posts the notification of a payment made with a card: the card's name, where it was paid and
 * the amount. Tapping it opens the home screen on that card with the receipt
 * (ReceiptConstants.cardIdKey, itemBundleKey, actionNotiKey).
 */
public class PaymentHistoryNotifier {
    private static final String TAG = "PaymentHistoryNotifier";
    /** Id base of a card's transaction notification; NotificationHelper cancels the same base. */
    public static final int TRANSACTION_NOTIFICATION_BASE = 1644167168;

    public final Context context;

    public PaymentHistoryNotifier() {
        this.context = MediatorHolder.getApplicationContext();
    }

    /**
     * cardId is the card's enrollment id when known; otherwise the card is found from the
     * receipt's card id. An out-of-band push (oobPush) is posted silently.
     */
    public void notifyPaymentHistory(String cardId, Parcelable historyDetail, boolean oobPush) {
        if (!(historyDetail instanceof ReceiptInfoVO)) {
            WpLogger.logInfo(TAG, "no receipt in the push");
            return;
        }
        ReceiptInfoVO receipt = (ReceiptInfoVO) historyDetail;
        CardInfoVO card = findCard(cardId, receipt);
        String enrollmentId = card != null ? card.enrollmentId : cardId;
        if (TextUtils.isEmpty(enrollmentId)) {
            WpLogger.logInfo(TAG, "no card for the receipt " + receipt.transactionId);
            return;
        }

        String title = card != null && !TextUtils.isEmpty(card.cardName) ? card.cardName : receipt.cardName;
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.app_name);
        }
        String amount = ReceiptViews.formatAmount(receipt);
        String message = TextUtils.isEmpty(receipt.merchant) ? amount : receipt.merchant + "  " + amount;

        Intent intent = new Intent(context, ActivityClassProvider.getMainActivityClass());
        intent.putExtra(ReceiptConstants.cardIdKey, enrollmentId);
        intent.putExtra(ReceiptConstants.itemBundleKey, receipt);
        intent.putExtra(ReceiptConstants.actionNotiKey, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, enrollmentId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = NotificationChannelMaker.getInstance().getGeneralChannelId();
        NotificationCompat.Builder builder = WatchPayNotifications.createBuilder(context, channelId);
        builder.setSmallIcon(R.drawable.app_ic_logo);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setShowWhen(true);
        NotificationHelper helper = new NotificationHelper(context);
        if (oobPush) {
            builder.setSilent(true);
        } else {
            helper.applyRingerMode(builder, context);
        }
        helper.notificationManager.notify(TRANSACTION_NOTIFICATION_BASE + enrollmentId.hashCode(), builder.build());
        WpLogger.logInfo(TAG, "payment notification posted, oob : " + oobPush);
    }

    public final CardInfoVO findCard(String cardId, ReceiptInfoVO receipt) {
        SpayCardManager cardManager = SpayCardManager.getInstance();
        if (!TextUtils.isEmpty(cardId)) {
            CardInfoVO card = cardManager.getCardInfo(cardId);
            if (card != null) {
                return card;
            }
        }
        if (TextUtils.isEmpty(receipt.tokenId)) {
            return null;
        }
        // The payment operation files a receipt under its card's id (the enrollment id); older
        // receipts carry the card's token id.
        CardInfoVO card = cardManager.getCardInfo(receipt.tokenId);
        return card != null ? card : cardManager.getCardByTokenId(receipt.tokenId);
    }
}
