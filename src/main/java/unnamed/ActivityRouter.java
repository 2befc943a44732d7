/*
 * Resolves fixed, fully qualified class names to Class objects at run time. Every getter is a
 * one-line call to loadClass with a constant name, so all lookups share the same failure handling:
 * a printed stack trace and a null result. Callers get screen classes from strings, with no direct
 * reference to those types. Any caller that builds an intent or starts a screen from these results
 * must handle null.
 */
package unnamed;

public class ActivityRouter {
    /**
     * Class.forName initializes the class on first load. Any Exception, such as
     * ClassNotFoundException when the name is absent, is printed and becomes null. Errors such as
     * ExceptionInInitializerError are not caught and propagate to the caller.
     */
    public static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each getter below returns null instead of throwing when its class cannot be loaded.
     */
    public static Class getAddSignatureActivityClass() {
        return loadClass("com.samsung.android.samsungpay.gear.ui.cardreg.signature.AddSignatureActivity");
    }

    public static Class getGlobalRewardsActivityClass() {
        return loadClass("com.samsung.android.samsungpay.gear.ui.rewards.global.rewardshome.GlobalRewardsActivity");
    }

    public static Class getGlobalRewardsStartActivityClass() {
        return loadClass("com.samsung.android.samsungpay.gear.ui.rewards.global.start.GlobalRewardsStartActivity");
    }

    public static Class getHelpActivityClass() {
        return loadClass("com.samsung.android.samsungpay.gear.ui.setting.HelpActivity");
    }

    public static Class getImportCardListActivityClass() {
        return loadClass("com.samsung.android.samsungpay.gear.ui.home.addcard.importcard.ImportCardListActivity");
    }

    public static Class getSpayMainActivityClass() {
        return loadClass("com.samsung.android.samsungpay.gear.ui.SpayMainActivity");
    }

    public static Class getSpayPayCardReceiptActivityClass() {
        return loadClass("com.samsung.android.samsungpay.gear.ui.cardmgr.receipt.SpayPayCardReceiptActivity");
    }

    public static Class getPromoAnnounceActivityClass() {
        return loadClass("com.samsung.android.samsungpay.gear.ui.setting.PromoAnnounceActivity");
    }

    public static Class getProvisioningActivityClass() {
        return loadClass("com.samsung.android.samsungpay.gear.ui.provisioning.ProvisioningActivity");
    }

    public static Class getRegistrationActivityClass() {
        return loadClass("com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationActivity");
    }

    public static Class getSAWebViewActivityClass() {
        return loadClass("com.samsung.android.samsungpay.gear.ui.samsungaccount.SAWebViewActivity");
    }

    public static Class getSettingsActivityClass() {
        return loadClass("com.samsung.android.samsungpay.gear.ui.setting.SettingsActivity");
    }

    public static Class getSolarisAccountInformationActivityClass() {
        return loadClass("com.samsung.android.samsungpay.gear.solaris.detail.SolarisAccountInformationActivity");
    }

    public static Class getSolarisAddMoneyActivityClass() {
        return loadClass("com.samsung.android.samsungpay.gear.solaris.detail.SolarisAddMoneyActivity");
    }

    public static Class getSolarisProvisioningActivityClass() {
        return loadClass("com.samsung.android.samsungpay.gear.solaris.provisioning.SolarisProvisioningActivity");
    }

    public static Class getSolarisSplitpayStatementAccountActivityClass() {
        return loadClass("com.samsung.android.samsungpay.gear.solaris.detail.SolarisSplitpayStatementAccountActivity");
    }

    public static Class getSolarisStatementOfAccountActivityClass() {
        return loadClass("com.samsung.android.samsungpay.gear.solaris.detail.SolarisStatementOfAccountActivity");

    }


    /**
     * Resolves the same name as getPromoAnnounceActivityClass, so both methods return the same
     * Class object, or both return null.
     */
    public static Class getPromoAnnounceActivityClassAlt() {
        return loadClass("com.samsung.android.samsungpay.gear.ui.setting.PromoAnnounceActivity");
    }

    public static Class getWebViewsActivityClass() {
        return loadClass("com.samsung.android.samsungpay.gear.ui.setting.WebViewsActivity");
    }

    /**
     * Resolves the same name as getWebViewsActivityClass, so the two getters always agree.
     */
    public static Class getWebViewsActivityClassAlt() {
        return loadClass("com.samsung.android.samsungpay.gear.ui.setting.WebViewsActivity");
    }
}
