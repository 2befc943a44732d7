/*
 * Static helpers for the card manager that build and throttle the card-change broadcast, order
 * card lists and delete cached image files. Broadcasts flow through one shared main-looper
 * Handler: scheduleBroadcast queues a BroadcastData message keyed by action id, and the handler
 * passes it to sendBroadcast, which notifies SpayCardManager and then fires a local broadcast.
 * deleteCachedImages empties the cardArt and partnerIcon folders under the directory from
 * getFilesDirPath. deleteUnreferencedFiles removes only those paths from earlier lists for which
 * the database lookup yields no entries.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardArtInfoGetUriListHelper;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.PartnerInfoGetUriListHelper;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardArtInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.PartnerInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

import unnamed.LocalBroadcastHelper;
import unnamed.WpLogger;

public class SpayCardManagerInternal {
    public static final String TAG;
    /**
     * Bound to the main looper, so every queued broadcast is sent from the main thread; it is
     * created in the static block below.
     */
    public static final Handler broadcastHandler;

    /**
     * One pending card-change notice; imageType may be null, and then no imageType extra is added.
     */
    public static class BroadcastData {
        public String refId;
        public int actionId;
        public String imageType;

        public BroadcastData(String str, int i, String str2) {
            this.refId = str;
            this.actionId = i;
            this.imageType = str2;
        }
    }

    /**
     * Ends with a slash so callers can append a folder name directly, as deleteCachedImages does
     * with cardArt/.
     */
    public static String getFilesDirPath() {
        return MediatorHolder.getApplicationContext().getFilesDir().getPath() + "/";
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * True only for the deleted and unregistered card states; every other code gives false.
     */
    public static boolean isValidResultCode(int responseCode) {
        return responseCode == SpayCardManager.CARD_STATE_DELETED || responseCode == SpayCardManager.CARD_STATE_UNREGISTERED;
    }

    /**
     * Packs refId, actionId and the optional imageType into a Bundle stored under the data extra,
     * calls notifyCardListChanged on SpayCardManager, then sends the intent through
     * LocalBroadcastHelper.
     */
    public static void sendBroadcast(BroadcastData broadcastData) {
        Intent intent = new Intent();
        Bundle bundleExtras = new Bundle();
        intent.setAction("com.samsung.android.samsungpay.gear.action.SpayCardManager.CHANGED");
        bundleExtras.putString("refID", broadcastData.refId);
        bundleExtras.putInt("actionID", broadcastData.actionId);
        if (broadcastData.imageType != null) {
            bundleExtras.putString("imageType", broadcastData.imageType);
        }
        intent.putExtra("data", bundleExtras);
        SpayCardManager.getInstance().notifyCardListChanged();
        LocalBroadcastHelper.getInstance(MediatorHolder.getApplication()).sendBroadcast(intent);
        WpLogger.logAsVerbose(TAG, "CMsendBroadcast : sent " + broadcastData.actionId);
    }

    /**
     * Coalesces per action id, not per refId. The first call sends its data after 200 ms and
     * leaves an empty marker with the same what for 3 s. A call made while any message with that
     * id is pending removes all of them, including another card's undelivered data, and sends its
     * own data after 3 s with no new marker. Example for action 5: calls at 0 s and 1 s broadcast
     * at 0.2 s and 4 s; a further call at 2 s would drop the second one and broadcast only at 5 s.
     */
    public static void scheduleBroadcast(String refId, int actionId, String imageType) {
        WpLogger.logAsVerbose(TAG, "CMsendBroadcast : " + actionId);
        BroadcastData data = new BroadcastData(refId, actionId, imageType);
        Message msg = new Message();
        msg.what = actionId;
        msg.obj = data;
        // A pending message of the same action means a recent broadcast: postpone this one
        if (broadcastHandler.hasMessages(actionId)) {
            broadcastHandler.removeMessages(actionId);
            broadcastHandler.sendMessageDelayed(msg, 3000);
            return;
        }
        broadcastHandler.sendMessageDelayed(msg, 200);
        // The marker keeps hasMessages true for 3 s after the first send, and that is what opens
        // the delay window.
        broadcastHandler.sendEmptyMessageDelayed(actionId, 3000);
    }

    public static void sortCardInfoList(ArrayList<CardInfoVO> cardInfoList) {
        // Sorts in place, ascending by reorderIndex; List.sort is stable, so cards with equal
        // indexes keep their current relative order.
        cardInfoList.sort(new Comparator<CardInfoVO>() {
            @Override
            public int compare(CardInfoVO o1, CardInfoVO o2) {
                return o1.reorderIndex - o2.reorderIndex;
            }
        });
    }

    /**
     * Takes card-art and partner lists captured earlier and deletes each path whose lookup returns
     * result code 2 with no entries; a null list is skipped. The card-art uri and the partner
     * phone field are used as file paths as they stand.
     */
    public static void deleteUnreferencedFiles(ArrayList<CardArtInfoVO> preCardArtList, ArrayList<PartnerInfoVO> prePartnerList) {
        ArrayList<String> filePaths = new ArrayList<>();
        int failedMsgCnt = 0;
        StringBuilder warningMsgSb = new StringBuilder("Files were not deleted successfully \n");
        ArrayList<CardArtInfoVO> cardArtUriPathList = new ArrayList<>();
        ArrayList<PartnerInfoVO> partnerUriPathList = new ArrayList<>();
        if (preCardArtList != null) {
            Iterator<CardArtInfoVO> it = preCardArtList.iterator();
            while (it.hasNext()) {
                String sCardArtId = it.next().uri;
                // One list is reused for every lookup, so it is cleared after a non-empty result;
                // otherwise the next item would see stale entries and never be queued.
                if (SpayDBManager.getInstance().execute(new CardArtInfoGetUriListHelper(sCardArtId, cardArtUriPathList)).getResultCode() == 2) {
                    if (cardArtUriPathList.size() == 0) {
                        filePaths.add(sCardArtId);
                    } else {
                        cardArtUriPathList.clear();
                    }
                }
            }
        }
        if (prePartnerList != null) {
            Iterator<PartnerInfoVO> it2 = prePartnerList.iterator();
            while (it2.hasNext()) {
                String sPartnerId = it2.next().phone;
                if (SpayDBManager.getInstance().execute(new PartnerInfoGetUriListHelper(sPartnerId, partnerUriPathList)).getResultCode() == 2) {
                    if (partnerUriPathList.size() == 0) {
                        filePaths.add(sPartnerId);
                    } else {
                        partnerUriPathList.clear();
                    }
                }
            }
        }
        // Null or empty paths are skipped. A failed delete does not stop the loop but appends the
        // file name to a single warning, which the finally block logs even if an exception
        // escapes.
        try {
            Iterator<String> it3 = filePaths.iterator();
            while (it3.hasNext()) {
                String filePath = it3.next();
                if (!(filePath == null || "".equals(filePath))) {
                    File imageFile = new File(filePath);
                    if (!imageFile.delete()) {
                        warningMsgSb.append(imageFile.getName());
                        warningMsgSb.append(',');
                        failedMsgCnt++;
                    }
                }
            }
        } finally {
            if (failedMsgCnt > 0) {
                WpLogger.logWarning(TAG, warningMsgSb.toString());
            }
        }
        cardArtUriPathList.clear();
        partnerUriPathList.clear();
        filePaths.clear();
    }

    /**
     * Deletes every entry in cardArt, then in partnerIcon, and after each folder's entries the
     * folder itself. list() returns null for a missing folder, so its loop is skipped and only the
     * folder delete runs, which then fails and is logged. A folder delete also fails while
     * anything remains inside, such as a non-empty subfolder.
     */
    public static void deleteCachedImages() {
        int failedMsgCnt = 0;
        File cardArtDir = new File(getFilesDirPath() + "cardArt/");
        File partnerDir = new File(getFilesDirPath() + "partnerIcon/");
        String[] cachedImages = cardArtDir.list();
        StringBuilder warningMsgSb = new StringBuilder("Files were not deleted successfully #1 \n");
        if (cachedImages != null) {
            try {
                for (String filename : cachedImages) {
                    File image = new File(cardArtDir.getPath(), filename);
                    if (!image.delete()) {
                        warningMsgSb.append(image.getName());
                        warningMsgSb.append(',');
                        failedMsgCnt++;
                    }
                }
            } finally {
                if (failedMsgCnt > 0) {
                    WpLogger.logWarning(TAG, warningMsgSb.toString());
                }
            }
        }
        if (!cardArtDir.delete()) {
            WpLogger.logVerbose(TAG, "delete operation is failed");
        }
        // Counter and message are reset so the second warning lists only partner-icon failures.
        failedMsgCnt = 0;
        warningMsgSb = new StringBuilder("Files were not deleted successfully #2 \n");
        String[] cachedImages2 = partnerDir.list();
        if (cachedImages2 != null) {
            try {
                for (String filename2 : cachedImages2) {
                    File image2 = new File(partnerDir.getPath(), filename2);
                    if (!image2.delete()) {
                        warningMsgSb.append(image2.getName());
                        warningMsgSb.append(',');
                        failedMsgCnt++;
                    }
                }
            } finally {
                if (failedMsgCnt > 0) {
                    WpLogger.logWarning(TAG, warningMsgSb.toString());
                }
            }
        }
        if (!partnerDir.delete()) {
            WpLogger.logVerbose(TAG, "delete operation is failed");
        }
    }

    static {
        String simpleName = "SpayCardManagerInternal";
        TAG = simpleName;
        // Empty marker messages from scheduleBroadcast carry no BroadcastData, so they are only
        // logged and never broadcast.
        broadcastHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                WpLogger.logAsVerbose(SpayCardManagerInternal.getTag(), "CMsendBroadcast - what : " + msg.what);
                if (msg.obj instanceof BroadcastData) {
                    SpayCardManagerInternal.sendBroadcast((BroadcastData) msg.obj);
                }
            }
        };
    }
}
