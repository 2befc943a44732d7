package unnamed;

import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;

/**
 * A server query for the transit card lists (supported templates, cards to move in) that did not
 * succeed. The card screens can go on with what is stored on the phone.
 */
public class ServerQueryError extends ServerError {

    public ServerQueryError(ResponseJs response) {
        super(response);
    }

    /** The same failure, as a query failure; a query failure is returned as it is. */
    public static ServerQueryError of(Throwable error) {
        if (error instanceof ServerQueryError) {
            return (ServerQueryError) error;
        }
        return new ServerQueryError(error instanceof ServerError ? ((ServerError) error).response : new ResponseJs());
    }
}
