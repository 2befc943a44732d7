package com.samsung.android.samsungpay.gear.rewards.global.model;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * The campaigns points can be spent on.
 */
@Keep
public class ListingCampaignsResponse {
    public List<Campaign> campaigns;

    /**
     * The campaigns; empty when the server sent none.
     */
    public List<Campaign> getCampaigns() {
        return campaigns == null ? new ArrayList<>() : campaigns;
    }

    @Keep
    public static class Campaign {
        public String title;
        public String description;
        public String thumbnailUrl;
        // Points the campaign costs, as text
        public String point;
        public String saleStatus;
        public String typeTag;
        // Where a click leads, e.g. an event
        public String targetModule;
        public Boolean isFeatured;
        public String confirmation;

        @Override
        public String toString() {
            return "Campaign{title=" + title + ", point=" + point + ", saleStatus=" + saleStatus + ", typeTag=" + typeTag
                    + ", targetModule=" + targetModule + "}";
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ListingCampaignsResponse{");
        for (Campaign campaign : getCampaigns()) {
            sb.append('\n').append(campaign);
        }
        return sb.append('}').toString();
    }
}
