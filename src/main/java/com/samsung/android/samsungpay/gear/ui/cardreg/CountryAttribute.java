/*
 * Loads per-country settings for the address fields of a card registration form (post code, state,
 * city and two address lines) from a bundled JSON asset and answers lookups by ISO country code.
 * init parses the asset once with the Gson-backed converter. It puts the entry whose country is
 * "DEFAULT" into a map and every other entry into a set. getCountryAttribute scans that set
 * case-insensitively and builds a fresh result: it clones the default entry's field settings and
 * overlays the country's own values. Unknown codes get the shared default entry itself, and before
 * init has loaded anything every lookup returns null.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.content.Context;

import androidx.annotation.Keep;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import unnamed.JsonConverter;
import unnamed.WpLogger;
import com.google.gson.GsonBuilder;

@Keep
public class CountryAttribute {
    private static final String CONFIG_FILE = "countryAttribute.json";
    /**
     * Holds the whole parsed asset; only init assigns it, and lookups read the split-out set and
     * map instead.
     */
    private static CountryAttributeJson COUNTRY_ATTR_JSON;
    private static final String DEF_KEY = "DEFAULT";
    private static final String TAG = "CountryAttribute";
    // Never reports two entries as equal, so every parsed country is kept in insertion order
    private static Set<CountryAttribute> COUNTRY_ATTRIBUTE_SET = new TreeSet<>(new Comparator<CountryAttribute>() {
        @Override
        public int compare(CountryAttribute lhs, CountryAttribute rhs) {
            return -1;
        }
    });
    private static final JsonConverter sGson;
    /**
     * Only ever holds the DEF_KEY entry; if the asset lists several DEFAULT entries, the last one
     * parsed wins because put overwrites.
     */
    private static Map<String, CountryAttribute> COUNTRY_DEF_ATTRIBUTE_MAP = new HashMap<>();
    private String country;
    private PostCodeAttribute postCodeAttribute;
    private StateAttribute stateAttribute;
    private CityAttribute cityAttribute;
    private Address2Attribute address2Attribute;
    private AddressAttribute addressAttribute;

    static {
        // Disabling HTML escaping only changes how toJson writes strings such as '<' or '='; the
        // fromJson parsing in init reads the same either way.
        GsonBuilder builder = new GsonBuilder();
        sGson = new JsonConverter(builder.disableHtmlEscaping().create());
    }

    /**
     * The first set entry whose country equals the code ignoring case is merged with the defaults,
     * so "us" matches an entry "US". A null or unmatched code falls through to the shared DEFAULT
     * instance rather than a copy.
     */
    public static CountryAttribute getCountryAttribute(String countryISOCode) {
        for (CountryAttribute countryAttr : COUNTRY_ATTRIBUTE_SET) {
            if (countryAttr.getCountry().equalsIgnoreCase(countryISOCode)) {
                return getDefaultSettingCountryAttribute(countryAttr);
            }
        }
        return COUNTRY_DEF_ATTRIBUTE_MAP.get(DEF_KEY);
    }

    /**
     * Requires the DEFAULT entry to be loaded with all five field attributes present, since each
     * one is dereferenced here. The country argument only supplies its code and its overriding
     * values; the returned object is always newly built.
     */
    public static CountryAttribute getDefaultSettingCountryAttribute(CountryAttribute countryAttr) {
        WpLogger.logInfo(TAG, "getDefaultCountryAttribute");
        CountryAttribute defaultCountryAttr = COUNTRY_DEF_ATTRIBUTE_MAP.get(DEF_KEY);
        CountryAttribute resultCountryAttr = null;
        try {
            // The clones keep the overlays below from writing into the shared DEFAULT entry.
            // ClonableAttribute implements Cloneable, so Object.clone does not throw here.
            resultCountryAttr = new CountryAttribute(countryAttr.getCountry(), defaultCountryAttr.getPostCodeAttribute().clone(), defaultCountryAttr.getStateAttribute().clone(), defaultCountryAttr.getCityAttribute().clone(), defaultCountryAttr.getAddress2Attribute().clone(), defaultCountryAttr.getAddressAttribute().clone());
        } catch (CloneNotSupportedException e) {
            WpLogger.logDebug(TAG, "CloneNotSupportedException : " + e);
            // This branch reuses the default entry's own attribute objects, so the overlays below
            // would then change the DEFAULT entry seen by every later lookup.
            resultCountryAttr = new CountryAttribute(countryAttr.getCountry(), defaultCountryAttr.getPostCodeAttribute(), defaultCountryAttr.getStateAttribute(), defaultCountryAttr.getCityAttribute(), defaultCountryAttr.getAddress2Attribute(), defaultCountryAttr.getAddressAttribute());
        }
        WpLogger.logInfo(TAG, "defaultCountryAttr : " + defaultCountryAttr.getCountry());
        WpLogger.logInfo(TAG, "resultCountryAttr : " + resultCountryAttr);
        PostCodeAttribute postCodeAttr = countryAttr.getPostCodeAttribute();
        StateAttribute stateAttr = countryAttr.getStateAttribute();
        CityAttribute cityAttr = countryAttr.getCityAttribute();
        Address2Attribute address2Attribute = countryAttr.getAddress2Attribute();
        AddressAttribute addressAttr = countryAttr.getAddressAttribute();
        // Overlay rule: support and allowBlankInput are copied as they are, while the string
        // setters skip null and the length setters skip 0. So a field left out of a country's JSON
        // keeps the default. Example: default hint "Zip" and max length 40, country hint absent
        // (null) and length absent (0), giving hint "Zip" and length 40. An absent boolean reads
        // as false and does override a default of true.
        if (postCodeAttr != null) {
            // The post code overlay copies min and max post code length but not the inherited
            // supportType or maxInputLength, so those always stay at the DEFAULT values.
            resultCountryAttr.getPostCodeAttribute().setSupport(postCodeAttr.isSupport());
            resultCountryAttr.getPostCodeAttribute().setAllowBlankInput(postCodeAttr.isAllowBlankInput());
            resultCountryAttr.getPostCodeAttribute().setHint(postCodeAttr.getHint());
            resultCountryAttr.getPostCodeAttribute().setMinPostCodeLength(postCodeAttr.getMinPostCodeLength());
            resultCountryAttr.getPostCodeAttribute().setMaxPostCodeLength(postCodeAttr.getMaxPostCodeLength());
            resultCountryAttr.getPostCodeAttribute().setSoftKeypad(postCodeAttr.getSoftKeypad());
            resultCountryAttr.getPostCodeAttribute().setValidation(postCodeAttr.getValidation());
            resultCountryAttr.getPostCodeAttribute().setInputType(postCodeAttr.getInputType());
            resultCountryAttr.getPostCodeAttribute().setDummyValue(postCodeAttr.getDummyValue());
        }
        // The state, city and both address overlays follow one pattern and do include supportType
        // and maxInputLength.
        if (stateAttr != null) {
            resultCountryAttr.getStateAttribute().setSupport(stateAttr.isSupport());
            resultCountryAttr.getStateAttribute().setAllowBlankInput(stateAttr.isAllowBlankInput());
            resultCountryAttr.getStateAttribute().setHint(stateAttr.getHint());
            resultCountryAttr.getStateAttribute().setSupportType(stateAttr.getSupportType());
            resultCountryAttr.getStateAttribute().setMaxInputLength(stateAttr.getMaxInputLength());
            resultCountryAttr.getStateAttribute().setSoftKeypad(stateAttr.getSoftKeypad());
            resultCountryAttr.getStateAttribute().setValidation(stateAttr.getValidation());
            resultCountryAttr.getStateAttribute().setInputType(stateAttr.getInputType());
            resultCountryAttr.getStateAttribute().setDummyValue(stateAttr.getDummyValue());
        }
        if (cityAttr != null) {
            resultCountryAttr.getCityAttribute().setSupport(cityAttr.isSupport());
            resultCountryAttr.getCityAttribute().setAllowBlankInput(cityAttr.isAllowBlankInput());
            resultCountryAttr.getCityAttribute().setHint(cityAttr.getHint());
            resultCountryAttr.getCityAttribute().setSupportType(cityAttr.getSupportType());
            resultCountryAttr.getCityAttribute().setMaxInputLength(cityAttr.getMaxInputLength());
            resultCountryAttr.getCityAttribute().setSoftKeypad(cityAttr.getSoftKeypad());
            resultCountryAttr.getCityAttribute().setValidation(cityAttr.getValidation());
            resultCountryAttr.getCityAttribute().setInputType(cityAttr.getInputType());
            resultCountryAttr.getCityAttribute().setDummyValue(cityAttr.getDummyValue());
        }
        if (address2Attribute != null) {
            resultCountryAttr.getAddress2Attribute().setSupport(address2Attribute.isSupport());
            resultCountryAttr.getAddress2Attribute().setAllowBlankInput(address2Attribute.isAllowBlankInput());
            resultCountryAttr.getAddress2Attribute().setHint(address2Attribute.getHint());
            resultCountryAttr.getAddress2Attribute().setSupportType(address2Attribute.getSupportType());
            resultCountryAttr.getAddress2Attribute().setMaxInputLength(address2Attribute.getMaxInputLength());
            resultCountryAttr.getAddress2Attribute().setSoftKeypad(address2Attribute.getSoftKeypad());
            resultCountryAttr.getAddress2Attribute().setValidation(address2Attribute.getValidation());
            resultCountryAttr.getAddress2Attribute().setInputType(address2Attribute.getInputType());
            resultCountryAttr.getAddress2Attribute().setDummyValue(address2Attribute.getDummyValue());
        }
        if (addressAttr != null) {
            resultCountryAttr.getAddressAttribute().setSupport(addressAttr.isSupport());
            resultCountryAttr.getAddressAttribute().setAllowBlankInput(addressAttr.isAllowBlankInput());
            resultCountryAttr.getAddressAttribute().setHint(addressAttr.getHint());
            resultCountryAttr.getAddressAttribute().setSupportType(addressAttr.getSupportType());
            resultCountryAttr.getAddressAttribute().setMaxInputLength(addressAttr.getMaxInputLength());
            resultCountryAttr.getAddressAttribute().setSoftKeypad(addressAttr.getSoftKeypad());
            resultCountryAttr.getAddressAttribute().setValidation(addressAttr.getValidation());
            resultCountryAttr.getAddressAttribute().setInputType(addressAttr.getInputType());
            resultCountryAttr.getAddressAttribute().setDummyValue(addressAttr.getDummyValue());
        }
        return resultCountryAttr;
    }

    /**
     * A non-empty set means an earlier call succeeded, so repeat calls do nothing. If the asset
     * holds only a DEFAULT entry the set stays empty, and every call parses the file again and
     * replaces the map entry.
     */
    public static void init(Context context) {
        if (!COUNTRY_ATTRIBUTE_SET.isEmpty()) {
            WpLogger.logInfo(TAG, "already loaded");
            return;
        }
        try {
            // The asset is decoded as UTF-8 whatever the platform's default charset is.
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8));
            try {
                COUNTRY_ATTR_JSON = sGson.fromJson(reader, CountryAttributeJson.class);
                for (CountryAttribute countryAttr : COUNTRY_ATTR_JSON.countryAttributes) {
                    if (countryAttr.getCountry().equalsIgnoreCase(DEF_KEY)) {
                        WpLogger.logInfo(TAG, "countryAttr :" + countryAttr.getCountry());
                        WpLogger.logInfo(TAG, "countryAttr :" + countryAttr);
                        COUNTRY_DEF_ATTRIBUTE_MAP.put(DEF_KEY, countryAttr);
                    } else {
                        COUNTRY_ATTRIBUTE_SET.add(countryAttr);
                    }
                }
                reader.close();
            } catch (Throwable e) {
                try {
                    reader.close();
                } catch (Throwable e1) {
                    e.addSuppressed(e1);
                }
                throw e;
            }
        } catch (IOException e2) {
            WpLogger.logInfo(TAG, "Cannot open countryAttribute.json file");
            WpLogger.logDebug(TAG, "IOException : " + e2.toString());
        }
    }

    /**
     * Used by the merge to build results; the attribute objects are stored as given, not copied.
     */
    public CountryAttribute(String country, PostCodeAttribute postCodeAttribute, StateAttribute stateAttribute, CityAttribute cityAttribute, Address2Attribute address2Attribute, AddressAttribute addressAttribute) {
        this.country = country;
        this.postCodeAttribute = postCodeAttribute;
        this.stateAttribute = stateAttribute;
        this.cityAttribute = cityAttribute;
        this.address2Attribute = address2Attribute;
        this.addressAttribute = addressAttribute;
    }

    public Address2Attribute getAddress2Attribute() {
        return this.address2Attribute;
    }

    public AddressAttribute getAddressAttribute() {
        return this.addressAttribute;
    }

    public CityAttribute getCityAttribute() {
        return this.cityAttribute;
    }

    public String getCountry() {
        return this.country;
    }

    public PostCodeAttribute getPostCodeAttribute() {
        return this.postCodeAttribute;
    }

    public StateAttribute getStateAttribute() {
        return this.stateAttribute;
    }

    public void setAddress2Attribute(Address2Attribute address2Attribute) {
        this.address2Attribute = address2Attribute;
    }

    public void setAddressAttribute(AddressAttribute addressAttribute) {
        this.addressAttribute = addressAttribute;
    }

    public void setCityAttribute(CityAttribute cityAttribute) {
        this.cityAttribute = cityAttribute;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPostCodeAttribute(PostCodeAttribute postCodeAttribute) {
        this.postCodeAttribute = postCodeAttribute;
    }

    public void setStateAttribute(StateAttribute stateAttribute) {
        this.stateAttribute = stateAttribute;
    }

    @Keep
    public static class ClonableAttribute implements Cloneable {
        private String dummyValue;
        private String hint;
        private String inputType;
        private boolean isAllowBlankInput;
        private int maxInputLength;
        private String softKeypad;
        private boolean support;
        private String supportType;
        private String validation;

        @Override
        public ClonableAttribute clone() throws CloneNotSupportedException {
            // super.clone already copies every field shallowly and keeps the runtime subclass, so
            // the casts in subclass clone methods hold. Because the fields are Strings and
            // primitives, a shallow copy shares nothing mutable.
            ClonableAttribute cloned = (ClonableAttribute) super.clone();
            cloned.support = this.support;
            cloned.hint = this.hint;
            cloned.softKeypad = this.softKeypad;
            cloned.validation = this.validation;
            cloned.isAllowBlankInput = this.isAllowBlankInput;
            cloned.inputType = this.inputType;
            cloned.dummyValue = this.dummyValue;
            cloned.supportType = this.supportType;
            cloned.maxInputLength = this.maxInputLength;
            return cloned;
        }

        /**
         * Being private, only classes nested in CountryAttribute can construct it, which the five
         * field subclasses do through super().
         */
        private ClonableAttribute() {
        }

        public String getDummyValue() {
            return this.dummyValue;
        }

        public String getHint() {
            return this.hint;
        }

        public String getInputType() {
            return this.inputType;
        }

        public int getMaxInputLength() {
            return this.maxInputLength;
        }

        public String getSoftKeypad() {
            return this.softKeypad;
        }

        public String getSupportType() {
            return this.supportType;
        }

        public String getValidation() {
            return this.validation;
        }

        public boolean isAllowBlankInput() {
            return this.isAllowBlankInput;
        }

        public boolean isSupport() {
            return this.support;
        }

        public void setAllowBlankInput(boolean allowBlankInput) {
            this.isAllowBlankInput = allowBlankInput;
        }

        public void setDummyValue(String dummyValue) {
            if (dummyValue != null) {
                this.dummyValue = dummyValue;
            }
        }

        public void setHint(String hint) {
            if (hint != null) {
                this.hint = hint;
            }
        }

        public void setInputType(String inputType) {
            if (inputType != null) {
                this.inputType = inputType;
            }
        }

        public void setMaxInputLength(int maxInputLength) {
            if (maxInputLength != 0) {
                this.maxInputLength = maxInputLength;
            }
        }

        public void setSoftKeypad(String softKeypad) {
            if (softKeypad != null) {
                this.softKeypad = softKeypad;
            }
        }

        public void setSupport(boolean support) {
            this.support = support;
        }

        public void setSupportType(String supportType) {
            if (supportType != null) {
                this.supportType = supportType;
            }
        }

        public void setValidation(String validation) {
            if (validation != null) {
                this.validation = validation;
            }
        }
    }

    @Keep
    public static final class PostCodeAttribute extends ClonableAttribute {
        private int maxPostCodeLength;
        private int minPostCodeLength;

        @Override
        public PostCodeAttribute clone() throws CloneNotSupportedException {
            PostCodeAttribute clone = (PostCodeAttribute) super.clone();
            clone.minPostCodeLength = this.minPostCodeLength;
            clone.maxPostCodeLength = this.maxPostCodeLength;
            return clone;
        }

        public PostCodeAttribute() {
            super();
        }

        public int getMaxPostCodeLength() {
            return this.maxPostCodeLength;
        }

        public int getMinPostCodeLength() {
            return this.minPostCodeLength;
        }

        public void setMaxPostCodeLength(int maxPostCodeLength) {
            if (maxPostCodeLength != 0) {
                this.maxPostCodeLength = maxPostCodeLength;
            }
        }

        public void setMinPostCodeLength(int minPostCodeLength) {
            if (minPostCodeLength != 0) {
                this.minPostCodeLength = minPostCodeLength;
            }
        }
    }

    @Keep
    public static final class StateAttribute extends ClonableAttribute {
        @Override
        public StateAttribute clone() throws CloneNotSupportedException {
            return (StateAttribute) super.clone();
        }

        public StateAttribute() {
            super();
        }
    }

    @Keep
    public static final class CityAttribute extends ClonableAttribute {
        @Override
        public CityAttribute clone() throws CloneNotSupportedException {
            return (CityAttribute) super.clone();
        }

        public CityAttribute() {
            super();
        }
    }

    @Keep
    public static final class Address2Attribute extends ClonableAttribute {
        @Override
        public Address2Attribute clone() throws CloneNotSupportedException {
            return (Address2Attribute) super.clone();
        }

        public Address2Attribute() {
            super();
        }
    }

    @Keep
    public static final class AddressAttribute extends ClonableAttribute {
        @Override
        public AddressAttribute clone() throws CloneNotSupportedException {
            return (AddressAttribute) super.clone();
        }

        public AddressAttribute() {
            super();
        }
    }

    @Keep
    public static final class CountryAttributeJson {
        /**
         * Maps the top-level "countryAttributes" array of the JSON asset; init treats the element
         * whose country is "DEFAULT" as the base for every merge.
         */
        public CountryAttribute[] countryAttributes;
    }
}
