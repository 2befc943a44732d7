/*
 * Turns a failure into a pair of ints, title then message, taken from an error enum. The
 * card-specific mappers read a result code from the throwable and look it up in their own enum. A
 * null throwable, an empty code or a code with no match falls back to the generic base mapping.
 */
package unnamed;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.china.model.error.EAccessCardError;
import com.samsung.android.samsungpay.gear.china.model.error.EBaseError;
import com.samsung.android.samsungpay.gear.china.model.error.ETransitCardError;

public class ErrorMapper {
    /**
     * Only ServerError supplies a code here, so a ResponseHolder always goes to the base mapping.
     */
    public static int[] getAccessCardErrorCodes(Throwable t) {
        String resultCode = "";
        if (t == null) {
            return getBaseErrorCodes(t);
        } else if (t instanceof ServerError) {
            resultCode = ((ServerError)t).response.resultCode;
        }
        if (TextUtils.isEmpty(resultCode)) {
            return getBaseErrorCodes(t);
        }
        EAccessCardError eError = EAccessCardError.getEnum(resultCode);
        if (eError != null) {
            return new int[] {eError.getTitle(), eError.getMessage()};
        }
        return getBaseErrorCodes(t);
    }

    /**
     * Defaults to BASE_ERROR_UNKNOWN for null or other throwables. A ServerError with an empty
     * result code maps to BASE_ERROR_NETWORK, and one with a code maps to BASE_ERROR_SERVER. A
     * ResponseHolder maps to BASE_ERROR_NETWORK only for the one listed result code and to
     * BASE_ERROR_WEARABLE for any other. Because that check comes second, it wins for a throwable
     * that is both types.
     */
    public static int[] getBaseErrorCodes(Throwable t) {
        EBaseError eError = EBaseError.BASE_ERROR_UNKNOWN;
        if (t != null) {
            if (t instanceof ServerError) {
                if (TextUtils.isEmpty(((ServerError)t).response.resultCode)) {
                    eError = EBaseError.BASE_ERROR_NETWORK;
                } else {
                    eError = EBaseError.BASE_ERROR_SERVER;
                }
            }
            if(t instanceof ResponseHolder) {
                if (TextUtils.equals("30000001", ((ResponseHolder)t).response.resultCode)) {
                    eError = EBaseError.BASE_ERROR_NETWORK;
                }else {
                    eError = EBaseError.BASE_ERROR_WEARABLE;
                }
            }
        }
        return new int[] {eError.getTitle(), eError.getMessage()};
    }

    /**
     * Unlike the access-card mapper, this one also reads the code from a ResponseHolder, so those
     * can match a transit-card error.
     */
    public static int[] getTransitCardErrorCodes(Throwable t) {
        String resultCode = "";
        if (t == null) {
            return getBaseErrorCodes(t);
        } else if (t instanceof ServerError) {
            resultCode = ((ServerError)t).response.resultCode;
        } else if (t instanceof ResponseHolder) {
            resultCode = ((ResponseHolder)t).response.resultCode;
        }
        if (TextUtils.isEmpty(resultCode)) {
            return getBaseErrorCodes(t);
        }
        ETransitCardError eError = ETransitCardError.getEnum(resultCode);
        if (eError != null) {
            return new int[] {eError.getTitle(), eError.getMessage()};
        }
        return getBaseErrorCodes(t);
    }
}
