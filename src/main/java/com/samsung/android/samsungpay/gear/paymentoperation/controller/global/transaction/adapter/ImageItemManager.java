/*
 * Pairs image assets that arrive as Wearable data items with image-name notifications, in either
 * order, then saves each matched bitmap as card art and tells the accessory it arrived. Both
 * inputs are posted as messages to one background handler thread, so the two pending maps are read
 * and written only on that thread. An arrival that finds its partner already waiting is matched
 * and saved at once. Otherwise it is parked in its own map under a counter key until the partner
 * comes. Callers reach the single instance through getInstance.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import unnamed.AccessoryNotiSender;
import unnamed.CardArtUtils;
import unnamed.SafeJsonObject;
import unnamed.WpLogger;

public class ImageItemManager {
    private static final String logTag = ImageItemManager.class.getSimpleName();
    /**
     * Data items that held no asset for any waiting name, keyed by dataItemCount; touched only on
     * the handler thread.
     */
    private final HashMap<Integer, DataMapItem> pendingDataItems = new HashMap<>();
    /**
     * Image names with no matching data item yet, keyed by imageNameCount; also touched only on
     * the handler thread.
     */
    private final HashMap<Integer, String> pendingImageNames = new HashMap<>();
    /**
     * Stays null until the background thread's looper is prepared; until then both entry points
     * drop their input.
     */
    private Handler imageHandler = null;
    /**
     * Each counter only gives a parked entry a fresh key, and it restarts at 0 if incrementing
     * past Integer.MAX_VALUE makes it negative.
     */
    private int dataItemCount = 0;
    private int imageNameCount = 0;

    /**
     * Private, so the LazyHolder instance is the only one. The thread starts here, and the handler
     * appears shortly after, on that thread.
     */
    private ImageItemManager() {
        WpLogger.logVerbose(logTag, "creating handler thread");
        HandlerThread imageHandlerThread = new HandlerThread("THD::ImageHandler") {
            @Override
            public void onLooperPrepared() {
                super.onLooperPrepared();
                // The handler is built on the new thread's looper so handleMessage runs there, off
                // the caller's thread, which matters because asset loading blocks.
                imageHandler = new ImageHandler(getLooper());
                WpLogger.logInfo(logTag, "imageHandlerThread::onLooperPrepared()");
            }
        };

        imageHandlerThread.start();
    }

    /**
     * Builds a CARD_IMAGE request carrying the image name and SUCCESS true, and sends it through
     * an AccessoryNotiSender whose createRequest returns that prebuilt request.
     */
    private static void notifyImageReceived(String imageName) {
        WpLogger.logVerbose(logTag, "notifyToGearImageReceived() - " + imageName);
        SafeJsonObject imageData = new SafeJsonObject();
        imageData.putString("image_name", imageName);
        imageData.putBoolean("SUCCESS", true);
        final SafeJsonObject req = AccessoryPOUtil.makeRequest(
                "CARD_IMAGE",
                imageData);

        new AccessoryNotiSender(logTag) {
            @Override
            public SafeJsonObject createRequest() {
                return req;
            }
        }.send();
    }

    /**
     * Hands the item to the handler thread as message 0 and returns at once; before the handler
     * exists it only logs.
     */
    public void onDataItemReceived(DataMapItem dataMapItem) {
        WpLogger.logVerbose(logTag, "onDataItemReceived() ----->");
        if (imageHandler != null) {
            Message message = Message.obtain(imageHandler, 0);
            message.obj = dataMapItem;
            imageHandler.sendMessage(message);
        } else {
            WpLogger.logDebug(logTag, "onDataItemReceived() - imageHandler==null");
        }
    }

    /**
     * Works like onDataItemReceived but posts message 1 carrying the image name.
     */
    public void onImageNotiReceived(String imageName) {
        WpLogger.logVerbose(logTag, "onImageNotiReceived() - " + imageName);
        if (imageHandler != null) {
            Message message = Message.obtain(imageHandler, 1);
            message.obj = imageName;
            imageHandler.sendMessage(message);
        } else {
            WpLogger.logDebug(logTag, "onImageNotiReceived() - imageHandler==null");
        }
    }

    private class ImageHandler extends Handler {

        public ImageHandler(Looper looper) {
            super(looper);
        }

        /**
         * Scans parked data items in HashMap iteration order and takes the first one that yields a
         * decoded bitmap for tagKey, then removes it so an item is consumed at most once. If none
         * matches it returns null and leaves the map unchanged. Each check loads and decodes the
         * asset.
         */
        private Bitmap getBitmapForTag(String tagKey) {
            WpLogger.logVerbose(logTag, "getBitmapForTag() - " + tagKey);
            Bitmap dataBitmap = null;
            int key = 0;
            for (Map.Entry<Integer, DataMapItem> entry : pendingDataItems.entrySet()) {
                DataMapItem dataItem = entry.getValue();
                dataBitmap = getBitmapFromDataMap(dataItem, tagKey);

                if (dataBitmap != null) {
                    key = entry.getKey();
                    break;
                }
            }
            if (dataBitmap != null) {
                pendingDataItems.remove(key);
            }

            return dataBitmap;
        }

        /**
         * Tries every waiting name against the new item; the first name whose asset decodes wins,
         * and that name is removed and the image saved. With no match the item is parked so a
         * later notification can find it through getBitmapForTag.
         */
        private void handleDataItem(DataMapItem dataMapItem) {
            WpLogger.logVerbose(logTag, "handleDataItem() ----->");
            Bitmap dataBitmap = null;
            int key = 0;
            for (Map.Entry<Integer, String> entry : pendingImageNames.entrySet()) {
                String tagName = entry.getValue();
                dataBitmap = getBitmapFromDataMap(dataMapItem, tagName);
                if (dataBitmap != null) {
                    key = entry.getKey();
                    break;
                }
            }

            if (dataBitmap != null) {
                String imageName = pendingImageNames.remove(key);
                saveImage(imageName, dataBitmap);

            } else {
                dataItemCount++;
                // For example, incrementing past 2147483647 yields a negative value, which is
                // reset to 0.
                if (dataItemCount < 0) {
                    dataItemCount=0;
                }
                pendingDataItems.put(dataItemCount, dataMapItem);
            }
        }

        /**
         * Mirrors handleDataItem from the name side: a match among parked items is saved
         * immediately, otherwise the name waits in pendingImageNames.
         */
        private void handleImageNoti(String imageName) {
            WpLogger.logVerbose(logTag, "handleImageNoti() - " + imageName);
            Bitmap dataBitmap = getBitmapForTag(imageName);
            if (dataBitmap != null) {
                saveImage(imageName, dataBitmap);

            } else {
                imageNameCount++;
                if (imageNameCount < 0) {
                    imageNameCount=0;
                }
                pendingImageNames.put(imageNameCount, imageName);
            }
        }

        /**
         * Names starting with "us_import_card_art" pass true as the last argument of
         * saveCardImage; the accessory is notified after the save call returns.
         */
        private void saveImage(String imageName, Bitmap dataBitmap) {
            WpLogger.logVerbose(logTag, "saveImage() - " + imageName);
            CardArtUtils
                    .saveCardImage(MediatorHolder.getApplicationContext(), imageName, dataBitmap,
                            imageName.startsWith("us_import_card_art"));
            notifyImageReceived(imageName);
        }

        /**
         * Returns null when the data map lacks the key or reading it throws, and callers treat
         * that as no match.
         */
        private Bitmap getBitmapFromDataMap(DataMapItem dataMapItem, String key) {
            Asset asset = null;
            try {
                asset = dataMapItem.getDataMap().getAsset(key);
            } catch (Exception e) {
                WpLogger.logDebugWithThrowable(logTag, "exception in getBitmap() - " + e.getMessage(), e);
            }
            return asset == null ? null : loadBitmapFromAsset(asset);
        }

        /**
         * Blocks in Tasks.await for the asset's file descriptor, which the Play services library
         * rejects on the main thread, so this must stay on the handler thread. Any failure,
         * including a null stream, returns null instead of throwing.
         */
        private Bitmap loadBitmapFromAsset(Asset asset) {
            if (asset == null) {
                throw new IllegalArgumentException("Asset must be non-null");
            }

            try {
                DataClient dataClient = Wearable.getDataClient(MediatorHolder.getApplicationContext());
                Task<DataClient.GetFdForAssetResponse> getFdForAssetResponse = dataClient.getFdForAsset(asset);
                InputStream assetInputStream = Tasks.await(getFdForAssetResponse).getInputStream();

                if (assetInputStream == null) {
                    WpLogger.logWarning(logTag, "Requested an unknown Asset.");
                    return null;
                }

                // decode the stream into a bitmap
                return BitmapFactory.decodeStream(assetInputStream);
            } catch (Exception e) {
                WpLogger.logDebugWithThrowable(logTag, "exception in loadBitmapFromAsset() - " + e.getMessage(), e);
                return null;
            }
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Codes 0 and 1 match what onDataItemReceived and onImageNotiReceived post; any other
            // code is ignored.
            switch (message.what) {
                case 0:
                    handleDataItem((DataMapItem) message.obj);
                    break;
                case 1:
                    handleImageNoti((String) message.obj);
                    break;
                // default is not handled here
            }
        }
    }

    /**
     * Creation of the instance, and so of its thread, waits until getInstance first touches this
     * class; JVM class initialisation runs it once.
     */
    private static class LazyHolder {
        public static final ImageItemManager instance = new ImageItemManager();
    }

    public static ImageItemManager getInstance() {
        return LazyHolder.instance;
    }
}
