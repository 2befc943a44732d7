/*
 * A callback pair with a Bundle. Success carries a request id and a boolean, and failure carries
 * an error id.
 */
package unnamed;

import android.os.Bundle;

public interface ResultCallback4 {

	public void onSuccess(int reqId, Bundle bundle, boolean bResult);
	public void onFail(int errorId, Bundle bundle);
}
