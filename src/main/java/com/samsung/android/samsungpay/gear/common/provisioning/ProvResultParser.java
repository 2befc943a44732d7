/*
 * Converts server provisioning responses into app data objects: version info from JSON text
 * through Gson, and three terms-list shapes (ProvTermsInfoList, SignInJsResp, ProvTermsInfoListCN)
 * into one ProvTermsInfo of list items with nested detail items. Every field is copied through
 * toStringOrNull, so a missing value stays null instead of becoming "null". Each parse method
 * catches any exception, logs it and returns what it has at that point: null if the result object
 * was not yet created, or a partly filled ProvTermsInfo. parseCommonFunctions acts as a custom
 * Gson deserializer that turns a JSON object of code/value pairs into a list of CommonFunction.
 */
package com.samsung.android.samsungpay.gear.common.provisioning;

import com.google.gson.reflect.TypeToken;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvTermsInfo;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvTermsInfoList;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvTermsInfoListCN;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvVersionInfo;
import com.samsung.android.samsungpay.gear.common.provisioning.data.SignInJsResp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import unnamed.WpLogger;

public class ProvResultParser {

    /**
     * Returns null on malformed JSON or any Gson error. The registered adapter sends any
     * ArrayList<CommonFunction> field of ProvVersionInfo through parseCommonFunctions, so that
     * field is read from a JSON object: for example {"A":"1","B":"2"} yields the entries A→1 and
     * B→2.
     */
    public static ProvVersionInfo parseVersionInfo(String jsonData) {
        ProvVersionInfo versionInfo = null;
        try {
            // The anonymous TypeToken subclass keeps the full generic type, which a plain class
            // literal cannot express, so the adapter matches only this list type.
            TypeToken<ArrayList<ProvVersionInfo.CommonFunction>> function = new TypeToken<ArrayList<ProvVersionInfo.CommonFunction>>() {
            };
            versionInfo = new GsonBuilder()
                    .registerTypeAdapter(function.getType(), (JsonDeserializer<ArrayList>) (json, typeOfT, context) -> parseCommonFunctions(json, typeOfT, context))
                    .create()
                    .fromJson(jsonData, ProvVersionInfo.class);
        } catch (Exception e) {
            WpLogger.logAsVerbose("ProvResultParser", "parseVersionInfo Exception :: " + e.getMessage());
        }
        return versionInfo;
    }
    /**
     * A null termsInfo throws before the result is created and yields null; a null resultCode also
     * yields null.
     */
    public static ProvTermsInfo parseTermsInfo(ProvTermsInfoList termsInfo){
        ProvTermsInfo mTermsInfo = null;
        try{
            if(termsInfo.resultCode != null){
                mTermsInfo = new ProvTermsInfo();
                ArrayList<ProvTermsInfoList.TermsList> termsList = termsInfo.terms;
                // A null terms list throws here after mTermsInfo exists, so the caller gets an
                // empty ProvTermsInfo rather than null.
                WpLogger.logVerbose("ProvResultParser" , "terms.size : " + termsList.size());
                for(ProvTermsInfoList.TermsList termList : termsList) {
                	// Groups without an inner list are skipped, and items from all groups are
                	// flattened in order into one list, so group boundaries are lost; for example,
                	// groups of 2 and 3 terms give 5 items.
                	if(termList.termsList != null){
                        WpLogger.logVerbose("ProvResultParser" , "termList.termsList : " + termList.termsList);
                        for(ProvTermsInfoList.TermsInfo terms : termList.termsList){
                        	WpLogger.logAsVerbose("ProvResultParser" , terms.toString());
                            ProvTermsInfo.ProvTermsListItem mTermsListItem = new ProvTermsInfo.ProvTermsListItem();
                            mTermsListItem.setId(toStringOrNull(terms.id));
                            mTermsListItem.setOrder(toStringOrNull(terms.order));
                            mTermsListItem.setName(toStringOrNull(terms.name));
                            mTermsListItem.setOption(toStringOrNull(terms.option));
                            mTermsListItem.setAgree(toStringOrNull(terms.agree));
                            mTermsListItem.setLinkTitle(toStringOrNull(terms.linkTitle));
                            mTermsListItem.setLinkTermsCode(toStringOrNull(terms.linkTermsCode));
                        	if(terms.termsDetailList != null) {
                        		for(ProvTermsInfoList.TermsDetail termsDetail : terms.termsDetailList) {
                        			ProvTermsInfo.ProvTermsListItem.ProvTermsDetailListItem
                                            provTermsDetailList =
                        					new ProvTermsInfo.ProvTermsListItem.ProvTermsDetailListItem();
                        			provTermsDetailList.setId(toStringOrNull(termsDetail.id));
                        			provTermsDetailList.setOrder(toStringOrNull(termsDetail.order));
                        			provTermsDetailList.setTitle(toStringOrNull(termsDetail.title));
                        			provTermsDetailList.setContents(toStringOrNull(termsDetail.contents));
                        			mTermsListItem.getmTermsDetailList().add(provTermsDetailList);
                        		}
                        	}
                            // The item is added only after its details are filled, so an exception
                            // in the detail loop drops this item and all items after it.
                            mTermsInfo.getTermsList().add(mTermsListItem);
                        }
                    }
                }
            }
        }catch(Exception e){
            WpLogger.logVerbose("ProvResultParser", "parseTermsInfo Exception :: " + e.getMessage());
        }
        return mTermsInfo;
    }

