package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.util.TypedValue;

import com.samsung.android.samsungpay.gear.app.SignInActivity;
import com.samsung.android.samsungpay.gear.china.app.OpenOnPhoneActivity;
import com.samsung.android.samsungpay.gear.service.MainService;
import com.samsung.android.samsungpay.gear.service.define.CardInfo;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * State of the watch app shared by its screens and its Application: the app status the screens
 * last acted on, sign-in, which screens are started, the UI flags (main screen, guide, UI
 * initialized), and the small actions the screens share (continue on the phone, reset, component
 * switches, colours and sizes).
 */
public class ResultNotifier {
    public static final String TAG = "ResultNotifier";
    public static final String PREFS = "watch_app_state";
    public static final String KEY_SIGNED_IN = "signed_in";
    public static final String KEY_SIGN_IN_PENDING = "sign_in_pending";
    public static final String KEY_HOME_GUIDE = "home_guide";
    public static final String EMPTY_STATE = "empty";
    public static final String ACTION_RESET_STARTED = "com.samsung.android.samsungpay.gear.action.RESET_STARTED";
    public static final int REASON_APP_RESET = 1;
    public static final int REASON_CA_RESET = 2;

    private static final Map<String, String> sActivityStates = new HashMap<String, String>();
    private static final List<WeakReference<Activity>> sActivities = new ArrayList<WeakReference<Activity>>();
    private static final long sSecret = new SecureRandom().nextLong();

    private static volatile int sAppStatus = -1;
    private static volatile boolean sUiInitialized;
    private static volatile boolean sMainActive;
    private static volatile boolean sGuideActive;
    private static volatile boolean sResetting;
    private static volatile boolean sDeleting;

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- app status and sign-in ----

    public static int getAppStatus() {
        return sAppStatus;
    }

    public static void setAppStatus(int appStatus) {
        sAppStatus = appStatus;
    }

    /** Signed in on the phone; the watch link writes "signed_in" when the phone reports it. */
    public static boolean isSignedIn() {
        return prefs().getBoolean(KEY_SIGNED_IN, false);
    }

    public static void setSignInPending(boolean pending) {
        prefs().edit().putBoolean(KEY_SIGN_IN_PENDING, pending).apply();
    }

    /** Sign-in goes on on the phone: it is marked pending and the user is sent there. */
    public static void startSignIn(Activity activity) {
        setSignInPending(true);
        showContinueOnPhone(activity);
    }

    /**
     * Whether the app is set up far enough to open its main flow; if not signed in the sign-in
     * screen is opened instead.
     */
    public static boolean checkAppSetup(Activity activity) {
        if (isSignedIn()) {
            return true;
        }
        if (!(activity instanceof SignInActivity)) {
            activity.startActivity(new Intent(activity, SignInActivity.class));
        }
        return false;
    }

    /**
     * Payment may start only while the app's status is normal (checked now: the screens clear the
     * status they acted on with reset()), signed in and NFC on.
     */
    public static boolean isPaymentAllowed() {
        return AppStatusProvider.checkAppStatus(AppContextHolder.getContext()) == AppStatusProvider.STATUS_NORMAL && isSignedIn() && isNfcEnabled();
    }

