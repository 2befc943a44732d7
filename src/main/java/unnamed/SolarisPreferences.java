/*
 * Keeps the onboarding, account and card state of the Solaris flow in one private
 * SharedPreferences file, reached through a lazily created process-wide instance. Each setter
 * hands a value, a fixed key and a ValueType to the inherited setValue and returns what it
 * reports. Each getter reads the same key through getValue with a fallback default. A few setters
 * replace null with an empty string, and steps are stored by label and read back through valueOf.
 * Several checks combine stored values, and clearAll wipes the whole file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

public class SolarisPreferences extends BasePreferences {

    /**
     * Guards only the lazy creation in getInstance; the getters and setters themselves take no
     * lock.
     */
    public static final Object instanceLock = new Object();
    public static SolarisPreferences instance;

    public static SolarisPreferences getInstance() {
        synchronized (instanceLock) {
            if (instance == null) {
                // The first call creates the instance from MediatorHolder's application context,
                // and later calls return that same object.
                instance = new SolarisPreferences(MediatorHolder.getApplicationContext());
            }
        }
        return instance;
    }

    public SolarisPreferences(Context context) {
        super();
        // The application context is taken so that this instance, kept in a static field, does not
        // hold on to a shorter-lived context that was passed in; MODE_PRIVATE keeps the file to
        // this app.
        sharedPrefs =
                context
                        .getApplicationContext()
                        .getSharedPreferences("solaris_plain_preferences", Context.MODE_PRIVATE);
    }

    public boolean setSolarisTnc(String solarisTnc) {
        // The text is stored as given; unlike the status setters further down, null is not
        // replaced here.
        return setValue(solarisTnc, "string_solaris_tnc", ValueType.STRING_TYPE);
    }

    public String getSolarisTnc() {
        // An empty string is the fallback when no terms text was stored.
        String def = "";
        return (String) getValue("string_solaris_tnc", def, ValueType.STRING_TYPE);
    }

    public boolean setSolarisTncAgreeTime(Number solarisTncAgreeTime) {
        // Accepts any Number but stores it as LONG_TYPE, so how a non-integer value is converted
        // is left to setValue.
        return setValue(
                solarisTncAgreeTime, "long_solaris_tnc_agree_time", ValueType.LONG_TYPE);
    }

    public Long getSolarisTncAgreeTime() {
        Long def = 0L;
        // The result is cast to Long, so this key must only ever be written as LONG_TYPE.
        return (Long) getValue("long_solaris_tnc_agree_time", def, ValueType.LONG_TYPE);
    }

    public boolean setReferenceIban(String referenceIban) {
        // Shares its key with getRepaymentAccount, which reads this value back.
        return setValue(referenceIban, "string_reference_iban", ValueType.STRING_TYPE);
    }

    public boolean setPhoneNum(String phoneNum) {
        return setValue(phoneNum, "string_phone_num", ValueType.STRING_TYPE);
    }

    public String getPhoneNum() {
        String def = "";
        return (String) getValue("string_phone_num", def, ValueType.STRING_TYPE);
    }

    public boolean setIdentificationId(String identificationId) {
        return setValue(identificationId, "string_identificationid", ValueType.STRING_TYPE);
    }

    public String getIdentificationId() {
        String def = "";
        return (String) getValue("string_identificationid", def, ValueType.STRING_TYPE);
    }

    public boolean setIdentificationSessionUrl(String identificationSessionUrl) {
        return setValue(
                identificationSessionUrl, "string_identification_session_url", ValueType.STRING_TYPE);
    }

    /**
     * Stored as a boolean and read back by isIdentificationCompleted, which unboxes it and falls
     * back to false.
     */
    public boolean setIdentificationCompleted(boolean isIdentificationCompleted) {
        return setValue(
                isIdentificationCompleted,
                "boolean_identification_completed",
                ValueType.BOOLEAN_TYPE);
    }

    public boolean isIdentificationCompleted() {
        Boolean def = false;
        return (Boolean) getValue("boolean_identification_completed", def, ValueType.BOOLEAN_TYPE);
    }

    public boolean setDummyImg(String dummyImg) {
        return setValue(dummyImg, "string_dummy_img", ValueType.STRING_TYPE);
    }

    public String getDummyImg() {
        String def = "";
        return (String) getValue("string_dummy_img", def, ValueType.STRING_TYPE);
    }

    public boolean setCurrentStep(ApplicationStep currentStep) {
        // Stores the step's label, not its constant name; getCurrentStep turns it back with
        // valueOf, which needs the stored text to equal a constant name exactly and throws
        // IllegalArgumentException otherwise.
        return setValue(currentStep.getLabel(), "string_current_step", ValueType.STRING_TYPE);
    }

    public ApplicationStep getCurrentStep() {
        // START's label is the fallback, so an unset or cleared step goes through valueOf like a
        // stored one.
        String def = ApplicationStep.START.getLabel();
        String value = (String) getValue("string_current_step", def, ValueType.STRING_TYPE);
        return ApplicationStep.valueOf(value);
    }

    public boolean setCurrentStepForSaLogging(ApplicationStep currentStep) {
        // Kept under its own key, so this step can differ from the main current step; it is
        // decoded the same way.
        return setValue(
                currentStep.getLabel(),
                "string_current_step_for_sa_logging",
                ValueType.STRING_TYPE);
    }

    public ApplicationStep getCurrentStepForSaLogging() {
        String def = ApplicationStep.START.getLabel();
        String value =
                (String) getValue("string_current_step_for_sa_logging", def, ValueType.STRING_TYPE);

        return ApplicationStep.valueOf(value);
    }

    /**
     * The id getters all fall back to an empty string, so an unset id and a stored empty one look
     * the same to checks such as isEnrollmentInProgress.
     */
    public boolean setAccountId(String accountId) {
        return setValue(accountId, "string_account_id", ValueType.STRING_TYPE);
    }

    public String getAccountId() {
        String def = "";
        return (String) getValue("string_account_id", def, ValueType.STRING_TYPE);
    }

    public boolean setAccountInfo(String accountInfo) {
        return setValue(accountInfo, "string_account_info", ValueType.STRING_TYPE);
    }

    public String getAccountInfo() {
        String def = "";
        return (String) getValue("string_account_info", def, ValueType.STRING_TYPE);
    }

    public boolean setChallengeId(String challengeId) {
        return setValue(challengeId, "string_challenge_id", ValueType.STRING_TYPE);
    }

    public String getChallengeId() {
        String def = "";
        return (String) getValue("string_challenge_id", def, ValueType.STRING_TYPE);
    }

    public boolean setSnapshotId(String snapshotId) {
        return setValue(snapshotId, "string_snapshot_id", ValueType.STRING_TYPE);
    }

    public String getSnapshotId() {
        String def = "";
        return (String) getValue("string_snapshot_id", def, ValueType.STRING_TYPE);
    }

    public boolean setCardId(String cardId) {
        return setValue(cardId, "string_card_id", ValueType.STRING_TYPE);
    }

    public String getCardId() {
        String def = "";
        return (String) getValue("string_card_id", def, ValueType.STRING_TYPE);
    }

    public boolean setDeviceBindId(String deviceBindId) {
        return setValue(deviceBindId, "string_device_bind_id", ValueType.STRING_TYPE);
    }

    public String getDeviceBindId() {
        String def = "";
        return (String) getValue("string_device_bind_id", def, ValueType.STRING_TYPE);
    }

    public boolean setAdditionalKeyId(String additionalKeyId) {
        return setValue(additionalKeyId, "string_additional_key_id", ValueType.STRING_TYPE);
    }

    public String getAdditionalKeyId() {
        String def = "";
        return (String) getValue("string_additional_key_id", def, ValueType.STRING_TYPE);
    }

    public boolean setCardEnrollmentId(String cardEnrollmentId) {
        return setValue(cardEnrollmentId, "string_card_enrollment_id", ValueType.STRING_TYPE);
    }

    public String getCardEnrollmentId() {
        String def = "";
        return (String) getValue("string_card_enrollment_id", def, ValueType.STRING_TYPE);
    }

    public boolean setFraudId(String fraudId) {
        return setValue(fraudId, "string_fraud_id", ValueType.STRING_TYPE);
    }

    public String getFraudId() {
        String def = "";
        return (String) getValue("string_fraud_id", def, ValueType.STRING_TYPE);
    }

    public boolean setCardStatus(String cardStatus) {
        // Null becomes an empty string before storing, so this key is never written with null; the
        // loan-lock, account-lock and credit-line status setters follow the same rule.
        String realCardStatus = (cardStatus == null) ? "" : cardStatus;
        return setValue(realCardStatus, "string_card_status", ValueType.STRING_TYPE);
    }

    public String getCardStatus() {
        String def = "";
        return (String) getValue("string_card_status", def, ValueType.STRING_TYPE);
    }

    public boolean setLoanLockingStatus(String loanLockingStatus) {
        String realLoanLockingStatus = (loanLockingStatus == null) ? "" : loanLockingStatus;
        return setValue(
                realLoanLockingStatus, "string_loan_locking_status", ValueType.STRING_TYPE);
    }

    public String getLoanLockingStatus() {
        // Falls back to NO_BLOCK, whereas setLoanLockingStatus turns null into an empty string
        // rather than into this value.
        String def = "NO_BLOCK";
        return (String) getValue("string_loan_locking_status", def, ValueType.STRING_TYPE);
    }

    public boolean setAccStatus(String accStatus) {
        return setValue(accStatus, "string_acc_status", ValueType.STRING_TYPE);
    }

    public String getAccStatus() {
        String def = "";
        return (String) getValue("string_acc_status", def, ValueType.STRING_TYPE);
    }

    public boolean setPartnerInfo(String partnerInfo) {
        return setValue(partnerInfo, "string_partnerinfo", ValueType.STRING_TYPE);
    }

    public String getPartnerInfo() {
        String def = "";
        return (String) getValue("string_partnerinfo", def, ValueType.STRING_TYPE);
    }

    public boolean setPersonInfo(String personInfo) {
        return setValue(personInfo, "string_person_info", ValueType.STRING_TYPE);
    }

    public String getPersonInfo() {
        String def = "";
        return (String) getValue("string_person_info", def, ValueType.STRING_TYPE);
    }

    public boolean setAccLockStatus(String accLockStatus) {
        String realAccLockStatus = (accLockStatus == null) ? "" : accLockStatus;
        return setValue(realAccLockStatus, "string_acc_lock_status", ValueType.STRING_TYPE);
    }

    public String getAccLockStatus() {
        String def = "";
        return (String) getValue("string_acc_lock_status", def, ValueType.STRING_TYPE);
    }

    public boolean setCreditlineId(String creditlineId) {
        return setValue(creditlineId, "string_creditline_id", ValueType.STRING_TYPE);
    }

    public String getCreditlineId() {
        String def = "";
        return (String) getValue("string_creditline_id", def, ValueType.STRING_TYPE);
    }

    public boolean setExistcardInfo(String existcardInfo) {
        return setValue(existcardInfo, "string_existcard_info", ValueType.STRING_TYPE);
    }

    public boolean setCreditlineCreatedAt(long createdAt) {
        return setValue(
                createdAt, "long_creditline_createdat", ValueType.LONG_TYPE);
    }

    public boolean setCreditlineStatus(String creditlineStatus) {
        String realCreditlineStatus = (creditlineStatus == null) ? "" : creditlineStatus;
        return setValue(realCreditlineStatus, "string_creditline_status", ValueType.STRING_TYPE);
    }

    public String getCreditlineStatus() {
        String def = "";
        return (String) getValue("string_creditline_status", def, ValueType.STRING_TYPE);
    }

    public boolean setStatementId(String statementId) {
        return setValue(
                statementId, "string_account_statement_id", ValueType.STRING_TYPE);
    }

    public String getStatementId() {
        String def = "";
        return (String) getValue("string_account_statement_id", def, ValueType.STRING_TYPE);
    }

    public boolean setMccInfo(String mccInfo) {
        return setValue(mccInfo, "string_mcc_info", ValueType.STRING_TYPE);
    }

    public String getMccInfo() {
        String def = "";
        return (String) getValue("string_mcc_info", def, ValueType.STRING_TYPE);
    }

    public boolean setMccVersion(long mccVersion) {
        // The key keeps a string_ prefix although the value is written and read as LONG_TYPE;
        // renaming it would leave values already stored under the old name unread.
        return setValue(mccVersion, "string_mcc_version", ValueType.LONG_TYPE);
    }

    public long getMccVersion() {
        Long def = 0L;
        // getValue's Long is unboxed for the primitive long return.
        return (Long) getValue("string_mcc_version", def, ValueType.LONG_TYPE);
    }

    public boolean setAccountCreatedAt(long accountCreatedAt) {
        // Like the MCC version, a long kept under a string_ key, which must stay unchanged for
        // stored values to be found.
        return setValue(
                accountCreatedAt, "string_account_created_at", ValueType.LONG_TYPE);
    }

    public long getAccountCreatedAt() {
        Long def = 0L;
        return (Long) getValue("string_account_created_at", def, ValueType.LONG_TYPE);
    }

    /**
     * When the account messages were last fetched, in ms; 0 when they never were.
     */
    public boolean setMessagesRefreshedAt(long refreshedAt) {
        return setValue(refreshedAt, "long_messages_refreshed_at", ValueType.LONG_TYPE);
    }

    public long getMessagesRefreshedAt() {
        Long def = 0L;
        return (Long) getValue("long_messages_refreshed_at", def, ValueType.LONG_TYPE);
    }

    public boolean setThisYear(String thisYear) {
        return setValue(thisYear, "string_this_year", ValueType.STRING_TYPE);
    }

    public boolean setThisMonth(String thisMonth) {
        return setValue(thisMonth, "string_this_month", ValueType.STRING_TYPE);
    }

    public boolean setLastTransactionTime(long lastTransactionTime) {
        return setValue(
                lastTransactionTime, "long_last_transaction_time", ValueType.LONG_TYPE);
    }

    /**
     * Returns the boxed Long, unlike getMessagesRefreshedAt and getAccountCreatedAt, which unbox
     * to long.
     */
    public Long getLastTransactionTime() {
        Long def = 0L;
        return (Long) getValue("long_last_transaction_time", def, ValueType.LONG_TYPE);
    }

    public boolean setPreviousMessageQueryTime(long previousMessageQueryTime) {
        return setValue(
                previousMessageQueryTime,
                "long_previous_message_query_time",
                ValueType.LONG_TYPE);
    }

    public Long getPreviousMessageQueryTime() {
        Long def = 0L;
        return (Long) getValue("long_previous_message_query_time", def, ValueType.LONG_TYPE);
    }

    public boolean setPreviousSeizureQueryTime(long previousSeizureQueryTime) {
        return setValue(
                previousSeizureQueryTime,
                "long_previous_seizure_query_time",
                ValueType.LONG_TYPE);
    }

    public boolean setAccountInformationQueryTime(long accountInformationQueryTime) {
        return setValue(
                accountInformationQueryTime,
                "long_account_information_query_time",
                ValueType.LONG_TYPE);
    }

    public Long getAccountInformationQueryTime() {
        Long def = 0L;
        return (Long) getValue("long_account_information_query_time", def, ValueType.LONG_TYPE);
    }

    public boolean setConciergeEnrollCardCheck(boolean conciergeEnrollCardCheck) {
        return setValue(
                conciergeEnrollCardCheck,
                "boolean_concierge_enroll_card_check",
                ValueType.BOOLEAN_TYPE);
    }

    public boolean isConciergeEnrollCardCheck() {
        Boolean def = false;
        return (Boolean) getValue("boolean_concierge_enroll_card_check", def, ValueType.BOOLEAN_TYPE);
    }

    public boolean setSendPrecontractEmail(boolean sendPrecontractEmail) {
        // This key is upper case, unlike most others here; SharedPreferences keys are
        // case-sensitive, so setter and getter must spell it identically.
        return setValue(
                sendPrecontractEmail,
                "BOOLEAN_SEND_PRECONTRACT_EMAIL",
                ValueType.BOOLEAN_TYPE);
    }

    public boolean isSendPrecontractEmail() {
        Boolean def = false;
        return (Boolean) getValue("BOOLEAN_SEND_PRECONTRACT_EMAIL", def, ValueType.BOOLEAN_TYPE);
    }

    public boolean setReportIdentification(boolean reportIdentification) {
        return setValue(
                reportIdentification,
                "boolean_report_identification",
                ValueType.BOOLEAN_TYPE);
    }

    public boolean isReportIdentification() {
        Boolean def = false;
        return (Boolean) getValue("boolean_report_identification", def, ValueType.BOOLEAN_TYPE);
    }

    public boolean setImportOnboarding(boolean importOnboarding) {
        // Another upper-case key, which must match isImportOnboarding exactly.
        return setValue(
                importOnboarding, "BOOLEAN_IS_IMPORT_ONBOARDING", ValueType.BOOLEAN_TYPE);
    }

    public boolean isImportOnboarding() {
        Boolean def = false;
        return (Boolean) getValue("BOOLEAN_IS_IMPORT_ONBOARDING", def, ValueType.BOOLEAN_TYPE);
    }

    public boolean setEligibilitySplitPay(boolean eligibilitySplitPay) {
        return setValue(
                eligibilitySplitPay, "boolean_eligibility_split_pay", ValueType.BOOLEAN_TYPE);
    }

    public boolean isEligibilitySplitPay() {
        Boolean def = false;
        return (Boolean) getValue("boolean_eligibility_split_pay", def, ValueType.BOOLEAN_TYPE);
    }

    public boolean setPhoneNumberBlocked(boolean phoneNumberBlocked) {
        // Uses an is_ prefix instead of boolean_; the stored type comes from ValueType, not from
        // the key.
        return setValue(phoneNumberBlocked, "is_phone_number_blocked", ValueType.BOOLEAN_TYPE);
    }

    public boolean setAccountClosed(boolean accountClosed) {
        return setValue(accountClosed, "is_account_closed", ValueType.BOOLEAN_TYPE);
    }

    public boolean isAccountClosed() {
        Boolean def = false;
        return (Boolean) getValue("is_account_closed", def, ValueType.BOOLEAN_TYPE);
    }

    public boolean setKycResult(String kycResult) {
        return setValue(kycResult, "string_kyc_result", ValueType.STRING_TYPE);
    }

    public String getKycResult() {
        String def = "";
        return (String) getValue("string_kyc_result", def, ValueType.STRING_TYPE);
    }

    public boolean setIdentStatus(String identStatus) {
        return setValue(identStatus, "string_ident_status", ValueType.STRING_TYPE);
    }

    public String getIdentStatus() {
        String def = "";
        return (String) getValue("string_ident_status", def, ValueType.STRING_TYPE);
    }

    public boolean setPersonId(String personId) {
        return setValue(personId, "string_personid", ValueType.STRING_TYPE);
    }

    public String getPersonId() {
        String def = "";
        return (String) getValue("string_personid", def, ValueType.STRING_TYPE);
    }

    /**
     * The ident, person and account refresh flags each keep a boolean under their own key and read
     * back false when unset.
     */
    public boolean setIdentRefresh(boolean identRefresh) {
        return setValue(identRefresh, "boolean_ident_refresh", ValueType.BOOLEAN_TYPE);
    }

    public boolean isIdentRefresh() {
        Boolean def = false;
        return (Boolean) getValue("boolean_ident_refresh", def, ValueType.BOOLEAN_TYPE);
    }

    public boolean setQesCompleted(boolean qesCompleted) {
        return setValue(qesCompleted, "boolean_qes_completed", ValueType.BOOLEAN_TYPE);
    }

    public boolean setPersonRefresh(boolean personRefresh) {
        return setValue(personRefresh, "boolean_person_refresh", ValueType.BOOLEAN_TYPE);
    }

    public boolean isPersonRefresh() {
        Boolean def = false;
        return (Boolean) getValue("boolean_person_refresh", def, ValueType.BOOLEAN_TYPE);
    }

    public boolean setAccRefresh(boolean accRefresh) {
        return setValue(accRefresh, "boolean_acc_refresh", ValueType.BOOLEAN_TYPE);
    }

    public boolean isAccRefresh() {
        Boolean def = false;
        return (Boolean) getValue("boolean_acc_refresh", def, ValueType.BOOLEAN_TYPE);
    }

    /**
     * The account repayments are drawn from: the reference IBAN the user gave.
     */
    public String getRepaymentAccount() {
        // Reads the key written by setReferenceIban, with an empty string as the fallback.
        return (String) getValue("string_reference_iban", "", ValueType.STRING_TYPE);
    }

    /**
     * NO_BLOCK unless the stored card status is one of the blocked states, which is then returned.
     */
    public String getCardBlockStatus() {
        String cardStatus = getCardStatus();
        // Matches by substring: any stored status containing BLOCKED, such as CARD_BLOCKED, is
        // returned unchanged, while ACTIVE or an empty status gives NO_BLOCK.
        return cardStatus != null && cardStatus.contains("BLOCKED") ? cardStatus : "NO_BLOCK";
    }

    /**
     * A card enrollment was started (its id is stored) and no card id has come back yet.
     */
    public boolean isEnrollmentInProgress() {
        // TextUtils.isEmpty treats null and an empty string alike; for example, enrollment id E1
        // with an empty card id gives true, and once setCardId stores a non-empty id it gives
        // false.
        return !android.text.TextUtils.isEmpty(getCardEnrollmentId()) && android.text.TextUtils.isEmpty(getCardId());
    }

    /**
     * No card was enrolled before on this install, so an enrollment now is a new one.
     */
    public boolean isNewEnrollment() {
        // True whenever no enrollment id is stored, which includes the state right after clearAll.
        return android.text.TextUtils.isEmpty(getCardEnrollmentId());
    }

    public void clearAll() {
        SharedPreferences.Editor editor;
        // clear removes every key in this file at once, so afterwards each getter reads with
        // nothing stored and getCurrentStep falls back to START; apply returns nothing, so unlike
        // the setters this gives no success flag.
        editor = sharedPrefs.edit().clear();
        editor.apply();
    }
}
