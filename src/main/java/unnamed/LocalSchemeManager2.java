/*
 * Routes deep-link Uris to app screens. parseScheme2, or open, which passes no global-rewards
 * marker, picks a handler by the uri host. An internal web host opens the in-app web view, an
 * external one opens a browsable ACTION_VIEW intent, a deeplink host is sent again as ACTION_VIEW,
 * and the launch host goes to handleLaunch. handleLaunch reads the action and type query
 * parameters and finds the page list that holds the action. The matching handler then either
 * starts its own activity and returns true, or fills in a shared intent that handleLaunch starts
 * itself.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.util.CouponBoxUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class LocalSchemeManager2 {
    /**
     * Only launches write this field. Card pages store the type parameter, or "payment" when it is
     * missing, and aboutsamsungpay stores the raw type, which may be null. It is set to null for
     * rewards_exchange or for an action in no list, and every other action leaves it unchanged.
     */
    public String cardSource;

    /**
     * Action names for each page category, filled once in the static block. handleLaunch checks
     * them in the order main, info, rewards, event, announcement. An action added to a list also
     * needs a case in its handler's switch; otherwise the intent is started with only its action
     * and data.
     */
    public static List<String> mainPages;
    public static List<String> infoPages;
    public static List<String> rewardsPages;
    public static List<String> eventPages;
    public static List<String> announcementPages;

    static {
        mainPages = new ArrayList<>();
        mainPages.add("registercard");
        mainPages.add("selectcard");
        mainPages.add("main");
        mainPages.add("signin");

        infoPages = new ArrayList<>();
        infoPages.add("aboutsamsungpay");
        infoPages.add("howtousesamsungpay");
        infoPages.add("terms");
        infoPages.add("help");
        infoPages.add("settings");

        rewardsPages = new ArrayList<>();
        rewardsPages.add("rewards_join");
        rewardsPages.add("rewards_detail");
        rewardsPages.add("rewards_transactions");
        rewardsPages.add("rewards_redeem");
        rewardsPages.add("rewards_exchange");

        eventPages = new ArrayList<>();
        eventPages.add("events");
        eventPages.add("each_event");
        eventPages.add("direct_show_promotion");
        eventPages.add("coupons");

        announcementPages = new ArrayList<>();
        announcementPages.add("announcements");
        announcementPages.add("each_announcement");
    }

    /**
     * The JVM initializes this holder class, and so builds INSTANCE, only when getInstance first
     * reads it.
     */
    public static class SingletonHolder {
        public static final LocalSchemeManager2 INSTANCE = new LocalSchemeManager2();
    }

    public static LocalSchemeManager2 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Scans the list with StringUtils.equals, which does not throw on null. Because no list holds
     * null, a null action is never found.
     */
    public final boolean contains(List<String> pageList, String action) {
        for (String x: pageList) {
            if (StringUtils.equals(x, action)) {
                return true;
            }
        }

        return false;
    }

    public final boolean isMainPage(String action) {
        return contains(mainPages, action);
    }

    public final boolean isAnnouncementPage(String action) {
        return contains(announcementPages, action);
    }

    public final boolean isEventPage(String action) {
        return contains(eventPages, action);
    }

    public final boolean isRewardsPage(String action) {
        return contains(rewardsPages, action);
    }

    public final boolean isInfoPage(String action) {
        return contains(infoPages, action);
    }

    /**
     * Passes a null marker, so handleInternalWeb never adds extra_from_global_rewards on this
     * path, and the boolean result is dropped.
     */
    public void open(Activity activity, Uri uri) {
        parseScheme2(activity, uri, null);
    }

    /**
     * Returns true when a handler started its own activity, or when the action was listed but the
     * handler returned false and the prepared intent was then started. Returns false for an action
     * in no list. fromGlobalRewards is not read here.
     */
    public final boolean handleLaunch(Activity activity, Uri uri, String fromGlobalRewards) {
        Logger2.logInfo("LocalSchemeManager", "SCHEME_AUTHORITY_LAUNCH");

        String action = null;
        String source = null;
        boolean deeplinkError = false;

        try {
            if (uri != null) {
                action = uri.getQueryParameter("action");
                source = uri.getQueryParameter("type");
            }
            // The raw action becomes the intent action and the whole uri becomes its data.
            // Handlers may replace the action, as signin, events and announcements do, and set the
            // target class.
            Intent intent = new Intent();
            intent.setAction(action);
            intent.setData(uri);

            // A null action fails every list check and reaches the final else, so the inner null
            // checks pass whenever they are reached.
            if (isMainPage(action)) {
                if (action != null) {
                    if (handleMainPage(action, source, activity, intent)) {
                        return true;
                    }
                }
                // Reached when the handler only configured the intent. deeplinkError becomes true,
                // and the code falls through to start that intent below; the other categories work
                // the same way.
                deeplinkError = true;
            } else if (isInfoPage(action)) {
                if (action != null) {
                    if (handleInfoPage(action, source, activity, intent, uri)) {
                        return true;
                    }
                }
                deeplinkError = true;
            } else if (isRewardsPage(action)) {
                if (action != null) {
                    if (handleRewards(action, source, activity, intent, uri)) {
                        return true;
                    }
                }
                deeplinkError = true;
            } else if (isEventPage(action)) {
                if (action != null) {
                    if (handleEvent(action, source, activity, intent, uri)) {
                        return true;
                    }
                }
                deeplinkError = true;
            } else if (isAnnouncementPage(action)) {
                if (action != null) {
                    if (handleAnnouncement(action, source, activity, intent, uri)) {
                        return true;
                    }
                }
                deeplinkError = true;
            } else {
                // An action in no list leaves the intent without a target class, so startActivity
                // resolves it from its action and data. A missing match is logged as
                // ActivityNotFoundException.
                cardSource = null;
            }

            if (uri != null) {
                intent.setData(uri);
            }
            Logger2.logAsVerbose("LocalSchemeManager", "uri : " + uri);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Logger2.logDebug("LocalSchemeManager", "ActivityNotFoundException : " + exception.toString());
        }

        return deeplinkError;
    }

    /**
     * Card actions set cardSource and open the main activity in a fresh task, and signin opens the
     * promotion screen. main starts its own activity and returns true, so handleLaunch does not
     * also start the shared intent. For example, registercard with an empty or missing type gives
     * cardSource "payment", and type=x gives x.
     */
    public final boolean handleMainPage(String action, String source, Activity activity, Intent intent) {
        switch (action) {
            case "registercard":
            case "selectcard":
                if (TextUtils.isEmpty(source)) {
                    cardSource = "payment";
                } else {
                    cardSource = source;
                }
                // CLEAR_TASK together with NEW_TASK clears the existing task first, so the main
                // activity starts as the task root.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(activity, ActivityRouter.getSpayMainActivityClass());
                break;
            case "signin":
                intent.setClass(activity, ActivityRouter.getPromoAnnounceActivityClassAlt());
                intent.setAction("com.samsung.android.samsungpay.gear.ui.setting.PromoAnnounceActivity.action.PROMOTION");
                // CLEAR_TOP with SINGLE_TOP reuses an instance that is already running instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            case "main":
                // A separate intent addressed by class name, carrying neither the deep-link action
                // nor its data.
                Intent activityIntent = new Intent();
                activityIntent.setClassName(activity, "com.samsung.android.samsungpay.gear.ui.SpayMainActivity");
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(activityIntent);
                return true;
            default:
                break;
        }

        return false;
    }

    /**
     * Always returns false, so handleLaunch starts the intent configured here. each_announcement
     * passes the event code parameter, or null when there is no uri, to the web view as fragment
     * type 13.
     */
    public final boolean handleAnnouncement(String action, String source, Activity activity, Intent intent, Uri uri) {
        String eventCode;

        switch (action) {
            case "announcements":
                intent.setClass(activity, ActivityRouter.getPromoAnnounceActivityClass());
                intent.setAction("com.samsung.android.samsungpay.gear.ui.setting.PromoAnnounceActivity.action.ANNOUNCEMENT");
                break;
            case "each_announcement":
                eventCode = null;
                if (uri != null) {
                    eventCode = uri.getQueryParameter(IntentKeys.eventCodeKey);
                }
                intent.setClass(activity, ActivityRouter.getWebViewsActivityClassAlt());
                intent.putExtra("extra_webviews_fragment_type", 13);
                intent.putExtra("extra_webviews_announce_event_code", eventCode);
                break;

        }
        return false;
    }

    /**
     * Always returns false. Each case only sets the target class and extras of the shared intent,
     * which handleLaunch then starts.
     */
    public final boolean handleEvent(String action, String source, Activity activity, Intent intent, Uri uri) {
        String eventCode;
        String title;
        String defaultExpUrl;
        String eventDynamicUrl;
        String receiverUrl;
        String targetUrl;
        String param;

        switch (action) {
            case "events":
                intent.setClass(activity, ActivityRouter.getPromoAnnounceActivityClassAlt());
                intent.setAction("com.samsung.android.samsungpay.gear.ui.setting.PromoAnnounceActivity.action.PROMOTION");
                break;
            case "each_event":
                eventCode = null;
                defaultExpUrl = null;
                eventDynamicUrl = null;
                if (uri != null) {
                    eventCode = uri.getQueryParameter(IntentKeys.eventCodeKey);
                    defaultExpUrl = uri.getQueryParameter(IntentKeys.urlKey);
                    eventDynamicUrl = defaultExpUrl;
                    // Query names come back each once, in order of first appearance, and
                    // getQueryParameter gives the decoded first value of each. Example: url U with
                    // other parameters a=1 and b=2 gives U&a=1&b=2, since the separator is always
                    // '&'. With an empty or missing url, eventDynamicUrl keeps that same value.
                    if (!TextUtils.isEmpty(defaultExpUrl)) {
                        // Forward every other query parameter to the event page
                        StringBuffer dynamicParam = new StringBuffer();
                        Set<String> paramNames = uri.getQueryParameterNames();
                        for (String name : paramNames) {
                            if (!(name.equals(IntentKeys.actionKey) || name.equals(IntentKeys.urlKey))) {
                                dynamicParam.append('&');
                                dynamicParam.append(name);
                                dynamicParam.append('=');
                                dynamicParam.append(uri.getQueryParameter(name));
                            }
                        }
                        eventDynamicUrl = defaultExpUrl + dynamicParam.toString();
                        Logger2.logAsVerbose("LocalSchemeManager", "eventDynamicUrl : " + eventDynamicUrl);
                    }
                }
                intent.setClass(activity, ActivityRouter.getWebViewsActivityClassAlt());
                intent.putExtra("extra_webviews_fragment_type", 14);
                intent.putExtra("extra_webviews_announce_event_code", eventCode);
                intent.putExtra("extra_webviews_announce_event_url", eventDynamicUrl);
                break;
            case "direct_show_promotion":
                receiverUrl = null;
                targetUrl = null;
                title = null;
                param = null;
                if (uri != null) {
                    receiverUrl = uri.getQueryParameter("extra_webviews_load_url");
                    title = uri.getQueryParameter("extra_webviews_title");
                    // A non-empty extra_webviews_load_url wins and keeps the extra_webviews_title
                    // value. Otherwise url, title and param are read instead, and title becomes
                    // null if the title parameter is absent.
                    if (receiverUrl != null && receiverUrl.length() > 0) {
                        targetUrl = receiverUrl;
                        Logger2.logAsVerbose("LocalSchemeManager", "receiveUrl  : " + receiverUrl);
                    } else {
                        targetUrl = uri.getQueryParameter("url");
                        title = uri.getQueryParameter("title");
                        param = uri.getQueryParameter("param");
                    }
                    Logger2.logAsVerbose("LocalSchemeManager", "targetUrl : " + targetUrl);
                    Logger2.logAsVerbose("LocalSchemeManager", "param : " + param);
                    Logger2.logAsVerbose("LocalSchemeManager", "title: " + title);
                }
                intent.setClass(activity, ActivityRouter.getWebViewsActivityClassAlt());
                intent.putExtra("extra_webviews_fragment_type", 8);
                intent.putExtra("extra_webviews_load_url", targetUrl);
                intent.putExtra("extra_webviews_title", title);
                break;
            case "coupons":
                intent.setClass(activity, ActivityRouter.getWebViewsActivityClassAlt());
                intent.putExtra(IntentKeys.enterFromDeeplinkAction, "coupons");
                intent.putExtra("extra_webviews_fragment_type", 8);
                // The URL comes from CouponBoxUtil when the intent is built, not from the uri.
                intent.putExtra("extra_webviews_load_url", CouponBoxUtil.getCouponBoxURL());
                break;
        }

        return false;
    }

    /**
     * Returns true only when it starts the intent built by GlobalRewardsUtil itself. With the
     * global-rewards flag off, or for rewards_exchange, the shared intent gets no target class and
     * is resolved from its action and data.
     */
    public final boolean handleRewards(String action, String source, Activity activity, Intent intent, Uri uri) {
        switch (action) {
            case "rewards_join":
            case "rewards_transactions":
            case "rewards_detail":
            case "rewards_redeem":
                if (FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_REWARDS")) {
                    // Checks run in order. After an unsupported error, or for version 2 when
                    // isEosRewards holds, the main activity restarts in a fresh task. Otherwise
                    // version 2 starts GlobalRewardsUtil's intent for the link resolved by
                    // DeepLinkBuilder.
                    if (GlobalRewardsUtil.isUnsupportedErrorReceived()) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setClass(activity, ActivityRouter.getSpayMainActivityClass());
                    } else if (GlobalRewardsUtil.isVersion2()) {
                        if (GlobalRewardsUtil.isEosRewards()) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.setClass(activity, ActivityRouter.getSpayMainActivityClass());
                        } else {
                            Intent samsungMembersIntent = GlobalRewardsUtil.getSamsungMembersIntent(DeepLinkBuilder.resolveLink(action, uri));

                            activity.startActivity(samsungMembersIntent);

                            return true;
                        }
                    } else {
                        // In the older flow only rewards_join stays in the app. The other three
                        // actions start GlobalRewardsUtil's intent, tagged with the action.
                        if (TextUtils.equals("rewards_join", action)) {
                            intent.setClass(activity, ActivityRouter.getGlobalRewardsActivityClass());
                            intent.putExtra(IntentKeys.enterFromDeeplinkAction, "rewards_join");
                        } else {
                            Intent samsungMembersIntent = GlobalRewardsUtil.getSamsungMembersIntent(DeepLinkBuilder.resolveLink(action, uri));
                            samsungMembersIntent.putExtra(IntentKeys.enterFromDeeplinkAction, action);
                            activity.startActivity(samsungMembersIntent);
                            return true;
                        }
                    }
                }
                break;
            case "rewards_exchange":
                cardSource = null;
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Always returns false. settings and aboutsamsungpay open the same settings activity and
     * differ only in the action extra, and aboutsamsungpay also stores the type, possibly null, in
     * cardSource.
     */
    public final boolean handleInfoPage(String action, String source, Activity activity, Intent intent, Uri uri) {
        switch (action) {
            case "settings":
                intent.setClass(activity, ActivityRouter.getSettingsActivityClass());
                intent.putExtra(IntentKeys.enterFromDeeplinkAction, "settings");
                break;
            case "aboutsamsungpay":
                this.cardSource = source;

                intent.setClass(activity, ActivityRouter.getSettingsActivityClass());
                intent.putExtra(IntentKeys.enterFromDeeplinkAction, "aboutsamsungpay");
                break;
            case "howtousesamsungpay":
                intent.setClass(activity, ActivityRouter.getHelpActivityClass());
                intent.putExtra(IntentKeys.enterFromDeeplinkAction, "howtousesamsungpay");
                break;
            case "terms":
                // uri is non-null when this is reached from handleLaunch, because a listed action
                // can only come from its query parameters.
                String termsCode = uri.getQueryParameter(IntentKeys.termsCodeKey);
                String title = uri.getQueryParameter(IntentKeys.titleKey);

                intent.setClass(activity, ActivityRouter.getWebViewsActivityClassAlt());
                intent.putExtra(IntentKeys.enterFromDeeplinkAction, "terms");
                intent.putExtra("extra_webviews_fragment_type", 7);
                intent.putExtra("extra_webviews_terms_code", termsCode);
                intent.putExtra("extra_webviews_title", title);
                break;
            case "help":
                intent.setClass(activity, ActivityRouter.getHelpActivityClass());
                intent.putExtra(IntentKeys.enterFromDeeplinkAction, "help");
                break;
        }

        return false;
    }

    /**
     * Opens the url parameter outside the app with ACTION_VIEW in the browsable category. A null
     * uri or a missing url starts nothing, and fromGlobalRewards is not read.
     */
    public final void handleExternalWeb(Activity activity, Uri uri, String fromGlobalRewards) {
        Logger2.logInfo("LocalSchemeManager", "SCHEME_AUTHORITY_EXTERNAL_WEB");

        String targetUrl = null;

        try {
            if (uri != null) {
                targetUrl = uri.getQueryParameter("url");
                if (targetUrl == null) {
                    Logger2.logInfo("LocalSchemeManager", "target url is null");
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                activity.startActivity(intent);

            }
        } catch (ActivityNotFoundException exception) {
            Logger2.logDebug("LocalSchemeManager", "ActivityNotFoundException : " + exception.toString());
        }
    }

    /**
     * Opens the in-app web view as fragment type 8 with the url and title parameters.
     * extra_from_global_rewards is set to true only when fromGlobalRewards equals that same
     * string.
     */
    public final void handleInternalWeb(Activity activity, Uri uri, String fromGlobalRewards) {
        Logger2.logInfo("LocalSchemeManager", "SCHEME_AUTHORITY_INTERNAL_WEB");

        String targetUrl = null;
        String title = null;

        targetUrl = uri.getQueryParameter(IntentKeys.urlKey);
        title = uri.getQueryParameter(IntentKeys.titleKey);

        if (targetUrl != null) {
            // Take the rest of the raw uri so the target url keeps its own query parameters
            int startIndex = uri.toString().indexOf(targetUrl);

            // Example: a raw uri whose url value is P?x=1&y=2 parses to P?x=1, because &y=2 reads
            // as its own parameter, while the substring from the first match keeps P?x=1&y=2.
            // Anything after the url, such as a later title parameter, is kept too. If the decoded
            // value differs from the raw text, indexOf gives -1 and the parsed value is used.
            if (startIndex != -1) {
                String resultUrl = uri.toString().substring(startIndex, uri.toString().length());
                Logger2.logAsVerbose("LocalSchemeManager", "result url: " + resultUrl);
                targetUrl = resultUrl;
            }
        }

        Logger2.logInfo("LocalSchemeManager", "target url : " + targetUrl);
        try {
            Intent intent = new Intent(activity, ActivityRouter.getWebViewsActivityClassAlt());
            intent.putExtra("extra_webviews_fragment_type", 8);
            intent.putExtra("extra_webviews_load_url", targetUrl);
            intent.putExtra("extra_webviews_title", title);

            if (TextUtils.equals(fromGlobalRewards, "extra_from_global_rewards")) {
                intent.putExtra("extra_from_global_rewards", true);
            }

            activity.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Logger2.logDebug("LocalSchemeManager", "ActivityNotFoundException : " + exception.toString());
        }
    }

    /**
     * Returns false for a null uri or an unknown host and passes on handleLaunch's result for the
     * launch host. For the other three hosts it returns true once their handling returns.
     */
    public boolean parseScheme2(Activity activity, Uri uri, String fromGlobalRewards) {
        Logger2.logInfo("LocalSchemeManager", "parseScheme()");

        if (null == uri) {
            Logger2.logInfo("LocalSchemeManager", "DeepLink LocalSchemeManager : DeepLink Uri is null");
            return false;
        }

        String authority = uri.getHost();
        Logger2.logInfo("LocalSchemeManager", "parseScheme(), uri :" + uri);

        if (IntentKeys.internalWebValue.equals(authority)) {
            handleInternalWeb(activity, uri, fromGlobalRewards);
        } else if (IntentKeys.externalWebValue.equals(authority)) {
            handleExternalWeb(activity, uri, fromGlobalRewards);
        } else if (IntentKeys.launchPath.equals(authority)) {
            return handleLaunch(activity, uri, fromGlobalRewards);
        } else if (IntentKeys.deeplinkKey.equals(authority)) {
            // The uri is sent again unchanged, and the system picks the activity that receives it.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } else {
            Logger2.logInfo("LocalSchemeManager", "There is no defined deeplink Url");
            return false;
        }

        return true;
    }
}
