package unnamed;

import com.samsung.android.spaycf.remoteservice.models.ErrorResponseData;

/**
 * Holds a call outcome as an error, data or both with a fixed code; only message can change after
 * construction.
 */
public class ApiResult2<T> {
    public final T data;
    public final ErrorResponseData error;
    public final int code;
    /**
     * Message is not set by the constructor and stays null until setMessage is called.
     */
    public String message;

    public ApiResult2(ErrorResponseData error, T data, int code) {
        this.error = error;
        this.data = data;
        this.code = code;
    }

    public T getData() {
        return this.data;
    }

    public int getCode() {
        return this.code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
