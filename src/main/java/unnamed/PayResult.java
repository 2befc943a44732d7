/*
 * Payment outcome codes chained from UNKNOWN = 256, each one more than the constant before it:
 * SUCCESS 257, FAIL 258, CANCEL 259, ERROR 260.
 */
package unnamed;

public enum PayResult {
    PAY_RESULT_UNKNOWN(256),
    PAY_RESULT_SUCCESS(PAY_RESULT_UNKNOWN.getCode() + 1),
    PAY_RESULT_FAIL(PAY_RESULT_SUCCESS.getCode() + 1),
    PAY_RESULT_CANCEL(PAY_RESULT_FAIL.getCode() + 1),
    PAY_RESULT_ERROR(PAY_RESULT_CANCEL.getCode() + 1);
    
    public final int code;

    private PayResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
