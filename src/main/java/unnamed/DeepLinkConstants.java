/*
 * String parts of the app's deep-link URIs: the scheme, the launch path, query keys such as
 * action, url, title and eventcode, and action values such as menu, internalweb, externalweb and
 * market.
 */
package unnamed;

public class DeepLinkConstants
{
    public static String scheme = "gearsamsungpay";
    /**
     * Built from scheme once, when the class loads, so reassigning scheme later does not change
     * this or howToUseLink.
     */
    public static String eventsLink = scheme + "://launch?action=events";
    public static String howToUseLink = scheme + "://launch?action=howtousesamsungpay";
    public static String removeDeeplinkAction = "removedeeplinkfromgear";
    public static String enterFromDeeplinkAction = "enterfromdeeplink";
    public static String samsungPayName = "samsungpay";
    public static String launchPath = "launch";
    public static String actionKey = "action";
    public static String eventCodeKey = "eventcode";
    public static String menuValue = "menu";
    public static String internalWebValue = "internalweb";
    public static String externalWebValue = "externalweb";
    public static String urlKey = "url";
    public static String titleKey = "title";
    public static String deeplinkKey = "deeplink";
    public static String intentKey = "intent";
    public static String marketValue = "market";
    public static String termsCodeKey = "termscode";
    public static String mainValue = "main";
}