    /**
     * Same mapping for a sign-in response, which also copies the result message, terms code and
     * result code to the top level. Unlike the list parsers, a null term list gives an empty
     * result instead of throwing, and linkTitle is not copied.
     */
    public static ProvTermsInfo parseSignInTermsInfo(SignInJsResp termsInfo) {
        ProvTermsInfo mTermsInfo = null;
        try {
            if(termsInfo.getResultCode() != null){
                mTermsInfo = new ProvTermsInfo();
                mTermsInfo.setResultMsg(termsInfo.getResultMessage());
                mTermsInfo.setTermsCode(termsInfo.getTermsCode());
                mTermsInfo.setResultCode(termsInfo.getResultCode());
                ArrayList<SignInJsResp.Terms> termsList = termsInfo.getTermsList();
                if(termsList != null) {
                    for (SignInJsResp.Terms terms : termsList) {
                        WpLogger.logAsVerbose("ProvResultParser" , terms.toString());
                        ProvTermsInfo.ProvTermsListItem mTermsListItem = new ProvTermsInfo.ProvTermsListItem();
                        mTermsListItem.setId(toStringOrNull(terms.getId()));
                        mTermsListItem.setOrder(toStringOrNull(terms.getOrder()));
                        mTermsListItem.setName(toStringOrNull(terms.getName()));
                        mTermsListItem.setOption(toStringOrNull(terms.getOption()));
                        mTermsListItem.setAgree(toStringOrNull(terms.getAgree()));
                        mTermsListItem.setLinkTermsCode(toStringOrNull(terms.getLinkTermsCode()));
                        ArrayList<SignInJsResp.TermsDetail> termsDetailList = terms.getTermsDetailList();
                        if(termsDetailList != null) {
                            for(SignInJsResp.TermsDetail termsDetail : termsDetailList) {
                                ProvTermsInfo.ProvTermsListItem.ProvTermsDetailListItem provTermsDetailList =
                                        new ProvTermsInfo.ProvTermsListItem.ProvTermsDetailListItem();
                                provTermsDetailList.setId(toStringOrNull(termsDetail.getId()));
                                provTermsDetailList.setOrder(toStringOrNull(termsDetail.getOrder()));
                                provTermsDetailList.setTitle(toStringOrNull(termsDetail.getTitle()));
                                provTermsDetailList.setContents(toStringOrNull(termsDetail.getContents()));
                                mTermsListItem.getmTermsDetailList().add(provTermsDetailList);
                            }
                        }
                        mTermsInfo.getTermsList().add(mTermsListItem);
                    }
                }
            }
        }catch(Exception e){
            WpLogger.logAsVerbose("ProvResultParser", "parseTermsInfo Exception :: " + e.getMessage());
        }
        return mTermsInfo;
    }

