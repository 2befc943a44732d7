package unnamed;

/**
 * The BIN management server's answer to one request: HTTP status, body and the bin type asked for.
 */
public class BmsResponse {
    public final BmsBinTypes.BinType binType;
    public final int statusCode;
    public final String result;

    public BmsResponse(int statusCode, String result, BmsBinTypes.BinType binType) {
        this.statusCode = statusCode;
        this.result = result;
        this.binType = binType;
    }

    public BmsBinTypes.BinType getBinType() {
        return binType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResult() {
        return result;
    }
}
