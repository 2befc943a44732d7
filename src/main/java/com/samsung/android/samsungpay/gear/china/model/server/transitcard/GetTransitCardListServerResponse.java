/*
 * Turns the JSON body of a transit card list reply into a list of TransitCardTemplate objects,
 * each carrying a TransitCard. The constructor has Gson map the whole string onto Product, which
 * holds the card templates and the personalised cards. parseTemplate then walks the templates in
 * server order and joins at most one personalised card to each by template id, filling card id,
 * number, status and display overrides. Any parse or mapping failure leaves the constructor as an
 * IllegalArgumentException carrying only the original message.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import unnamed.TransitCardUtils;

public class GetTransitCardListServerResponse {

    /**
     * Server-side card states as sent in the status field. getEnum matches the exact wire text,
     * case included, and returns null for anything else; convertStatus then reports that null as
     * UNKNOWN.
     */
    public enum Status {
        LOCK("LOCK"),
        UNLOCK("UNLOCK"),
        DEPLOYING("DEPLOYING"),
        ACTIVED("ACTIVED"),
        DELETING("DELETING"),
        DELETED("DELETED");

        private final String status;

        Status(final String value) {
            this.status = value;
        }

        public static Status getEnum(final String value) {
            for (final Status sc : Status.values()) {
                if (sc.getName().equals(value)) {
                    return sc;
                }
            }

            return null;
        }

        public String getName() {
            return this.status;
        }
    }

    /**
     * Gson target for the whole reply body; a list is null when its key is absent from the JSON.
     */
    public static class Product {

        @SerializedName("cardTemplateMultiCityList")
        public List<CardTemplate> cardTemplateList;

        @SerializedName("persoCardList")
        public List<PersoCard> persoCardList;

        public List<CardTemplate> getCardTemplateList() {
            return cardTemplateList;
        }

        public List<PersoCard> getPersoCardList() {
            return persoCardList;
        }

        /**
         * One card template per entry of cardTemplateMultiCityList. Several Java names differ from
         * the JSON keys: imageUrl is read from largeArtUrl and templateId from cardTemplateId.
         */
        public static class CardTemplate {
            @SerializedName("instanceId")
            public String instanceId;

            @SerializedName("appRange")
            public String appRange;

            @SerializedName("cardName")
            public String cardName;

            @SerializedName("cityCode")
            public String cityCode;

            @SerializedName("largeArtUrl")
            public String imageUrl;

            @SerializedName("hotLine")
            public String hotLine;

            @SerializedName("serviceProvider")
            public String serviceProvider;

            @SerializedName("cardTermConditionWatch")
            public String cardTermCondition;

            @SerializedName("refundTime")
            public int refundDuration;

            /**
             * Kept as text; parseTemplate treats only the exact value Y as true, so N, y or null
             * all give false.
             */
            @SerializedName("supportTransfer")
            public String supportTransfer;

            @SerializedName("tsmId")
            public String tsmId;

            @SerializedName("cardTemplateId")
            public String templateId;

            @SerializedName("supportPaymentChannelWatch")
            public String supportPaymentChannel;

            @SerializedName("invoiceType")
            public String invoiceType;

            @SerializedName("invoiceInstructionWatch")
            public String invoiceInstruction;
        }

        /**
         * A card already personalised for a template, linked to it through cardTemplateId.
         * cityName is read from dispName and replaces the template's card name when non-empty.
         */
        public static class PersoCard {
            @SerializedName("cardId")
            public String cardId;

            @SerializedName("cardTemplateId")
            public String cardTemplateId;

            @SerializedName("cardNumber")
            public String cardNumber;

            @SerializedName("status")
            public String cardStatus;

            @SerializedName("dispName")
            public String cityName;

            @SerializedName("cityCode")
            public String cityCode;
        }
    }

    /**
     * Filled once by the constructor and returned as is by getCardTemplateList, so callers share
     * this instance's list.
     */
    private final List<TransitCardTemplate> mTemplateList = new ArrayList<>();
    public GetTransitCardListServerResponse(final String data) {
        mTemplateList.clear();
        try {
            final Gson parser = new Gson();
            final Type product = new TypeToken<Product>() {
            }.getType();
            // Gson returns null for null or empty input, so the next line then throws and is
            // reported as IllegalArgumentException.
            final Product aProduct = parser.fromJson(data, product);
            parseTemplate(aProduct.getCardTemplateList(), aProduct.getPersoCardList());
        } catch (Exception e) {
            // Only the message is kept; the cause and its stack trace are dropped.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public List<TransitCardTemplate> getCardTemplateList() {
        return mTemplateList;
    }

    /**
     * Maps DEPLOYING to CREATE_FAILED, ACTIVED to CREATED and DELETING to DELETE_FAILED; null,
     * LOCK, UNLOCK and DELETED all stay UNKNOWN. For example, text ACTIVED gives CREATED, while
     * lowercase actived gives null from getEnum and so UNKNOWN.
     */
    private ETransitCardStatus convertStatus(final Status persoCardStatus) {
        ETransitCardStatus status = ETransitCardStatus.UNKNOWN;

        if (persoCardStatus == null) {
            return status;
        }

        switch (persoCardStatus) {
            case DEPLOYING:
                status = ETransitCardStatus.CREATE_FAILED;
                break;
            case ACTIVED:
                status = ETransitCardStatus.CREATED;
                break;
            case DELETING:
                status = ETransitCardStatus.DELETE_FAILED;
                break;
            default:
                break;
        }

        return status;
    }

    /**
     * Builds one TransitCardTemplate per template and keeps the server order. templates must be
     * non-null; persoCards may be null, in which case the cards carry only template data.
     */
    private void parseTemplate(final List<Product.CardTemplate> templates, final List<Product.PersoCard> persoCards) {
        for (final Product.CardTemplate aTemplate : templates) {
            final TransitCard cardInfo = new TransitCard();
            cardInfo.setTemplateId(aTemplate.templateId);

            // The AID is taken from instanceId only when TransitCardUtils.isEmptyPair returns
            // false for the tsmId and instanceId pair.
            if (!(TransitCardUtils.isEmptyPair(aTemplate.tsmId, aTemplate.instanceId))) {
                cardInfo.setAid(aTemplate.instanceId);
            }

            // These three values are defaults that a matching personalised card may overwrite
            // below.
            cardInfo.setCardName(aTemplate.cardName);
            cardInfo.setImageUrl(aTemplate.imageUrl);
            cardInfo.setCityCode(aTemplate.cityCode);

            final TransitCardTemplate cardTemplate = new TransitCardTemplate();
            cardTemplate.setInstanceId(aTemplate.instanceId);
            cardTemplate.setTsmId(aTemplate.tsmId);
            cardTemplate.setAppRange(aTemplate.appRange);
            cardTemplate.setHotLine(aTemplate.hotLine);
            cardTemplate.setServiceProvider(aTemplate.serviceProvider);
            cardTemplate.setRefundDuration(aTemplate.refundDuration);
            cardTemplate.setPaymentChannel(aTemplate.supportPaymentChannel);
            cardTemplate.setTermCondition(aTemplate.cardTermCondition);
            cardTemplate.setSupportTransfer("Y".equals(aTemplate.supportTransfer));
            cardTemplate.setInvoiceType(aTemplate.invoiceType);
            cardTemplate.setInvoiceInstruction(aTemplate.invoiceInstruction);

            if (persoCards != null) {
                for (final Product.PersoCard aPersoCard : persoCards) {
                    // TextUtils.equals accepts nulls, so a template and a personalised card that
                    // both lack an id also match.
                    if (TextUtils.equals(aPersoCard.cardTemplateId, aTemplate.templateId)) {
                        cardInfo.setCardId(aPersoCard.cardId);
                        cardInfo.setCardNumber(aPersoCard.cardNumber);
                        // An unknown status text becomes null from getEnum and then UNKNOWN; the
                        // card stores the getValue form of the result.
                        final ETransitCardStatus status = convertStatus(Status.getEnum(aPersoCard.cardStatus));
                        cardInfo.setCardStatus(status.getValue());

                        if (!TextUtils.isEmpty(aPersoCard.cityName)) {
                            cardInfo.setCardName(aPersoCard.cityName);
                        }

                        if (!TextUtils.isEmpty(aPersoCard.cityCode)) {
                            cardInfo.setCityCode(aPersoCard.cityCode);
                        }
                        // Only the first personalised card with this template id is used; later
                        // duplicates are ignored.
                        break;
                    }
                }
            }
            cardTemplate.setTransitCard(cardInfo);
            mTemplateList.add(cardTemplate);
        }
    }
}
