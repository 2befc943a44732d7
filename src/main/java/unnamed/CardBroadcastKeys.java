/*
 * Holds string keys for a retry-count change and for card issuer id, name and URL extras.
 */
package unnamed;

public class CardBroadcastKeys {

   public static String accRetryCountChanged = "acc.retry.count.changed";
   public static String extraCardIssuerId = "extra.card.issuer.id";
   public static String extraCardIssuerName = "extra.card.issuer.name";
   public static String extraCardUrl  = "extra.card.url";
}
