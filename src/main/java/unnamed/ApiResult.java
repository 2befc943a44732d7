/*
 * Carries a result's string fields and reduces the inherited enabled flag and label, plus cardId,
 * to one numeric status code.
 */
package unnamed;

public class ApiResult extends ToggleLabel {
    public String value;
    public String flag;

    public String token;
    public String cardId;
    public String extra;
    public String cause;
    public String detail;
    public String note;
    public String data = "";

    public String getValue() {
        return this.value == null ? "0" : this.value;
    }

    public boolean isFlagSet() {
        return "1".equals(this.flag);
    }

    /**
     * When enabled, a non-empty cardId gives 1 and an empty one 2; when not enabled, label
     * "APPKEY_ERROR" gives 3 and anything else 2.
     */
    public int getStatusCode() {
        if (this.enabled) {
            return StringUtil.isEmpty(this.cardId) ? 2 : 1;
        }
        if ("APPKEY_ERROR".equals(this.label)) {
            return 3;
        }
        return 2;
    }
}