    /**
     * Works like parseTermsInfo but takes the groups from resultData instead of terms; the same
     * null and partial-result rules apply.
     */
    public static ProvTermsInfo parseTermsInfoCN(ProvTermsInfoListCN termsInfo){
        ProvTermsInfo mTermsInfo = null;
        try{
            if(termsInfo.resultCode != null){
                mTermsInfo = new ProvTermsInfo();
                ArrayList<ProvTermsInfoList.TermsList> termsList = termsInfo.resultData;
                WpLogger.logVerbose("ProvResultParser" , "terms.size : " + termsList.size());
                for(ProvTermsInfoList.TermsList termList : termsList) {
                    if (termList.termsList != null) {
                        WpLogger.logVerbose("ProvResultParser" , "termList.termsList : " + termList.termsList);
                        for (ProvTermsInfoList.TermsInfo terms : termList.termsList) {
                            WpLogger.logAsVerbose("ProvResultParser" , terms.toString());
                            ProvTermsInfo.ProvTermsListItem mTermsListItem = new ProvTermsInfo.ProvTermsListItem();
                            mTermsListItem.setId(toStringOrNull(terms.id));
                            mTermsListItem.setOrder(toStringOrNull(terms.order));
                            mTermsListItem.setName(toStringOrNull(terms.name));
                            mTermsListItem.setOption(toStringOrNull(terms.option));
                            mTermsListItem.setAgree(toStringOrNull(terms.agree));
                            mTermsListItem.setLinkTitle(toStringOrNull(terms.linkTitle));
                            mTermsListItem.setLinkTermsCode(toStringOrNull(terms.linkTermsCode));
                            if(terms.termsDetailList != null) {
                                for(ProvTermsInfoList.TermsDetail termsDetail : terms.termsDetailList) {
                                    ProvTermsInfo.ProvTermsListItem.ProvTermsDetailListItem provTermsDetailList = new ProvTermsInfo.ProvTermsListItem.ProvTermsDetailListItem();
                                    provTermsDetailList.setId(toStringOrNull(termsDetail.id));
                                    provTermsDetailList.setOrder(toStringOrNull(termsDetail.order));
                                    provTermsDetailList.setTitle(toStringOrNull(termsDetail.title));
                                    provTermsDetailList.setContents(toStringOrNull(termsDetail.contents));
                                    mTermsListItem.getmTermsDetailList().add(provTermsDetailList);
                                }
                            }
                            mTermsInfo.getTermsList().add(mTermsListItem);
                        }
                    }
                }
            }
        } catch(Exception e){
            WpLogger.logVerbose("ProvResultParser", "parseTermsInfo Exception :: " + e.getMessage());
        }
        return mTermsInfo;
    }

    /**
     * Numbers and booleans become their toString form, and null stays null instead of becoming the
     * string "null".
     */
    public static String toStringOrNull(Object value) {
        return value != null ? value.toString() : null;
    }

    /**
     * Returns null for a non-object element or an empty object, so the field ends up null rather
     * than an empty list. Each entry's key becomes the function code and its value's string form
     * the function value. getAsString throws on a nested object or a JSON null, and that exception
     * ends parseVersionInfo with null.
     */
    public static ArrayList parseCommonFunctions(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json.isJsonObject()) {
            Set<Map.Entry<String, JsonElement>> jsonEntrySet = json.getAsJsonObject().entrySet();
            if (!jsonEntrySet.isEmpty()) {
                // Entries follow the JsonObject's iteration order, which in Gson is insertion
                // order, so the list matches the order in the response.
                ArrayList<ProvVersionInfo.CommonFunction> codeKeySet = new ArrayList<>();
                for (Map.Entry<String, JsonElement> entry : jsonEntrySet) {
                    String key = entry.getKey(); //code
                    ProvVersionInfo.CommonFunction smallInfo =
                            new ProvVersionInfo.CommonFunction();
                    smallInfo.setFunctionCode(toStringOrNull(key));
                    smallInfo.setFunctionValue(toStringOrNull(entry.getValue().getAsString()));
                    codeKeySet.add(smallInfo);
                }
                return codeKeySet;
            }
        }
        return null;
    }
}
