package unnamed;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.BTConnectionUtil;
import com.samsung.android.samsungpay.gear.common.util.DebugUtil;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Helpers of the phone screens: whether a screen can still show something, the screen-on timer
 * of the card screens, the dialogs shared by the home and registration screens, tap throttling,
 * the card limit, card and brand names, the watch's payment features and the app lock check.
 */
public class ActivityUtil {
    private static final String TAG = "ActivityUtil";

    /** Cards a watch holds (the "unable to add" dialogs name this number). */
    public static final int MAX_CARD_COUNT = 10;
    /** How long the card screens keep the screen on without a touch. */
    private static final long SCREEN_ON_TIMEOUT_MS = 120000L;
    private static final long DEFAULT_CLICK_INTERVAL_MS = 1000L;
    private static final int AUTH_TYPE_APP_LOCK = 4;
    private static final int REQUEST_APP_LOCK = 30202;
    private static final String AUTH_TYPE_EXTRA = "com.samsung.android.samsungpay.gear.ui.SamsungAccountAuthActivity.authType";
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    // getAppStatus results: installed (an update is due) or not, by Play Store or by browser
    public static final int APP_UPDATE_BY_PLAY_STORE = 1;
    public static final int APP_INSTALL_BY_PLAY_STORE = 2;
    public static final int APP_UPDATE_BY_BROWSER = 3;
    public static final int APP_INSTALL_BY_BROWSER = 4;

    private static final Map<String, Long> lastClickTimes = new HashMap<>();
    private static final Map<Activity, ScreenOnTimer> screenOnTimers = new WeakHashMap<>();

    // Screen validity

