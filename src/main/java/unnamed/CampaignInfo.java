package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * toJson and the JSONObject constructor use the same keys. A key renamed in one must be renamed in
 * the other.
 */
public class CampaignInfo {
    public String campaignId;
    public String campaignOption;
    public String discountRate;
    public String endDate;
    public boolean isNew;
    public String limitRegYn;
    public String linkUrl;
    public int offerType;
    public int optionAmount;
    public int optionDays;
    public String startDate;
    public String subTitle;
    public String suitScore;
    public String title;
    /**
     * Every constructor overwrites this initial false.
     */
    public boolean registration = false;

    public CampaignInfo(String campaignId, String title, String subTitle, boolean registration, String campaignOption, int optionAmount, int optionDays, String limitRegYn, int offerType, String startDate, String endDate, String discountRate, String suitScore, String linkUrl, boolean isNew) {
        this.campaignId = campaignId;
        this.title = title;
        this.subTitle = subTitle;
        this.registration = registration;
        this.campaignOption = campaignOption;
        this.optionAmount = optionAmount;
        this.optionDays = optionDays;
        this.limitRegYn = limitRegYn;
        this.offerType = offerType;
        this.startDate = startDate;
        this.endDate = endDate;
        this.discountRate = discountRate;
        this.suitScore = suitScore;
        this.linkUrl = linkUrl;
        this.isNew = isNew;
    }

    /**
     * On JSONException the error is logged and the partly filled object is returned. A null String
     * field removes its key, so the JSONObject constructor would then reject the output.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("campaign_id", this.campaignId);
            obj.put("title", this.title);
            obj.put("sub_title", this.subTitle);
            obj.put("registration", this.registration);
            obj.put("campaign_option", this.campaignOption);
            obj.put("option_amount", this.optionAmount);
            obj.put("option_days", this.optionDays);
            obj.put("limit_reg_yn", this.limitRegYn);
            obj.put("offer_type", this.offerType);
            obj.put("start_date", this.startDate);
            obj.put("end_date", this.endDate);
            obj.put("discount_rate", this.discountRate);
            obj.put("suit_score", this.suitScore);
            obj.put("link_url", this.linkUrl);
            // The key "new" carries isNew.
            obj.put("new", this.isNew);
        } catch (JSONException e) {
            SdkLog.error("CLO", e.toString());
        }
        return obj;
    }

    public String toJsonString() {
        return toJson().toString();
    }

    /**
     * Every key is required, and a missing one throws JSONException. getString and getInt coerce
     * values, so a number becomes a string and a numeric string such as "5" becomes 5.
     */
    public CampaignInfo(JSONObject obj) throws JSONException {
        this(obj.getString("campaign_id"), obj.getString("title"), obj.getString("sub_title"), obj.getBoolean("registration"), obj.getString("campaign_option"), obj.getInt("option_amount"), obj.getInt("option_days"), obj.getString("limit_reg_yn"), obj.getInt("offer_type"), obj.getString("start_date"), obj.getString("end_date"), obj.getString("discount_rate"), obj.getString("suit_score"), obj.getString("link_url"), obj.getBoolean("new"));
    }
}
