/*
 * Lists the steps of an application flow, each with an integer code and a label equal to its
 * constant name. Codes are chained so each constant is one more than the one before, running from
 * 0 for START to 27 for REPAYMENT_REJECTED, while FIND_OUT_MORE stands apart at 100. fromCode maps
 * a stored code back to its step.
 */
package unnamed;

public enum ApplicationStep {
    START(0, "START"),
    /**
     * START.code can be read here because enum constants are built in declaration order, so the
     * earlier constant already exists; inserting a step shifts every later code by one.
     */
    TNC(START.code + 1, "TNC"),
    PERSONAL_INFO(TNC.code + 1, "PERSONAL_INFO"),
    PERSONAL_INFO_ADDITIONAL(PERSONAL_INFO.code + 1, "PERSONAL_INFO_ADDITIONAL"),
    PERSONAL_INFO_ADDITIONAL_SECOND(PERSONAL_INFO_ADDITIONAL.code + 1, "PERSONAL_INFO_ADDITIONAL_SECOND"),
    ADDRESS(PERSONAL_INFO_ADDITIONAL_SECOND.code + 1, "ADDRESS"),
    DEVICE_BIND(ADDRESS.code + 1, "DEVICE_BIND"),
    START_BANK_VALIDATION(DEVICE_BIND.code + 1, "START_BANK_VALIDATION"),
    SNAPSHOT(START_BANK_VALIDATION.code + 1, "SNAPSHOT"),
    BANK_VALIDATION_COMPLETED(SNAPSHOT.code + 1, "BANK_VALIDATION_COMPLETED"),
    CHECK_APPLICATIONS(BANK_VALIDATION_COMPLETED.code + 1, "CHECK_APPLICATIONS"),
    CREATE_APPLICATIONS(CHECK_APPLICATIONS.code + 1, "CREATE_APPLICATIONS"),
    CONFIRM_APPLICATIONS(CREATE_APPLICATIONS.code + 1, "CONFIRM_APPLICATIONS"),
    INTRO_INSTALLMENT(CONFIRM_APPLICATIONS.code + 1, "INTRO_INSTALLMENT"),
    REVIEW_AND_START_QES(INTRO_INSTALLMENT.code + 1, "REVIEW_AND_START_QES"),
    START_QES_OTP(REVIEW_AND_START_QES.code + 1, "START_QES_OTP"),
    CREATE_ACCOUNT(START_QES_OTP.code + 1, "CREATE_ACCOUNT"),
    REFERENCE_ACCOUNT_ACTIVATION(CREATE_ACCOUNT.code + 1, "REFERENCE_ACCOUNT_ACTIVATION"),
    CARD_REG_BLOCKED(REFERENCE_ACCOUNT_ACTIVATION.code + 1, "CARD_REG_BLOCKED"),
    CARD_REG(CARD_REG_BLOCKED.code + 1, "CARD_REG"),
    REPAYMENT_NONE(CARD_REG.code + 1, "REPAYMENT_NONE"),
    REPAYMENT_SNAPSHOT_REQUESTED(REPAYMENT_NONE.code + 1, "REPAYMENT_SNAPSHOT_REQUESTED"),
    REPAYMENT_WAIT_CREDIT_APPROVED(REPAYMENT_SNAPSHOT_REQUESTED.code + 1, "REPAYMENT_WAIT_CREDIT_APPROVED"),
    REPAYMENT_CREDIT_QES_PENDING(REPAYMENT_WAIT_CREDIT_APPROVED.code + 1, "REPAYMENT_CREDIT_QES_PENDING"),
    REPAYMENT_APPLIED(REPAYMENT_CREDIT_QES_PENDING.code + 1, "REPAYMENT_APPLIED"),
    REPAYMENT_READY(REPAYMENT_APPLIED.code + 1, "REPAYMENT_READY"),
    REPAYMENT_EXPIRED(REPAYMENT_READY.code + 1, "REPAYMENT_EXPIRED"),
    REPAYMENT_REJECTED(REPAYMENT_EXPIRED.code + 1, "REPAYMENT_REJECTED"),
    /**
     * Offset from START rather than chained, so it stays at 100 when steps above are added or
     * removed.
     */
    FIND_OUT_MORE(START.code + 100, "FIND_OUT_MORE");

    public int code;
    public String label;

    ApplicationStep(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Scans every constant in declaration order and returns the first whose code matches, or null
     * for an unassigned code such as 28 or 99, so callers must handle null.
     */
    public static ApplicationStep fromCode(int code) {
        for (ApplicationStep step : ApplicationStep.values()) {
            if (step.code == code) {
                return step;
            }
        }
        return null;
    }

    public String getLabel() {
        return label;
    }

    public int getCode() {
        return code;
    }
}
