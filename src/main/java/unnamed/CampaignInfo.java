/*
 * Holds one campaign offer as public fields and converts it to and from an org.json JSONObject
 * with snake_case keys. toJson and the JSONObject constructor use the same fifteen keys, so a
 * toJson result reads back through the constructor when no string field is null.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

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
     * The false initializer never lasts, because both constructors end in the full constructor,
     * which assigns registration.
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
     * JSONObject.put with a null value drops the key, so null strings are left out and the JSON
     * constructor later fails on them. On a JSONException the error is logged under "CLO" and the
     * partly filled object is returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("campaign_id", this.campaignId);
            json.put("title", this.title);
            json.put("sub_title", this.subTitle);
            json.put("registration", this.registration);
            json.put("campaign_option", this.campaignOption);
            json.put("option_amount", this.optionAmount);
            json.put("option_days", this.optionDays);
            json.put("limit_reg_yn", this.limitRegYn);
            json.put("offer_type", this.offerType);
            json.put("start_date", this.startDate);
            json.put("end_date", this.endDate);
            json.put("discount_rate", this.discountRate);
            json.put("suit_score", this.suitScore);
            json.put("link_url", this.linkUrl);
            json.put("new", this.isNew);
        } catch (JSONException e) {
            SdkLog.error("CLO", e.toString());
        }
        return json;
    }

    public String toJsonString() {
        return toJson().toString();
    }

    /**
     * Every key is required. getString, getInt and getBoolean throw JSONException when a key is
     * missing or can't be coerced: "option_amount": "5" reads as 5, but "abc" fails. The "new" key
     * fills isNew.
     */
    public CampaignInfo(JSONObject json) throws JSONException {
        this(json.getString("campaign_id"), json.getString("title"), json.getString("sub_title"), json.getBoolean("registration"), json.getString("campaign_option"), json.getInt("option_amount"), json.getInt("option_days"), json.getString("limit_reg_yn"), json.getInt("offer_type"), json.getString("start_date"), json.getString("end_date"), json.getString("discount_rate"), json.getString("suit_score"), json.getString("link_url"), json.getBoolean("new"));
    }
}
