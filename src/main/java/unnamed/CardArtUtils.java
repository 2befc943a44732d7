package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;

import com.samsung.android.samsungpay.gear.database.manager.CardArtManager;
import com.samsung.android.samsungpay.gear.database.manager.CardArtManagerFactory;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardArtInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Card art the watch sends to the phone: where it is stored (files/cardArt, or
 * files/cardArt_restore/ for the art of importable cards, named "us_import_card_art..."), writing
 * it, and dropping the cached bitmap of a file that changed so the card views read the new one.
 */
public class CardArtUtils {
    public static final String TAG = "CardArtUtils";
    public static final String IMPORT_CARD_ART_PREFIX = "us_import_card_art";

    public static boolean isImportCardArt(String fileName) {
        return fileName != null && fileName.startsWith(IMPORT_CARD_ART_PREFIX);
    }

    public static File getImageDirectory(String fileName) {
        return getImageDirectory(MediatorHolder.getApplicationContext(), isImportCardArt(fileName));
    }

    public static File getImageDirectory(Context context, boolean importCardArt) {
        return new File(context.getFilesDir().getPath() + File.separator + (importCardArt ? "cardArt_restore/" : "cardArt"));
    }

    /**
     * Writes the bitmap as PNG under the card art directory, replacing an older file of that name.
     */
    public static boolean saveCardImage(Context context, String imageName, Bitmap bitmap, boolean importCardArt) {
        if (context == null || imageName == null || bitmap == null) {
            WpLogger.logWarning(TAG, "saveCardImage - nothing to save");
            return false;
        }
        File directory = getImageDirectory(context, importCardArt);
        if (!directory.exists() && !directory.mkdirs()) {
            WpLogger.logWarning(TAG, "saveCardImage - directory not made : " + directory);
            return false;
        }
        File target = new File(directory, imageName);
        try (FileOutputStream out = new FileOutputStream(target)) {
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            updateCardArt(context, imageName, written, importCardArt);
            return written;
        } catch (IOException e) {
            WpLogger.logWarning(TAG, "saveCardImage - " + e.getMessage());
            updateCardArt(context, imageName, false, importCardArt);
            return false;
        }
    }

    /**
     * A received card art replaces the cached bitmap of its file. The art of a card that names
     * the file now has it there, and the card's change is announced with the art's type (action
     * 821). A failed one leaves no partial file behind.
     */
    public static void updateCardArt(Context context, String fileName, boolean success, boolean importCardArt) {
        if (context == null || fileName == null) {
            return;
        }
        File file = new File(getImageDirectory(context, importCardArt), fileName);
        CardArtLoader.cache.remove(file.getPath());
        if (success) {
            WpLogger.logVerbose(TAG, "updateCardArt - " + file.getPath());
            if (!importCardArt) {
                announceCardArt(fileName, file.getPath());
            }
        } else {
            WpLogger.logWarning(TAG, "updateCardArt failed - " + fileName);
            if (file.exists() && !file.delete()) {
                WpLogger.logWarning(TAG, "updateCardArt - broken file not deleted");
            }
        }
    }

    /**
     * The card art rows that name the file (stored from the token's card arts with no location yet)
     * get its path, and each such art is announced as card change 821 with its art type (e.g.
     * CARD_ART_TYPE_LOGO, which a pending accept-terms waits for).
     */
    private static void announceCardArt(String fileName, String path) {
        SpayCardManager manager = SpayCardManager.getInstance();
        if (!manager.updateCardArtUriByFileName(fileName, path)) {
            return;
        }
        for (CardInfoVO card : manager.getCardInfoRawList()) {
            CardArtManager arts = CardArtManagerFactory.getCardArtManager(card);
            for (CardArtInfoVO.CardArtType type : CardArtInfoVO.CardArtType.values()) {
                CardArtInfoVO art = arts == null ? null : arts.getCardArtInfo(type);
                if (art != null && fileName.equals(art.fileName)) {
                    manager.sendBroadcast(card.enrollmentId, 821, type.name());
                }
            }
        }
    }

    /**
     * A file the watch sent is saved: its cached bitmap is dropped and the media scanner told.
     */
    public static void onImageReceived(Context context, String fileName) {
        if (context == null || fileName == null) {
            return;
        }
        File file = new File(getImageDirectory(fileName), fileName);
        CardArtLoader.cache.remove(file.getPath());
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
    }

    /**
     * The largest power of two that keeps the decoded image at least reqWidth x reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /** Watch card screens: where the cached copy of the card's art file is kept (it may not be there yet). */
    public static String getCachedCardArtPath(com.samsung.android.samsungpay.gear.service.define.CardInfo cardInfo) {
        String name = new File(cardInfo.getCardArt()).getName();
        return new File(getImageDirectory(name), name).getPath();
    }
}
