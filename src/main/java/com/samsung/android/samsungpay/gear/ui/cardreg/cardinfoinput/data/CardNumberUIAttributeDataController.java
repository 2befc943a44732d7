package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import unnamed.JsonConverter;
import com.google.gson.GsonBuilder;
import unnamed.WpLogger;

/**
 * Holds a static cache of attributes read from an asset and looks them up. Each lookup returns a
 * new object, so callers can change the result without altering the cache.
 */
public class CardNumberUIAttributeDataController {
    public CardNumberUIAttributeDataController() {
    }

    @Keep
    public static final class CardNumberUIAttributeJson {
        public CardNumberUIAttributeData[] cardNumberUIAttributesData;

        private CardNumberUIAttributeJson() {
        }
    }

    public static final JsonConverter jsonParser = new JsonConverter(new GsonBuilder().disableHtmlEscaping().create());

    /**
     * Entries are ordered and deduplicated by startWith alone. A later entry with the same prefix
     * is dropped on add, and a null startWith throws NullPointerException inside compare.
     * Iteration runs in ascending string order, so a prefix such as "3" comes before "34". Because
     * getAttributeByNumber keeps the last match, the longer matching prefix wins.
     */
    public static final Set<CardNumberUIAttributeData> cardNumberUIAttributes = new TreeSet<>(new Comparator<CardNumberUIAttributeData>() {
        @Override
        public int compare(CardNumberUIAttributeData o1, CardNumberUIAttributeData o2) {
            return o1.getStartWith().compareTo(o2.getStartWith());
        }
    });

    /**
     * Stays null until a parse succeeds, and then holds the raw parsed array.
     */
    public static CardNumberUIAttributeJson cardNumberUIAttributeJson = null;

    /**
     * Loads at most once: a non-empty set returns early. Any failure (missing asset, bad JSON,
     * missing array) is logged and swallowed. If nothing was added, a later call tries again.
     */
    public static final void loadAttributes(Context context) {
        if(cardNumberUIAttributes.size() > 0) {
            WpLogger.logInfo("CardNumberUIAttributeDataController", "already loaded");
            return ;
        }

        try(BufferedReader br = new BufferedReader(new InputStreamReader((context.getAssets().open("cardNumberUIAttribute.json")), StandardCharsets.UTF_8))){

            //json 형태로 정리되어있는 UI attribute 정보를 파싱하여 저장
            cardNumberUIAttributeJson = jsonParser.fromJson(br, CardNumberUIAttributeJson.class);
            // A null array from the parse throws here and is caught below. Entries added before an
            // exception stay in the set, and the size check then skips any later load.
            for (CardNumberUIAttributeData attr : cardNumberUIAttributeJson.cardNumberUIAttributesData
                    ) {
                cardNumberUIAttributes.add(attr);
            }
            WpLogger.logInfo("CardNumberUIAttributeDataController", cardNumberUIAttributes.toString());
        }catch (Exception e) {
            WpLogger.logInfoWithThrowable("CardNumberUIAttributeDataController", e.getMessage(), e);
        }
    }

