/*
 * Builds the parameters of a request whose service name is "bankwit". Callers fill the public
 * fields, directly or through the setters, and fillParams then copies each field into the request
 * under a short key through putParam from BaseRequest.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;

public class BankWitRequest extends BaseRequest {
   public static final String TAG = "ag3";
   public String accountId;
   public String accountProduct;
   public String accountName;
   public String accountType;
   public String accountOption;
   public String amount;
   public String currency;
   public String monthCount;

   public void fillParams() {
      // The eight puts share one try, so a JSONException from any of them skips the keys after it.
      // The exception is only logged, not thrown to the caller.
      try {
         this.putParam("accid", this.accountId);
         this.putParam("amt", this.amount);
         this.putParam("curr", this.currency);
         this.putParam("mcnt", this.monthCount);
         this.putParam("accpro", this.accountProduct);
         this.putParam("accname", this.accountName);
         this.putParam("type", this.accountType);
         this.putParam("aoption", this.accountOption);

      } catch (JSONException e) {
         // Logs under TAG with the exception's message and the exception itself.
         WpLogger.logDebugWithThrowable(TAG, e.getMessage(), e);
      }
   }

   public BankWitRequest(Context context) {
      super(context);
   }

   @Override
   public String getServiceName() {
      return "bankwit";
   }

   public void setAccountId(String accountId) {
      this.accountId = accountId;
   }

   public void setAccountName(String accountName) {
      this.accountName = accountName;
   }

   public void setAccountProduct(String accountProduct) {
      this.accountProduct = accountProduct;
   }

   public void setAmount(String amount) {
      this.amount = amount;
   }

   public void setCurrency(String currency) {
      this.currency = currency;
   }

   public void setAccountType(String accountType) {
      this.accountType = accountType;
   }
}
