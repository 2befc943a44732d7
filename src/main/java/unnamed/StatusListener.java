package unnamed;

/**
 * Callback that receives an error code string and a boolean status when a status change is
 * reported.
 */
public interface StatusListener {

    void onStatusChanged(String errorCode, boolean status);
}
