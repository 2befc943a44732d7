package unnamed;

/**
 * Request with a null first base argument that carries the bin type for whoever handles it.
 */
public class BmsResponse extends BaseRequest<String> {
    public final BmsClient.BinType binType;

    public BmsResponse(int method, String url, BmsClient.BinType binType) {
        super(null, url, method);
        this.binType = binType;
    }

    public BmsClient.BinType getBinType() {
        return binType;
    }
}
