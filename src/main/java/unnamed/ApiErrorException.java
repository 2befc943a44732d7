/*
 * Exception carrying a numeric errorCode and the result code in the inherited response; with no
 * ResponseJs, or none given, that result code is "CE".
 */
package unnamed;

import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;

public class ApiErrorException extends ServerException {
    public int errorCode;

    public ApiErrorException(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * A null ResponseJs keeps the inherited response and only sets its resultCode to "CE";
     * otherwise the given object replaces it.
     */
    public ApiErrorException(ResponseJs responseJs) {
        if (responseJs == null) {
            this.response.resultCode = "CE";
        } else {
            this.response = responseJs;
        }
    }

    public ApiErrorException(int errorCode, String resultCode) {
        this.errorCode = errorCode;
        this.response.resultCode = resultCode;
    }

    public ApiErrorException() {
        this.response.resultCode = "CE";
    }
}