    public static boolean isNfcEnabled() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(AppContextHolder.getContext());
        return adapter != null && adapter.isEnabled();
    }

    // ---- UI flags ----

    public static void setUiInitialized(boolean initialized) {
        sUiInitialized = initialized;
    }

    public static void setMainActive(boolean active) {
        sMainActive = active;
    }

    public static void setGuideActive(boolean active) {
        sGuideActive = active;
        if (active) {
            prefs().edit().putBoolean(KEY_HOME_GUIDE, true).apply();
        }
    }

    /**
     * True once, on the first start after the home-key guide was shown: the start came from the
     * guide.
     */
    public static boolean shouldShowHomeGuide() {
        SharedPreferences prefs = prefs();
        boolean fromGuide = sGuideActive || prefs.getBoolean(KEY_HOME_GUIDE, false);
        if (fromGuide) {
            prefs.edit().putBoolean(KEY_HOME_GUIDE, false).apply();
        }
        return fromGuide;
    }

    // ---- screens ----

    public static synchronized void updateActivityState(String activityName, String state) {
        sActivityStates.put(activityName, state);
    }

    /** True while the app has a screen that is not destroyed (in front or hidden). */
    public static synchronized boolean isPayAppRunning() {
        for (WeakReference<Activity> ref : sActivities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    public static synchronized void registerActivity(Activity activity) {
        sActivities.add(new WeakReference<Activity>(activity));
    }

    public static synchronized void unregisterActivity(Activity activity) {
        Iterator<WeakReference<Activity>> it = sActivities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }

    /** Drops what the hidden UI holds: stopped screens' states and gone screens. */
    public static synchronized void releaseResources() {
        Iterator<Map.Entry<String, String>> states = sActivityStates.entrySet().iterator();
        while (states.hasNext()) {
            if (EMPTY_STATE.equals(states.next().getValue())) {
                states.remove();
            }
        }
        Iterator<WeakReference<Activity>> it = sActivities.iterator();
        while (it.hasNext()) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
    }

    public static void stopPayServices() {
        Context context = AppContextHolder.getContext();
        context.stopService(new Intent(context, MainService.class));
        sMainActive = false;
    }

    // ---- the phone ----

    /** The user goes on on the phone: the "open on phone" screen replaces this one. */
    public static void showContinueOnPhone(Activity activity) {
        activity.startActivity(new Intent(activity, OpenOnPhoneActivity.class));
        activity.finish();
    }

    /** The phone was asked to open the app; this screen is done. */
    public static void onResult(Activity activity) {
        activity.finish();
    }

    /** The phone was asked to launch the app; this screen is done. */
    public static void onLaunchResult(Activity activity) {
        activity.finish();
    }

    /** Opens this app on the phone. */
    public static Intent getLaunchIntent() {
        return new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE).setData(Uri.parse(Constants.LAUNCH_APP_URI));
    }

    /** Opens this app's store listing on the phone. */
    public static Intent getStoreIntent() {
        return new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(Uri.parse("market://details?id=" + Constants.APP_PACKAGE));
    }

    // ---- reset and delete ----

    /** Per-process secret that reset broadcasts of this app carry. */
    public static long getSecret() {
        return sSecret;
    }

    public static boolean isResetting() {
        return sResetting;
    }

    /** Clears the status the screens acted on, so the next check acts again. */
    public static void reset() {
        sAppStatus = -1;
    }

    /**
     * Resets the app's data on the watch: the screens show the reset popup (RESET_STARTED) until
     * PayStateManager.clearData has cleared the data and sent RESET_COMPLETED.
     */
    public static void reset(Activity activity) {
        resetData(activity.getApplicationContext(), REASON_APP_RESET);
    }

    /** The phone reset the app (its companion app): the watch's data are reset the same way. */
    public static void triggerCAReset(Activity activity) {
        resetData(activity.getApplicationContext(), REASON_CA_RESET);
    }

    private static void resetData(Context context, int reason) {
        sResetting = true;
        Intent started = new Intent(ACTION_RESET_STARTED);
        started.setPackage(context.getPackageName());
        context.sendBroadcast(started);
        PayStateManager.getInstance().clearData(0, context, reason, true);
    }

    public static void onResetCompleted() {
        sResetting = false;
        sAppStatus = -1;
    }

    /** A delete was asked of the phone; the screen waits for it. */
    public static void notifyDeleting(Activity activity) {
        sDeleting = true;
        AppLog.info(TAG, "deleting card from " + activity.getClass().getSimpleName());
    }

    /** A card was deleted on the phone: the card screen is rebuilt with the cards left. */
    public static void handleCardDeleted(Activity activity) {
        sDeleting = false;
        activity.recreate();
    }

    // ---- components, colours, sizes ----

    public static void enableComponent(Context context, Class<?> component) {
        setComponentState(context, component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public static void disableComponent(Context context, Class<?> component) {
        setComponentState(context, component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    private static void setComponentState(Context context, Class<?> component, int state) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, component), state,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Text colour over a card image: the card's own foreground colour when it has one, else white
     * on a dark image and black on a light one.
     */
    public static int getTextColor(Context context, CardInfo cardInfo, Bitmap cardArt) {
        if (cardInfo != null && cardInfo.foregroundColor != 0) {
            return cardInfo.foregroundColor;
        }
        if (cardArt == null) {
            return Color.WHITE;
        }
        Bitmap one = Bitmap.createScaledBitmap(cardArt, 1, 1, true);
        int c = one.getPixel(0, 0);
        double luminance = (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255.0;
        return luminance > 0.5 ? Color.BLACK : Color.WHITE;
    }

    public static int dpToPx(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