    public static boolean isFinishingOrDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isFinishingOrDestroyed(activity);
    }

    public static boolean isInvalid(Activity activity) {
        return isFinishingOrDestroyed(activity);
    }

    public static boolean isActivityFinishing(Activity activity) {
        return isFinishingOrDestroyed(activity);
    }

    public static boolean isFinishing(Activity activity) {
        return isFinishingOrDestroyed(activity);
    }

    public static boolean isActivityFinished(Activity activity) {
        return isFinishingOrDestroyed(activity);
    }

    public static boolean isActivityNotRunning(Activity activity) {
        return isFinishingOrDestroyed(activity);
    }

    public static boolean isActivityUnavailable(Activity activity) {
        return isFinishingOrDestroyed(activity);
    }

    public static boolean isActivityValid(Activity activity) {
        return !isFinishingOrDestroyed(activity);
    }

    // isValid and isAlive answer as their callers ask them: true once the screen is finishing or
    // gone, so that "!isValid(activity)" / "!isAlive(activity)" lets a dialog be shown
    public static boolean isValid(Activity activity) {
        return isFinishingOrDestroyed(activity);
    }

    public static boolean isAlive(Activity activity) {
        return isFinishingOrDestroyed(activity);
    }

    /** A screen cannot be started from a screen that is going away, nor twice in a row. */
    public static boolean isLaunchBlocked(Activity activity) {
        return isFinishingOrDestroyed(activity) || !isClickAllowed("launch:" + activity.getClass().getName());
    }

    // Tap throttling

    /** True for the first tap under the key, false for one within 1 s of the last accepted one. */
    public static boolean isClickAllowed(String key) {
        return isClickAllowed(key, DEFAULT_CLICK_INTERVAL_MS);
    }

    public static synchronized boolean isClickAllowed(String key, long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClickTimes.get(key);
        if (last != null && now - last < intervalMs) {
            WpLogger.logVerbose(TAG, "click dropped : " + key);
            return false;
        }
        lastClickTimes.put(key, now);
        return true;
    }

    public static boolean canHandleClick(String key) {
        return isClickAllowed(key);
    }

    /** Lets one event under the key through per interval. */
    public static boolean checkThrottle(String key, int intervalMs) {
        return isClickAllowed(key, intervalMs);
    }

    // Screen-on timer of the card screens

    /** Keeps the screen on while the screen is used; it may go off after two idle minutes. */
    private static final class ScreenOnTimer implements Runnable {
        final Window window;
        final Handler handler;

        ScreenOnTimer(Window window, Handler handler) {
            this.window = window;
            this.handler = handler;
        }

        void start() {
            handler.removeCallbacks(this);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            handler.postDelayed(this, SCREEN_ON_TIMEOUT_MS);
        }

        void stop() {
            handler.removeCallbacks(this);
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        @Override
        public void run() {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** Starts the screen-on timer of the screen; the handler runs its time-out. */
    public static void setupWindow(Window window, Handler handler, Activity activity) {
        if (window == null || handler == null || activity == null) {
            return;
        }
        ScreenOnTimer timer;
        synchronized (screenOnTimers) {
            timer = screenOnTimers.get(activity);
            if (timer != null) {
                timer.handler.removeCallbacks(timer);
            }
            timer = new ScreenOnTimer(window, handler);
            screenOnTimers.put(activity, timer);
        }
        timer.start();
    }

    public static void setupWindowCallback(Window window, Handler handler, Activity activity) {
        setupWindow(window, handler, activity);
    }

    public static void applyWindowSettings(Window window, Handler handler, Activity activity) {
        setupWindow(window, handler, activity);
    }

    public static void applyWindowFlags(Window window, Handler handler, Activity activity) {
        setupWindow(window, handler, activity);
    }

    /**
     * On resume and when the screen went off: with the screen on the timer starts again, with the
     * screen off the screen is no longer held on.
     */
    public static void refreshWindow(Activity activity) {
        if (activity == null) {
            return;
        }
        ScreenOnTimer timer;
        synchronized (screenOnTimers) {
            timer = screenOnTimers.get(activity);
        }
        if (timer == null) {
            return;
        }
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        if (pm == null || pm.isInteractive()) {
            timer.start();
        } else {
            timer.stop();
        }
    }

    public static void refreshScreen(Activity activity) {
        refreshWindow(activity);
    }

    public static void handleScreenState(Activity activity) {
        refreshWindow(activity);
    }

    public static void updateScreenState(Activity activity) {
        refreshWindow(activity);
    }

    public static void onActivityResumed(Activity activity) {
        refreshWindow(activity);
    }

    public static void onResumeActivity(Activity activity) {
        refreshWindow(activity);
    }

    // Dialogs

    /** A dialog that is shown with a dismiss listener. */
    public static final class AlertDialogHelper {
        public final SDialog dialog;

        public AlertDialogHelper(SDialog dialog) {
            this.dialog = dialog;
        }

        public void showWithDismissListener(DialogInterface.OnDismissListener listener) {
            dialog.setOnDismissListener(listener);
            dialog.show();
        }
    }

    /** The watch did not answer: the "couldn't connect to the watch" alert. */
    public static AlertDialogHelper createAlertDialog(Activity activity) {
        SDialog dialog = new SDialog(activity);
        dialog.setMessage(activity.getString(R.string.error_gear_connection));
        dialog.setPositiveButtonText(activity.getString(R.string.ok_dialog_button), (d, which) -> d.dismiss());
        dialog.setCancelable(true);
        return new AlertDialogHelper(dialog);
    }

    public static void showConnectionErrorDialog(Activity activity) {
        if (isFinishingOrDestroyed(activity)) {
            return;
        }
        createAlertDialog(activity).dialog.show();
    }

    /** The watch holds {@link #MAX_CARD_COUNT} cards: no card can be added. */
    public static void showMaxCardDialog(Activity activity) {
        if (isFinishingOrDestroyed(activity)) {
            return;
        }
        SDialog dialog = new SDialog(activity);
        dialog.setTitle(activity.getString(R.string.unable_to_add_title));
        dialog.setMessage(String.format(activity.getString(R.string.unable_to_add_msg), MAX_CARD_COUNT));
        dialog.setPositiveButtonText(activity.getString(R.string.ok_dialog_button), (d, which) -> d.dismiss());
        dialog.setCancelable(true);
        dialog.show();
    }

    public static void showCardLimitDialog(Activity activity) {
        showMaxCardDialog(activity);
    }

    /** A progress dialog that the user cannot cancel, shown unless the screen is going away. */
    public static ProgressDialog2 showProgressDialog(Activity activity) {
        ProgressDialog2 dialog = new ProgressDialog2(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!isFinishingOrDestroyed(activity)) {
            dialog.show();
        }
        return dialog;
    }

    /** "Syncing with the watch" progress while the watch's data are awaited. */
    public static ProgressDialog2 showDataSyncProgress(Activity activity) {
        ProgressDialog2 dialog = new ProgressDialog2(activity);
        dialog.setMessage(activity.getString(R.string.data_sync_wait_desc));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!isFinishingOrDestroyed(activity)) {
            dialog.show();
        }
        return dialog;
    }

    // App lock

    /**
     * The phone is kept unlocked by a trusted device while the watch is connected: then the app
     * lock may open without the account check.
     */
    public static boolean isTrustConnected() {
        Context context = MediatorHolder.getApplicationContext();
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (km == null || !km.isKeyguardSecure() || km.isDeviceLocked()) {
            return false;
        }
        return BTConnectionUtil.checkBTConnectionWithoutPopup() == 0;
    }

    /** The account check is not started from a closing screen, nor over one already shown. */
    public static boolean skipAccountAuth(Activity activity) {
        if (isFinishingOrDestroyed(activity)) {
            return true;
        }
        Class<?> authClass = ActivityRegistry.getInstance().authActivityClass;
        return authClass != null && authClass.isInstance(MediatorHolder.getActivity());
    }

    /**
     * The app lock: while the app is locked (the unlock flag is cleared when the screen goes off
     * without a secure lock screen) the lock screen is started and the check fails; it passes when
     * the app is unlocked.
     */
    public static boolean checkScreenLock(Activity activity) {
        if (PropertyStore2.getInstance().getAutoAppUnLockFlag()) {
            return true;
        }
        if (isFinishingOrDestroyed(activity)) {
            return false;
        }
        Class<?> lockClass = ActivityRouter.loadClass("com.samsung.android.samsungpay.gear.ui.SplashActivity");
        if (lockClass != null) {
            Intent intent = new Intent(activity, lockClass);
            intent.putExtra(AUTH_TYPE_EXTRA, AUTH_TYPE_APP_LOCK);
            activity.startActivityForResult(intent, REQUEST_APP_LOCK);
        }
        return false;
    }

    // Cards

    public static int getMaxCardCount() {
        return MAX_CARD_COUNT;
    }

    public static int getCardLimit() {
        return MAX_CARD_COUNT;
    }

    /** A card is being added to cards already on the watch: the registration opens on card entry. */
    public static boolean isEditCardMode(Activity activity) {
        ArrayList<CardInfoVO> cards = SpayCardManager.getInstance().getCardList();
        return cards != null && !cards.isEmpty();
    }

    public static boolean isCardEditMode(Activity activity) {
        return isEditCardMode(activity);
    }

    /** Cards of an earlier watch that can be imported. */
    public static List<CardInfoVO> getImportCardList(Context context) {
        List<CardInfoVO> cards = RestoreCardManager.getInstance(context).getAllRestoreCards();
        // A copy the caller may edit: the import list removes the cards the user deletes.
        return cards != null ? new ArrayList<>(cards) : new ArrayList<>();
    }

    /** The importable cards that are not on the watch yet. */
    public static List<CardInfoVO> getImportableCards(Context context) {
        List<CardInfoVO> result = new ArrayList<>();
        SpayCardManager cardManager = SpayCardManager.getInstance();
        for (CardInfoVO card : getImportCardList(context)) {
            if (card != null && !cardManager.hasCard(card.enrollmentId)) {
                result.add(card);
            }
        }
        return result;
    }

    /** Loads the importable cards when the import feature is on. */
    public static void checkImportCard(Activity activity) {
        if (isFinishingOrDestroyed(activity)) {
            return;
        }
        if (FeatureFlags.isEnabled("FEATURE_IMPORT_CARD") || FeatureFlags.isEnabled("FEATURE_GLOBAL_IMPORT_CARD")) {
            RestoreCardManager.getInstance(activity).loadPoRestoreCards();
        }
    }

    /** The watch can pay with the card: MST-only cards need a watch with MST. */
    public static boolean isCardSupported(CardInfoVO card) {
        if (card == null) {
            return false;
        }
        return !"MST".equalsIgnoreCase(card.cardPresentationMode) || isMstSupported();
    }

    /** The card can be presented by MST. */
    public static boolean isMstCard(String id) {
        SpayCardManager cardManager = SpayCardManager.getInstance();
        CardInfoVO card = cardManager.getCardInfo(id);
        if (card == null) {
            card = cardManager.getCardByTokenId(id);
        }
        if (card == null) {
            return false;
        }
        String mode = card.cardPresentationMode;
        return "MST".equalsIgnoreCase(mode) || "ALL".equalsIgnoreCase(mode);
    }

    /** The card carries a rewards programme. */
    public static boolean isRewardCard(CardInfoVO card) {
        if (card == null) {
            return false;
        }
        return containsIgnoreCase(card.featureType, "REWARD") || containsIgnoreCase(card.cardTags, "REWARD");
    }

    /** The date ("yyyy.MM.dd", "yyyyMMdd", "MM/yy" or "MMyy") is today or later. */
    public static boolean isExpiryDateValid(Context context, String expiryDate) {
        Calendar end = parseExpiry(expiryDate);
        return end != null && !end.before(Calendar.getInstance());
    }

    private static Calendar parseExpiry(String expiryDate) {
        if (TextUtils.isEmpty(expiryDate)) {
            return null;
        }
        String[] dayFormats = {"yyyy.MM.dd", "yyyyMMdd"};
        for (String format : dayFormats) {
            Date date = parseDate(expiryDate, format);
            if (date != null) {
                Calendar end = Calendar.getInstance();
                end.setTime(date);
                end.set(Calendar.HOUR_OF_DAY, 23);
                end.set(Calendar.MINUTE, 59);
                end.set(Calendar.SECOND, 59);
                return end;
            }
        }
        String[] monthFormats = {"MM/yy", "MMyy"};
        for (String format : monthFormats) {
            Date date = parseDate(expiryDate, format);
            if (date != null) {
                Calendar end = Calendar.getInstance();
                end.setTime(date);
                end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
                end.set(Calendar.HOUR_OF_DAY, 23);
                end.set(Calendar.MINUTE, 59);
                end.set(Calendar.SECOND, 59);
                return end;
            }
        }
        return null;
    }

    private static Date parseDate(String text, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        sdf.setLenient(false);
        try {
            return text.length() == format.length() ? sdf.parse(text) : null;
        } catch (ParseException e) {
            return null;
        }
    }

    /** Local path or address of the card art; "" when the card has none. */
    public static String resolveCardArt(String cardArt) {
        return cardArt == null ? "" : cardArt.trim();
    }

    // Card and brand names

    /** Display name of a card brand code ("VI" is Visa); an unknown code is shown as it is. */
    public static String getCardBrandName(String brand) {
        if (brand == null) {
            return "";
        }
        switch (brand.toUpperCase(Locale.US)) {
            case "VI":
            case "VISA":
                return "Visa";
            case "MC":
            case "MASTERCARD":
                return "Mastercard";
            case "AX":
            case "AMEX":
                return "American Express";
            case "DS":
            case "DISCOVER":
                return "Discover";
            case "JC":
            case "JCB":
                return "JCB";
            case "CU":
            case "UNIONPAY":
                return "UnionPay";
            default:
                return brand;
        }
    }

    public static String getBrandLabel(String brand) {
        return getCardBrandName(brand);
    }

    public static String getBrandDisplayName(String brand) {
        return getCardBrandName(brand);
    }

    public static String formatIssuerName(String brand) {
        return getCardBrandName(brand);
    }

    /** The issuer's name is given in the language the phone uses. */
    public static boolean hasLocalizedName(String locale, String localizedName) {
        if (TextUtils.isEmpty(locale) || TextUtils.isEmpty(localizedName)) {
            return false;
        }
        String language = locale.split("[_-]")[0];
        return language.equalsIgnoreCase(Locale.getDefault().getLanguage());
    }

    /** The card's own name is shown when it has one and its type is known. */
    public static boolean useCardDisplayName(String cardType, String cardDisplayName) {
        return !TextUtils.isEmpty(cardType) && !TextUtils.isEmpty(cardDisplayName);
    }

    // Watch features and state

    /** The watch pays by MST (it lists "mst" among its features). */
    public static boolean isMstSupported() {
        return FeatureFlags.getDynamicFeatures().contains("mst");
    }

    public static boolean isMstAvailable() {
        return isMstSupported();
    }

    /** The watch pays by NFC (it lists "nfc" among its features). */
    public static boolean isNfcEnabled() {
        return FeatureFlags.getDynamicFeatures().contains("nfc");
    }

    /** The watch is connected, so a request to it can be made now. */
    public static boolean isAvailable() {
        return BTConnectionUtil.checkBTConnectionWithoutPopup() == 0;
    }

    /** The refresh of a suspended card is offered while the watch is connected. */
    public static boolean shouldShowRefreshButton() {
        return isAvailable();
    }

    public static boolean isDebugModeEnabled() {
        return DebugUtil.debugEnabled;
    }

    /** Serial used for the update server when the watch has not told its own: the phone's id. */
    public static String getFallbackSerial() {
        String androidId = Settings.Secure.getString(MediatorHolder.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    // Partner apps

    /**
     * How the partner app can be got: installed (then an update is due, as its screen could not be
     * opened) or not, through the Play Store when it is there, else through the browser.
     */
    public static int getAppStatus(Activity activity, String packageName) {
        boolean installed = isPackageInstalled(activity, packageName);
        boolean playStore = isPackageInstalled(activity, PLAY_STORE_PACKAGE);
        if (installed) {
            return playStore ? APP_UPDATE_BY_PLAY_STORE : APP_UPDATE_BY_BROWSER;
        }
        return playStore ? APP_INSTALL_BY_PLAY_STORE : APP_INSTALL_BY_BROWSER;
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean openInGalaxyStore(Activity activity, String packageName) {
        return startView(activity, "samsungapps://ProductDetail/" + packageName, null);
    }

    public static boolean openInPlayStore(Activity activity, String packageName) {
        return startView(activity, "market://details?id=" + packageName, PLAY_STORE_PACKAGE);
    }

    public static boolean openInBrowser(Activity activity, String packageName) {
        return startView(activity, "https://play.google.com/store/apps/details?id=" + packageName, null);
    }

    private static boolean startView(Activity activity, String uri, String targetPackage) {
        if (isFinishingOrDestroyed(activity) || TextUtils.isEmpty(uri)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (targetPackage != null) {
            intent.setPackage(targetPackage);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            WpLogger.logWarning(TAG, "no app for " + uri);
            return false;
        }
    }

    // Text and files

    /** The number, or -1 for text that is not one. */
    public static int parseInt(String text) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Shows the first and last three characters only, e.g. "123(*)890". */
    public static String mask(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (text.length() <= 6) {
            return "(*)";
        }
        return text.substring(0, 3) + "(*)" + text.substring(text.length() - 3);
    }

    /** Copies the file; a failure is logged and the copy may be incomplete. */
    public static void copyFile(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (IOException e) {
            WpLogger.logWarning(TAG, "copyFile failed: " + e.getMessage());
        }
    }

    private static boolean containsIgnoreCase(String text, String part) {
        return text != null && text.toUpperCase(Locale.US).contains(part);
    }
}
