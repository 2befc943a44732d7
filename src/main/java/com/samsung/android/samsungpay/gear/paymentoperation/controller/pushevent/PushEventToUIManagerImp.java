/*
 * Turns each reported event into a fresh command object and runs it at once, with its arguments
 * packed into an Object array in the order each method shows. Some commands also receive this
 * instance as the last element. A card's bank icon for notifications is produced here: icon art is
 * tried before logo art, then the image file is decoded and scaled to the system's notification
 * large-icon size. The single instance is created eagerly when the class loads.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.database.manager.CardArtManager;
import com.samsung.android.samsungpay.gear.database.manager.CardArtManagerFactory;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardArtInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.command.PushEventCardDeleteCommand;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.command.PushEventCardMetaInfoCommand;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.command.PushEventCardStatusCommand;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.command.PushEventCardTransactionCommand;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.command.PushEventResetCommand;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.command.PushEventRewardsCardStatusCommand;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.command.PushEventTnCUpdateCommand;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.command.PushEventVersionSyncedCommand;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.util.PushEventUtil;

import unnamed.PushEvent;
import unnamed.WpLogger;

/**
 * Dispatches the events the payment operations report to the push event command of their kind,
 * which tells the registered screens and posts the notification. Also gives those commands the
 * card's bank icon at notification size.
 */
public class PushEventToUIManagerImp {
    private static final String TAG = "PushEventToUIManagerImp";

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final PushEventToUIManagerImp instance = new PushEventToUIManagerImp();

    private PushEventToUIManagerImp() {
    }

    public static PushEventToUIManagerImp getInstance() {
        return instance;
    }

    public void performCardStatusNotification(PushEvent event) {
        // The command reads the event first and this instance second. A new command is built per
        // call, so no command object is shared between events.
        new PushEventCardStatusCommand().performCommand(new Object[]{event, this});
    }

    public void performRewardsCardStatusNotification(PushEvent event) {
        new PushEventRewardsCardStatusCommand().performCommand(new Object[]{event, this});
    }

    public void performCardDeleteNotification(PushEvent event) {
        // Only the event is passed; this instance is not included for the delete command.
        new PushEventCardDeleteCommand().performCommand(new Object[]{event});
    }

    public void performCardMetaInfoNotification(String enrollmentId, boolean isUpdated) {
        // isUpdated is autoboxed to a Boolean to fit in the array, after the enrollment id and
        // before this instance.
        new PushEventCardMetaInfoCommand().performCommand(new Object[]{enrollmentId, isUpdated, this});
    }

    public void performCardTransactionNotification(String transaction, Object secureData) {
        // The transaction text comes first, then the secure data.
        new PushEventCardTransactionCommand().performCommand(new Object[]{transaction, secureData});
    }

    public void performTnCUpdateNotification(String termsAndConditions) {
        new PushEventTnCUpdateCommand().performCommand(new Object[]{termsAndConditions});
    }

    public void performResetNotification(ResetCause cause) {
        new PushEventResetCommand().performCommand(new Object[]{cause});
    }

    public void performVersionSyncedNotification() {
        // An empty array is passed; the version-synced command receives no arguments from here.
        new PushEventVersionSyncedCommand().performCommand(new Object[0]);
    }

    /**
     * The card's icon art (or, without one, its logo art) scaled to the notification's large icon,
     * or null when the card or the image file is not there.
     */
    public Bitmap getResizedBankIcon(CardInfoVO cardInfo, Context context) {
        // Either argument being null gives null before any art lookup.
        if (cardInfo == null || context == null) {
            return null;
        }
        // The factory picks the art manager for this card.
        CardArtManager cardArtManager = CardArtManagerFactory.create(cardInfo);
        CardArtInfoVO art = cardArtManager.getCardArtInfo(CardArtInfoVO.CardArtType.CARD_ART_TYPE_ICON);
        // Icon art with an empty uri counts as missing, so the logo art is tried.
        if (art == null || TextUtils.isEmpty(art.uri)) {
            art = cardArtManager.getCardArtInfo(CardArtInfoVO.CardArtType.CARD_ART_TYPE_LOGO);
        }
        if (art == null || TextUtils.isEmpty(art.uri)) {
            return null;
        }
        // The uri is used as a file path; decodeFile returns null when the file is missing or
        // cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(art.uri);
        if (bitmap == null) {
            WpLogger.logInfo(TAG, "no bank icon image for " + cardInfo.enrollmentId);
            return null;
        }
        // getDimensionPixelSize converts the framework dimension to whole pixels for the current
        // screen density.
        int width = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
        int height = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
        // Width and height are set independently, so the source aspect ratio is not kept. The true
        // filter smooths the scaling.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * As above; without a card the one of the event's enrollment id is looked up.
     */
    public Bitmap getResizedBankIcon(PushEvent event, CardInfoVO cardInfo, Context context) {
        CardInfoVO card = cardInfo;
        // The lookup runs only when no card was passed and the event carries an enrollment id. If
        // the lookup finds nothing, card stays null and the call below returns null.
        if (card == null && event != null && event.enrollmentId != null) {
            card = PushEventUtil.findCardInfo(event.enrollmentId);
        }
        return getResizedBankIcon(card, context);
    }
}
