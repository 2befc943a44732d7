/*
 * Holds the content URIs of one provider: a base URI, one child URI per table name, and two
 * aliases for two of those. Each child URI is made by appending its table name to the base as a
 * path segment.
 */
package unnamed;

import android.net.Uri;

public class SPayContentUris {
   public static final Uri baseUri = Uri.parse("content://com.samsung.android.samsungpay.gear.SPayContentProvider");
   public static final Uri cardArtInfoUri;
   public static final Uri cardInfoUri;
   public static final Uri idvInfoUri;
   public static final Uri inboxMessageInfoUri;
   public static final Uri issuerAccessKeyUri;
   public static final Uri partnerInfoUri;
   public static final Uri receiptInfoUri;
   public static final Uri userProfileInfoUri;
   public static final Uri userSignInfoUri;

   static {
      // baseUri is already set here because its initializer comes first in the source. The aliases
      // below read these fields, so they must stay after this block or they would be null.
      cardInfoUri = Uri.withAppendedPath(baseUri, "CardInfo");
      receiptInfoUri = Uri.withAppendedPath(baseUri, "ReceiptInfo");
      idvInfoUri = Uri.withAppendedPath(baseUri, "IdvInfo");
      userProfileInfoUri = Uri.withAppendedPath(baseUri, "UserProfileInfo");
      cardArtInfoUri = Uri.withAppendedPath(baseUri, "CardArtInfo");
      partnerInfoUri = Uri.withAppendedPath(baseUri, "PartnerInfo");
      userSignInfoUri = Uri.withAppendedPath(baseUri, "UserSignInfo");
      issuerAccessKeyUri = Uri.withAppendedPath(baseUri, "IssuerAccessKey");
      inboxMessageInfoUri = Uri.withAppendedPath(baseUri, "InboxMessageInfo");
   }

   // The names some helpers use for the uris above.
   public static final Uri CARD_INFO_URI = cardInfoUri;
   public static final Uri IDV_INFO_URI = idvInfoUri;
}
