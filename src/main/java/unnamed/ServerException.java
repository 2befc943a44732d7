/*
 * Checked Throwable carrying a server response, which starts as a new ResponseJs rather than null.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;

public class ServerException extends Throwable {
  public ResponseJs response = null;

  public ServerException() {
    response = new ResponseJs();
  }
}
