package unnamed;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics record of a bank transaction (a withdrawal or its failure). The setters fill the
 * fields; fillParams copies them into the parameter map that AnalyticsTracker records, so a
 * record can be filled again and re-sent with another account type.
 */
public class TransactionLog {
    public final String packageName;
    public String accountId;
    public String amount;
    public String currency;
    public String provider;
    public String merchant;
    public String accountType;
    public final Map<String, String> params = new LinkedHashMap<>();

    public TransactionLog(Context context) {
        this.packageName = context.getPackageName();
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Copies the set fields into params; a field that was never set is left out.
     */
    public void fillParams() {
        params.clear();
        put("package", packageName);
        put("accountId", accountId);
        put("amount", amount);
        put("currency", currency);
        put("provider", provider);
        put("merchant", merchant);
        put("accountType", accountType);
    }

    private void put(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + params;
    }
}
