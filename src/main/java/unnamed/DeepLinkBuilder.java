/*
 * Builds launch URIs for the rewards app on the fixed DEEP_LINK_LAUNCH scheme. resolveLink maps an
 * incoming action name to one of the LAUNCH_ACTION_* values, and the per-action helpers turn that
 * into a URI. Every path ends in buildLaunchUrl or buildLaunchUrlWithParams. Both read the
 * application context from MediatorHolder and append the country ISO and the package name. All
 * methods are static and keep no state.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.util.HashMap;
import java.util.Map;

public class DeepLinkBuilder {

  public static final String DEEP_LINK_LAUNCH = "samsungrewards://launch";

  public static final String LAUNCH_ACTION_JOIN = "join";
  public static final String LAUNCH_ACTION_DETAIL = "detail";
  public static final String LAUNCH_ACTION_HISTORY = "history";
  public static final String LAUNCH_ACTION_EXCHANGE = "exchange";
  public static final String LAUNCH_ACTION_REDEEM = "redeem";
  public static final String LAUNCH_ACTION_GIFT = "gift";
  public static final String LAUNCH_ACTION_COUPONSBOX = "coupons_box";

  /**
   * Any action not matched below, including null, falls through to the detail link. A null extras
   * gives a null parameter, so redeem falls back to the plain redeem link and gift carries only
   * sub_action. For example, "rewards_gift_receive" with transactionId=42 calls
   * giftLink("receive", "42").
   */
  public static String resolveLink(String action, Uri extras) {
    if (TextUtils.equals(action, "rewards_redeem")) {
      return redeemLink(extras != null ? extras.getQueryParameter("EXTRA_REDEEM_LIST_TYPE") : null);
    } else if (TextUtils.equals(action, "rewards_transactions")) {
      return historyLink();
    } else if (TextUtils.equals(action, "rewards_exchange")) {
      return exchangeLink();
    } else if (TextUtils.equals(action, "rewards_join")) {
      return joinLink();
    } else if (TextUtils.equals(action, "rewards_detail")) {
      return detailLink();
    } else if (TextUtils.equals(action, "rewards_gift_receive")) {
      return giftLink("receive", extras != null ? extras.getQueryParameter("transactionId") : null);
    }
    return detailLink();
  }

  // samsungrewards://launch?action=<action>&iso=<country iso>&from=<package name>
  public static String buildLaunchUrl(String action) {
    // The context returned here is dereferenced at once, so MediatorHolder must hold a context
    // before any link is built.
    Context context = MediatorHolder.getApplicationContext();
    // Action, ISO and package name are joined without URL encoding. buildLaunchUrl("join") gives
    // DEEP_LINK_LAUNCH + "?action=join&iso=<iso>&from=<package>".
    String result = DEEP_LINK_LAUNCH
        + "?action=" + action
        + "&iso=" + ServiceUtil.getCountryIso(context)
        + "&from=" + context.getPackageName();

    return result;
  }

  public static String buildLaunchUrlWithParams(String action, HashMap<String, String> params) {
    Context context = MediatorHolder.getApplicationContext();
    String iso = ServiceUtil.getCountryIso(context);
    StringBuilder builder = new StringBuilder();
    // Only parameter values are encoded; the action and the parameter keys go in as they are.
    builder.append(DEEP_LINK_LAUNCH).append('?')
        .append("action").append('=').append(action).append('&');
    // Extra parameters sit between action and iso in HashMap order, which is unspecified. Each one
    // ends in '&', so iso always follows. Values are URL encoded.
    if (params != null)
      for (Map.Entry<String, String> param : params.entrySet())
        builder.append(param.getKey()).append('=').append(Uri.encode(param.getValue())).append('&');
    builder.append("iso").append('=').append(iso).append('&')
        .append("from").append('=').append(context.getPackageName());
    return builder.toString();
  }

  // The rewards app's own FAQ, terms and privacy notice pages
  public static String getFaqUrl() {
    return buildLaunchUrl("faq");
  }

  public static String getTermsUrl() {
    return buildLaunchUrl("terms");
  }

  public static String getPrivacyUrl() {
    return buildLaunchUrl("privacy");
  }

  public static String joinLink() {
    return buildLaunchUrl(LAUNCH_ACTION_JOIN);
  }

  public static String detailLink() {
    return buildLaunchUrl(LAUNCH_ACTION_DETAIL);
  }

  public static String historyLink() {
    return buildLaunchUrl(LAUNCH_ACTION_HISTORY);
  }

  public static String exchangeLink() {
    return buildLaunchUrl(LAUNCH_ACTION_EXCHANGE);
  }

  public static String couponsLink() {
    return buildLaunchUrl(LAUNCH_ACTION_COUPONSBOX);
  }

  public static String redeemLink(String type) {
    // Only the exact, case-sensitive "coupon" opens the coupons box. Null, empty or any other type
    // gives the redeem link.
    if (!TextUtils.isEmpty(type) && TextUtils.equals("coupon", type)) {
      return couponsLink();
    }
    return buildLaunchUrl(LAUNCH_ACTION_REDEEM);
  }

  public static String giftLink(String subAction, String transactionId) {
    HashMap<String, String> params = new HashMap<>();
    // A null or empty argument is left out rather than sent as an empty value.
    if (!TextUtils.isEmpty(subAction)) params.put("sub_action", subAction);

    if (!TextUtils.isEmpty(transactionId)) params.put("transactionId", transactionId);
    // With no usable argument the URI has no extra parameters. giftLink("receive", null) gives
    // action=gift&sub_action=receive&iso=...&from=....
    if (params.size() > 0) return buildLaunchUrlWithParams(LAUNCH_ACTION_GIFT, params);
    else return buildLaunchUrl(LAUNCH_ACTION_GIFT);
  }
}
