/*
 * Holds the state of one card-registration input screen as a single mutable bean: the values typed
 * or captured (full card number and its four parts, expiry month and year, CVC, holder name, zip
 * code), the flags saying which fields are required or have passed validation, and references to
 * the screen's EditText views. Every accessor reads or writes one field with no validation and no
 * cross-field syncing, so the caller keeps related fields consistent. The card-number layout comes
 * from CardNumberUIAttributeData, which the controller in this package builds by prefix, brand or
 * length. @Keep stops code shrinking from removing or renaming its members.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data;

import android.text.InputFilter;
import android.widget.EditText;

import androidx.annotation.Keep;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardAttributesApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardTagInfo;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardInfoApp;

import java.util.ArrayList;

import unnamed.CardHolderNameConfig;

//카드 등록시 입력되는 카드 정보와 입력 화면 상태를 담고 있음.

@Keep
public class RegCardInfoData {
    /**
     * Every boolean flag starts false and changes only through its own setter; setting one never
     * clears or implies another.
     */
    private boolean isActivateSoftKeyBoard;
    private boolean isAvailableNetwork;
    private boolean isBillingAddressRequired;
    private boolean isCVCRequired;
    private boolean isCardNumberValidate;
    private boolean isExpireDateRequired;
    private boolean isExpireDateValidate;
    private boolean isExpiry;
    private boolean isIssueDateRequired;
    private boolean isLoading;
    private boolean isManual;
    private boolean isModify;
    private boolean isModifyCardNumber;
    private boolean isNeedAMEXCVVImage;
    private boolean isOCR;
    private boolean isRestore;
    private boolean isSamsungPass;
    private boolean isValidMM;
    private boolean isValidYY;
    private boolean isZipRequired;
    private boolean isRemoved;
    /**
     * Null until setCVC is called; nothing here checks its length against getCvcLength() of the
     * stored layout, which the controller sets to 3, or to 4 for the "AX" brand.
     */
    private String mCVC;
    private CardAttributesApp mCardAttributes;
    private String mCardBrand;
    private EnrollCardInfoApp cardInfo;
    /**
     * Starts as "" rather than null, so getCardNumber() is non-null until a caller passes null to
     * setCardNumber; the four part fields below, in contrast, start null.
     */
    private String mCardNumber = "";
    /**
     * Split parts are stored separately from mCardNumber; setting one never rebuilds the full
     * number and setting the full number never splits it.
     */
    private String mCardNumber1;
    private String mCardNumber2;
    private String mCardNumber3;
    private String mCardNumber4;
    /**
     * Null until set; the stored reference is kept as given, and because getAttributeByNumber and
     * getAttributeByBrand hand out fresh copies, changing this object never alters the table
     * loaded from the asset file.
     */
    private CardNumberUIAttributeData mCardNumberUIAttributeData;
    /**
     * Created once per instance and never replaced; there is no setter, so callers change tags
     * through the object returned by getCardTags().
     */
    private final CardTagInfo mCardTag = new CardTagInfo();
    /**
     * Filled only by addEditText, in call order, with duplicates allowed; the list holds strong
     * references to the views for as long as this object is reachable.
     */
    private final ArrayList<EditText> mEditTextList = new ArrayList<>();
    private String mFeatureDesc;
    private String mFeatureType;
    private EditText mFirstNumberEditText;
    /**
     * Defaults to "" so name checks can run before any input.
     */
    private String mHolderName = "";
    private String mMonth;
    /**
     * Starts with the shared CardHolderNameConfig.NAME_FILTER instance; setNameFilter can swap it,
     * including for null.
     */
    private InputFilter mNameFilter = CardHolderNameConfig.NAME_FILTER;
    /**
     * Defaults to "" like the other captured-number fields.
     */
    private String mOCRNumber = "";
    /**
     * Plain int that defaults to 0 and is never derived from mCardNumber; callers must set it
     * themselves.
     */
    private int mPenLen;
    private String mSamsungPassNumber = "";
    private String mYear;
    private String mZipCode;
    /**
     * Zip limits default to 5 maximum and 0 minimum; the setters do not check that minimum stays
     * at or below maximum.
     */
    private int mZipCodeMaxLength = 5;
    private int mZipCodeMinLength;

    /**
     * Appends without a null or duplicate check, so adding the same view twice puts it in the list
     * twice.
     */
    public void addEditText(EditText editText) {
        mEditTextList.add(editText);
    }

    public String getCVC() {
        return mCVC;
    }

    public CardAttributesApp getCardAttributes() {
        return mCardAttributes;
    }

    public String getCardBrand() {
        return mCardBrand;
    }

    public EnrollCardInfoApp getCardInfo() {
        return cardInfo;
    }

    public String getCardNumber() {
        // Returns "" on a fresh instance, never null unless null was explicitly set.
        return mCardNumber;
    }

    public String getCardNumber1() {
        return mCardNumber1;
    }

    public String getCardNumber2() {
        return mCardNumber2;
    }

    public String getCardNumber3() {
        return mCardNumber3;
    }

    public String getCardNumber4() {
        return mCardNumber4;
    }

    public CardNumberUIAttributeData getCardNumberUIAttributeData() {
        return mCardNumberUIAttributeData;
    }

    /**
     * Returns the one CardTagInfo created with this object, so edits by the caller persist here.
     */
    public CardTagInfo getCardTags() {
        return mCardTag;
    }

    /**
     * Returns the live list, not a copy; clearing or adding through it changes this object's state
     * directly.
     */
    public ArrayList<EditText> getEditTextList() {
        return mEditTextList;
    }

    public String getFeatureDesc() {
        return mFeatureDesc;
    }

    public String getFeatureType() {
        return mFeatureType;
    }

    /**
     * Null until setFirstNumberEditText is called; this view is tracked separately and is not
     * added to mEditTextList automatically.
     */
    public EditText getFirstNumberEditText() {
        return mFirstNumberEditText;
    }

    public String getHolderName() {
        return mHolderName;
    }

    public String getMonth() {
        return mMonth;
    }

    public InputFilter getNameFilter() {
        return mNameFilter;
    }

    public String getOCRNumber() {
        return mOCRNumber;
    }

    public int getPenLen() {
        return mPenLen;
    }

    public String getSamsungPassNumber() {
        return mSamsungPassNumber;
    }

    public String getYear() {
        return mYear;
    }

    public String getZipCode() {
        return mZipCode;
    }

    /**
     * Returns 5 unless setZipCodeMaxLength changed it, even when isZipRequired() is false.
     */
    public int getZipCodeMaxLength() {
        return mZipCodeMaxLength;
    }

    public int getZipCodeMinLength() {
        return mZipCodeMinLength;
    }

    public boolean isActivateSoftKeyBoard() {
        return isActivateSoftKeyBoard;
    }

    public boolean isAvailableNetwork() {
        return isAvailableNetwork;
    }

    public boolean isBillingAddressRequired() {
        return isBillingAddressRequired;
    }

    public boolean isCVCRequired() {
        return isCVCRequired;
    }

    public boolean isCardNumberValidate() {
        return isCardNumberValidate;
    }

    public boolean isExpireDateRequired() {
        return isExpireDateRequired;
    }

    public boolean isExpireDateValidate() {
        return isExpireDateValidate;
    }

    public boolean isExpiry() {
        return isExpiry;
    }

    public boolean isIssueDateRequired() {
        return isIssueDateRequired;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isManual() {
        return isManual;
    }

    public boolean isModify() {
        return isModify;
    }

    public boolean isModifyCardNumber() {
        return isModifyCardNumber;
    }

    public boolean isNeedAMEXCVVImage() {
        return isNeedAMEXCVVImage;
    }

    public boolean isOCR() {
        return isOCR;
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    public boolean isRestore() {
        return isRestore;
    }

    public boolean isSamsungPass() {
        return isSamsungPass;
    }

    public boolean isValidMM() {
        return isValidMM;
    }

    public boolean isValidYY() {
        return isValidYY;
    }

    public boolean isZipRequired() {
        return isZipRequired;
    }

    public void setActivateSoftKeyBoard(boolean activateSoftKeyBoard) {
        isActivateSoftKeyBoard = activateSoftKeyBoard;
    }

    public void setAvailableNetwork(boolean availableNetwork) {
        isAvailableNetwork = availableNetwork;
    }


    public void setBillingAddressRequired(boolean billingAddressRequired) {
        isBillingAddressRequired = billingAddressRequired;
    }

    public void setCVC(String CVC) {
        mCVC = CVC;
    }

    public void setCVCRequired(boolean CVCRequired) {
        isCVCRequired = CVCRequired;
    }

    public void setCardAttributes(CardAttributesApp cardAttributes) {
        mCardAttributes = cardAttributes;
    }

    public void setCardBrand(String cardBrand) {
        mCardBrand = cardBrand;
    }

    public void setCardInfo(EnrollCardInfoApp cardInfo) {
        this.cardInfo = cardInfo;
    }

    /**
     * Replaces only the full number; mCardNumber1 to mCardNumber4 and mCardNumberUIAttributeData
     * keep their old values.
     */
    public void setCardNumber(String cardNumber) {
        mCardNumber = cardNumber;
    }

    public void setCardNumber1(String cardNumber1) {
        mCardNumber1 = cardNumber1;
    }

    public void setCardNumber2(String cardNumber2) {
        mCardNumber2 = cardNumber2;
    }

    public void setCardNumber3(String cardNumber3) {
        mCardNumber3 = cardNumber3;
    }

    public void setCardNumber4(String cardNumber4) {
        mCardNumber4 = cardNumber4;
    }

    /**
     * Stores the reference without copying, so later setter calls on the passed object show up
     * here.
     */
    public void setCardNumberUIAttributeData(CardNumberUIAttributeData cardNumberUIAttributeData) {
        mCardNumberUIAttributeData = cardNumberUIAttributeData;
    }

    public void setCardNumberValidate(boolean cardNumberValidate) {
        isCardNumberValidate = cardNumberValidate;
    }

    public void setExpireDateRequired(boolean expireDateRequired) {
        isExpireDateRequired = expireDateRequired;
    }

    public void setExpireDateValidate(boolean expireDateValidate) {
        isExpireDateValidate = expireDateValidate;
    }

    public void setExpiry(boolean expiry) {
        isExpiry = expiry;
    }

    public void setFeatureDesc(String featureDesc) {
        mFeatureDesc = featureDesc;
    }

    public void setFeatureType(String featureType) {
        mFeatureType = featureType;
    }

    public void setFirstNumberEditText(EditText firstNumberEditText) {
        mFirstNumberEditText = firstNumberEditText;
    }

    public void setHolderName(String holderName) {
        mHolderName = holderName;
    }

    public void setIssueDateRequired(boolean issueDateRequired) {
        isIssueDateRequired = issueDateRequired;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setManual(boolean manual) {
        isManual = manual;
    }

    public void setModify(boolean modify) {
        isModify = modify;
    }

    public void setModifyCardNumber(boolean modifyCardNumber) {
        isModifyCardNumber = modifyCardNumber;
    }

    public void setMonth(String month) {
        mMonth = month;
    }

    public void setNameFilter(InputFilter nameFilter) {
        mNameFilter = nameFilter;
    }

    public void setNeedAMEXCVVImage(boolean needAMEXCVVImage) {
        isNeedAMEXCVVImage = needAMEXCVVImage;
    }

    public void setOCR(boolean OCR) {
        isOCR = OCR;
    }

    public void setOCRNumber(String OCRNumber) {
        mOCRNumber = OCRNumber;
    }

    /**
     * Stores the value as given with no link to the length of mCardNumber.
     */
    public void setPenLen(int penLen) {
        mPenLen = penLen;
    }

    public void setRemoved(boolean removed) {
        isRemoved = removed;
    }

    public void setRestore(boolean restore) {
        isRestore = restore;
    }

    public void setSamsungPass(boolean samsungPass) {
        isSamsungPass = samsungPass;
    }

    public void setSamsungPassNumber(String samsungPassNumber) {
        mSamsungPassNumber = samsungPassNumber;
    }

    public void setValidMM(boolean validMM) {
        isValidMM = validMM;
    }

    public void setValidYY(boolean validYY) {
        isValidYY = validYY;
    }

    public void setYear(String year) {
        mYear = year;
    }

    public void setZipCode(String zipCode) {
        mZipCode = zipCode;
    }

    public void setZipCodeMaxLength(int zipCodeMaxLength) {
        mZipCodeMaxLength = zipCodeMaxLength;
    }

    /**
     * No check against mZipCodeMaxLength, so a minimum above the maximum is accepted.
     */
    public void setZipCodeMinLength(int zipCodeMinLength) {
        mZipCodeMinLength = zipCodeMinLength;
    }

    /**
     * Changes only the flag; the zip length limits and mZipCode stay as they were.
     */
    public void setZipRequired(boolean zipRequired) {
        isZipRequired = zipRequired;
    }
}
