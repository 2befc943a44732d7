/*
 * String-typed request that records a request method code, a URL and the BmsBinTypes.BinType it is
 * about; the first BaseRequest argument is always null.
 */
package unnamed;

public class BmsResponse extends BaseRequest<String> {
    public final BmsBinTypes.BinType binType;

    public BmsResponse(int method, String url, BmsBinTypes.BinType binType) {
        super(null, url, method);
        this.binType = binType;
    }

    public BmsBinTypes.BinType getBinType() {
        return binType;
    }
}
