package unnamed;

import android.app.Activity;

/**
 * Names the screens the app starts from shared code, and holds the home scenario manager that the
 * main screen creates (a MainScenarioManager; callers cast it), so that other screens can reach
 * the card list of the home screen.
 * The classes are looked up by name (see {@link ActivityRouter}), so a screen that is not part of
 * the build gives null instead of breaking this class.
 */
public class ActivityRegistry {
    private static final String UI = "com.samsung.android.samsungpay.gear.ui.";

    private static ActivityRegistry instance;

    // Home
    public final Class<?> spayMainActivity = ActivityRouter.getSpayMainActivityClass();
    public final Class<?> mainActivityClass = spayMainActivity;
    public final Class<?> launcherActivityClass = spayMainActivity;
    public final Class<?> cardManagerActivity = spayMainActivity;
    public final Class<?> authActivityClass = ActivityRouter.loadClass(UI + "SamsungAccountAuthActivity");
    public final Class<?> provisioningActivity = ActivityRouter.getProvisioningActivityClass();
    public final Class<?> tncActivityClass = ActivityRouter.loadClass(UI + "tnc.TncActivity");
    /** Sets up the watch screen lock before a card can be added. */
    public final Class<?> pinLockActivityClass = ActivityRouter.loadClass(UI + "SpayGearActivity");

    // Card registration
    public final Class<?> registrationActivityClass = ActivityRouter.getRegistrationActivityClass();
    public final Class<?> cardRegistrationActivity = registrationActivityClass;
    public final Class<?> cardRegActivityClass = registrationActivityClass;
    public final Class<?> cardListActivityClass = registrationActivityClass;
    public final Class<?> cardEditActivity = registrationActivityClass;
    public final Class<?> viewSignatureActivity = ActivityRouter.loadClass(UI + "cardreg.signature.ViewSignatureActivity");

    // Settings, help and web pages
    public final Class<?> settingsActivityClass = ActivityRouter.getSettingsActivityClass();
    public final Class<?> settingActivityClass = settingsActivityClass;
    public final Class<?> helpActivityClass = ActivityRouter.getHelpActivityClass();
    public final Class<?> promoAnnounceActivityClass = ActivityRouter.getPromoAnnounceActivityClass();
    public final Class<?> promoActivityClass = promoAnnounceActivityClass;
    public final Class<?> webViewActivityClass = ActivityRouter.getWebViewsActivityClass();
    public final Class<?> webViewActivity = webViewActivityClass;
    public final Class<?> webViewsActivityCls = webViewActivityClass;
    public final Class<?> permissionCheckActivityCls = ActivityRouter.loadClass(UI + "setting.PermissionCheckActivity");

    // Rewards and transit
    public final Class<?> rewardsHomeActivity = ActivityRouter.getGlobalRewardsActivityClass();
    public final Class<?> rewardsJoinActivity = ActivityRouter.getGlobalRewardsStartActivityClass();
    public final Class<?> transitActivityClass = ActivityRouter.loadClass("com.samsung.android.samsungpay.gear.vas.transportcard.ui.TransitMainActivity");

    /** Set by the main screen before it creates its scenario. */
    private Object scenarioProvider;
    private Object scenarioManager;

    public static synchronized ActivityRegistry getInstance() {
        if (instance == null) {
            instance = new ActivityRegistry();
        }
        return instance;
    }

    public void setScenarioProvider(Object provider) {
        this.scenarioProvider = provider;
    }

    /** Makes the provided scenario the current one for the main screen and returns it. */
    public Object createScenarioManager(Activity activity) {
        this.scenarioManager = scenarioProvider;
        return scenarioManager;
    }

    /**
     * The home scenario manager. There is one for the app (the main screen's), so every screen
     * gets the same one; null before the main screen has created it.
     */
    public Object getScenarioManager(Activity activity) {
        return scenarioManager;
    }

    public Object getManager(Activity activity) {
        return getScenarioManager(activity);
    }

    public Object getCardManager(Activity activity) {
        return getScenarioManager(activity);
    }

    public Object findManager(Activity activity) {
        return getScenarioManager(activity);
    }
}