    /**
     * num must be non-null. An entry matches when num has at least compareLength characters and
     * starts with startWith, so an entry with startWith "4" and compareLength 2 matches "41" but
     * not "4". When several entries match, the last one in startWith order is returned.
     */
    public static final CardNumberUIAttributeData getAttributeByNumber(String num) {
        CardNumberUIAttributeData attrDataToReturn = null;

        for (CardNumberUIAttributeData attr : cardNumberUIAttributes) {
            // Copies the entry so the caller never holds a reference into the shared set.
            CardNumberUIAttributeData tempAttr = new CardNumberUIAttributeData(attr.getStartWith(), //String startWith;
                    attr.getCardBrandName(), //String cardBrandName;
                    attr.getSupportLayout(), //int supporLayout;
                    attr.getTotalLength(), //int totalLength;
                    attr.getFirstLength(), //int firstLength;
                    attr.getSecondLength(), //int secondLength;
                    attr.getThirdLength(), //int thirdLength;
                    attr.getForthLength(), //int forthLength;
                    attr.getCompareLength(), //int compareLength;
                    attr.getCvcLength()); //int cvc;

            //입력된 번호의 길이가 compareLength 이상이고 startWith 으로 시작하는지 검사. 마지막으로 일치한 정보를 사용
            //length 가 0 일때도 그냥 startWith 으로 비교 가능하게 함.
            if(num.length() >= tempAttr.getCompareLength() && num.startsWith(tempAttr.getStartWith())) {
                attrDataToReturn = tempAttr;
            }

        }

        //default UI 설정
        if(attrDataToReturn == null) {
            // Fallback when no entry matches or nothing was loaded: brand "MC", four boxes of 4
            // digits, 16 digits in total, a 3-digit CVC and a null startWith.
            attrDataToReturn = new CardNumberUIAttributeData(null,//String startWith;
                    "MC",//String cardBrandName;
                    0x0F,//int supporLayout;
                    16,//int totalLength;
                    4,//int firstLength;
                    4,//int secondLength;
                    4,//int thirdLength;
                    4,//int forthLength;
                    0,//compareLength
                    3);//int cvcLength;
        }
        return attrDataToReturn;
    }
    /**
     * Case-insensitive exact match on the brand name, and the first hit in startWith order wins. A
     * null brand never matches and gets the default, whose brand name is null, unlike the default
     * in getAttributeByNumber.
     */
    public static final CardNumberUIAttributeData getAttributeByBrand(String brand) {
        CardNumberUIAttributeData attrDataToReturn = null;
        WpLogger.logInfo("CardNumberUIAttributeDataController", cardNumberUIAttributes.toString());
        for (CardNumberUIAttributeData attr : cardNumberUIAttributes) {
            CardNumberUIAttributeData tempAttr = new CardNumberUIAttributeData(attr.getStartWith(), //String startWith;
                    attr.getCardBrandName(), //String cardBrandName;
                    attr.getSupportLayout(), //int supporLayout;
                    attr.getTotalLength(), //int totalLength;
                    attr.getFirstLength(), //int firstLength;
                    attr.getSecondLength(), //int secondLength;
                    attr.getThirdLength(), //int thirdLength;
                    attr.getForthLength(), //int forthLength;
                    attr.getCompareLength(), //int compareLength;
                    attr.getCvcLength()); //int cvc;

            if(tempAttr.getCardBrandName() != null && brand != null && brand.equalsIgnoreCase(tempAttr.getCardBrandName())) {
                attrDataToReturn = tempAttr;
                break;
            }
        }

        //default UI 설정
        if(attrDataToReturn == null) {
            // Same layout as the default in getAttributeByNumber, but with a null brand name.
            attrDataToReturn = new CardNumberUIAttributeData(null,//String startWith;
                    null,//String cardBrandName;
                    0x0F,//int supporLayout;
                    16,//int totalLength;
                    4,//int firstLength;
                    4,//int secondLength;
                    4,//int thirdLength;
                    4,//int forthLength;
                    0,//compareLength
                    3);//int cvcLength;
        }
        return attrDataToReturn;
    }
    /**
     * Builds the layout only from len and brand, without using the loaded set. Every branch sets
     * compareLength to 0 and startWith to null.
     */
    public static final CardNumberUIAttributeData createAttribute(String pan, int len, String brand) {
        WpLogger.logInfo("CardNumberUIAttributeDataController", "getCardNumberUIAttribute");
        WpLogger.logAsVerbose("CardNumberUIAttributeDataController", "getCardNumberUIAttribute panLen : "+len);
        CardNumberUIAttributeData resultCardNumberUIAttr = null;

        if(brand != null) {
            // "AX" is compared case-sensitively here, unlike getAttributeByBrand. Every AX layout
            // gets a 4-digit CVC.
            if(TextUtils.equals("AX", brand)) {
                if(len == 15) {
                    // 15 digits split 4-6-5 across three boxes (0x07).
                    resultCardNumberUIAttr = new CardNumberUIAttributeData(
                            null,//String startWith;
                            brand,//String cardBrandName;
                            0x07,//int supporLayout;
                            15,//int totalLength;
                            4,//int firstLength;
                            6,//int secondLength;
                            5,//int thirdLength;
                            0,//int forthLength;
                            0,//int compareLength;
                            4//int cvcLength;
                    );
                } else if(len == 16) {
                    resultCardNumberUIAttr = new CardNumberUIAttributeData(
                            null,//String startWith;
                            brand,//String cardBrandName;
                            0x0F,//int supporLayout;
                            16,//int totalLength;
                            4,//int firstLength;
                            4,//int secondLength;
                            4,//int thirdLength;
                            4,//int forthLength;
                            0,//int compareLength;
                            4//int cvcLength;
                    );
                } else {
                    // Any other length gets three boxes of 4, 4 and 12, with totalLength set to
                    // len while the box sizes stay fixed. For len 17, the boxes hold up to 20
                    // digits.
                    resultCardNumberUIAttr = new CardNumberUIAttributeData(
                            null,//String startWith;
                            brand,//String cardBrandName;
                            0x07,//int supporLayout;
                            len,//int totalLength;
                            4,//int firstLength;
                            4,//int secondLength;
                            12,//int thirdLength;
                            0,//int forthLength;
                            0,//int compareLength;
                            4//int cvcLength;
                    );
                }
            }
            else {
                if(len == 16) {
                    resultCardNumberUIAttr = new CardNumberUIAttributeData(
                            null,//String startWith;
                            brand,//String cardBrandName;
                            0x0F,//int supporLayout;
                            16,//int totalLength;
                            4,//int firstLength;
                            4,//int secondLength;
                            4,//int thirdLength;
                            4,//int forthLength;
                            0,//int compareLength;
                            3//int cvcLength;
                    );
                }
                else if(len == 19) {
                    // 19 digits split 4+4+11 across three boxes.
                    resultCardNumberUIAttr = new CardNumberUIAttributeData(
                            null,//String startWith;
                            brand,//String cardBrandName;
                            0x07,//int supporLayout;
                            19,//int totalLength;
                            4,//int firstLength;
                            4,//int secondLength;
                            11,//int thirdLength;
                            0,//int forthLength;
                            0,//int compareLength;
                            3//int cvcLength;
                    );
                } else {
                    // Same fixed 4, 4, 12 boxes as the AX fallback, but with a 3-digit CVC.
                    resultCardNumberUIAttr = new CardNumberUIAttributeData(
                            null,//String startWith;
                            brand,//String cardBrandName;
                            0x07,//int supporLayout;
                            len,//int totalLength;
                            4,//int firstLength;
                            4,//int secondLength;
                            12,//int thirdLength;
                            0,//int forthLength;
                            0,//int compareLength;
                            3//int cvcLength;
                    );
                }
            }
        } else {
            // A null brand ignores len and returns the same MC layout as the default in
            // getAttributeByNumber.
            resultCardNumberUIAttr = new CardNumberUIAttributeData(
                    null,//String startWith;
                    "MC",//String cardBrandName;
                    0x0F,//int supporLayout;
                    16,//int totalLength;
                    4,//int firstLength;
                    4,//int secondLength;
                    4,//int thirdLength;
                    4,//int forthLength;
                    0,//int compareLength;
                    3//int cvcLength;
            );
        }
        WpLogger.logInfo("CardNumberUIAttributeDataController", "getCardNumberUIAttribute resultCardNumberUIAttr :  "+ resultCardNumberUIAttr);

        return resultCardNumberUIAttr;
    }
}
